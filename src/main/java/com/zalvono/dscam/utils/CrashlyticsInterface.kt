/*
 * Declares a single on/off switch, implemented by CrashlyticsUtil over Firebase Crashlytics.
 */
package com.zalvono.dscam.utils

interface CrashlyticsInterface {
    fun enable(enabled: Boolean)
}

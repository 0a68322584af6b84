/*
 * Turns Firebase Crashlytics collection on or off through a lazily fetched instance, and discards
 * unsent reports when enabling.
 */
package com.zalvono.dscam.utils

import com.google.firebase.crashlytics.FirebaseCrashlytics

object CrashlyticsUtil: CrashlyticsInterface {
    private val crashlytics by lazy { FirebaseCrashlytics.getInstance() }

    override fun enable(enabled: Boolean) {
        if (enabled) {
            // Reports still queued are deleted before collection is switched on, so they are never
            // sent.
            crashlytics.deleteUnsentReports()
        }
        crashlytics.setCrashlyticsCollectionEnabled(enabled)
    }
}

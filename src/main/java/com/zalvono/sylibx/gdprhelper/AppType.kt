package com.zalvono.sylibx.gdprhelper

import androidx.annotation.StringRes

/**
 * Which consent texts the app shows: the global or the China ones (each with its own agreement
 * versions), on a phone or a TV; nameResourceId names the analytics service asked about.
 */
class AppType private constructor(val isChina: Boolean, @StringRes val nameResourceId: Int, val isTV: Boolean = false) {
    val isGlobal: Boolean get() = !isChina

    internal val privacyVersionPrefsKey: String get() = if (isChina) "agree_privacy_version_cn" else "agree_privacy_version"
    internal val udcVersionPrefsKey: String get() = if (isChina) "agree_udc_version_cn" else "agree_udc_version"

    companion object {
        @JvmStatic
        fun global(@StringRes nameResourceId: Int) = AppType(false, nameResourceId)

        @JvmStatic
        fun china(@StringRes nameResourceId: Int) = AppType(true, nameResourceId)
    }
}

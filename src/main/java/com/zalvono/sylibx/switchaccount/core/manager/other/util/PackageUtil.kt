/*
 * Reads boolean feature switches from the application's manifest meta-data. Each public check
 * names one key and falls back to false when the key is absent, the meta-data bundle is missing,
 * or the package lookup fails.
 */
package com.zalvono.sylibx.switchaccount.core.manager.other.util

import android.content.Context
import android.content.pm.PackageManager

/**
 * A PackageUtil
 */
object PackageUtil {
    fun isKeepDeletedHistoryRecord(context: Context): Boolean {
        return getMetaBooleanOrNull(context, "keepDeletedHistoryRecord") ?: false
    }

    fun isSupportMultipleLogin(context: Context): Boolean {
        return getMetaBooleanOrNull(context, "supportMultipleLogin") ?: false
    }

    fun isSupportSwitchAccount(context: Context): Boolean {
        return getMetaBooleanOrNull(context, "supportSwitchAccount") ?: false
    }

    fun isSupportAllConnectionQueryHostname(context: Context): Boolean {
        return getMetaBooleanOrNull(context, "supportAllConnectionQueryHostname") ?: false
    }

    fun isSupportAllConnectionOnlineStatus(context: Context): Boolean {
        return getMetaBooleanOrNull(context, "supportAllConnectionOnlineStatus") ?: false
    }

    private fun getMetaBooleanOrNull(context: Context, key: String): Boolean? {
        return try {
            val appInfo = context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
            // containsKey separates a key that is absent, which gives null, from one set to false.
            // Bundle.getBoolean also returns false when the value is not a boolean.
            if (appInfo.metaData != null && appInfo.metaData.containsKey(key)) {
                appInfo.metaData?.getBoolean(key)
            } else {
                null
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            null
        }
    }
}

package com.zalvono.sylibx.login.util

import android.content.Context
import android.content.pm.PackageManager

internal object BrowserInfoUtil {
    private const val CHROME_PACKAGE = "com.android.chrome"

    fun isChromeAvailable(context: Context): Boolean = try {
        context.packageManager.getApplicationInfo(CHROME_PACKAGE, 0).enabled
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}

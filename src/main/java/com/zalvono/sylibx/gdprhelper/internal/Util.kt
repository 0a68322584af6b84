package com.zalvono.sylibx.gdprhelper.internal

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.pm.PackageInfoCompat

internal object Util {
    /** The app's version code, or -1 when it cannot be read. */
    fun getAppVersion(context: Context): Long = try {
        PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0))
    } catch (e: PackageManager.NameNotFoundException) {
        -1
    }
}

package com.zalvono.sylibx.ui.documents.util

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens the vendor's support form of a region in the browser, naming the app and its version.
 */
object ContactSupportUtil {
    enum class Region(val url: String) {
        GLOBAL("https://support.vendor.example/contact"),
        CHINA("https://support.vendor.example.cn/contact"),
    }

    fun getContactSupportIntent(context: Context, region: Region): Intent {
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        val uri = Uri.parse(region.url).buildUpon()
            .appendQueryParameter("app", context.packageName)
            .appendQueryParameter("version", version)
            .build()
        return Intent(Intent.ACTION_VIEW, uri)
    }
}

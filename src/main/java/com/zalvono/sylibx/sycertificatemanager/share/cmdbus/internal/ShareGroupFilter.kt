/*
 * Command-bus package filter that accepts a package only when its manifest meta-data names the
 * same share group as this app. A missing meta-data bundle or key counts as the default group.
 * Apps that declare no group therefore all match one another.
 */
package com.zalvono.sylibx.sycertificatemanager.share.cmdbus.internal

import android.content.Context
import android.content.pm.PackageManager
import com.zalvono.sylibx.cmdbus.filters.PackageFilter
import com.zalvono.sylibx.cmdbus.util.ContextHolder
import com.zalvono.sylibx.sycertificatemanager.share.cmdbus.Const

internal class ShareGroupFilter(context: Context) : PackageFilter {
    private val mContext = ContextHolder(context)

    /**
     * Looked up once, on first use, then reused for every accept call.
     */
    private val myShareGroupName by lazy {
        getShareGroupName(mContext.get().packageName)
    }

    override fun accept(packageName: String): Boolean {
        return myShareGroupName == getShareGroupName(packageName)
    }

    /**
     * Get Share Group name from AndroidManifest
     */
    private fun getShareGroupName(packageName: String): String {
        // getApplicationInfo throws NameNotFoundException for a package that is not installed;
        // that exception is not caught here and reaches the caller of accept.
        return mContext.get().packageManager.getApplicationInfo(
            packageName,
            PackageManager.GET_META_DATA
        ).metaData?.getString(
            Const.SHARE_GROUP_META_DATA_NAME,
            Const.DEFAULT_SHARE_GROUP_NAME
        ) ?: Const.DEFAULT_SHARE_GROUP_NAME
    }
}

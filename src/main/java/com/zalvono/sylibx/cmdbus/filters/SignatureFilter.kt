package com.zalvono.sylibx.cmdbus.filters

import android.content.Context
import android.content.pm.PackageManager
import com.zalvono.sylibx.cmdbus.util.ContextHolder

/**
 * This filter will check the signature of cmd sender is the same as current.
 *
 * @param context Local Application context.
 */
class SignatureFilter(context: Context): PackageFilter {
    private val mContext: ContextHolder = ContextHolder(context)

    override fun accept(packageName: String): Boolean {
        val context = mContext.get()
        // Only an exact SIGNATURE_MATCH passes. Unknown packages and mismatches return other
        // constants and are rejected.
        return context.packageManager.checkSignatures(context.packageName, packageName) == PackageManager.SIGNATURE_MATCH
    }
}

/*
 * Wraps an Android Context so callers can resolve string resources and check runtime permissions
 * without holding the Context.
 */
package com.zalvono.bee.cam.data.local

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.zalvono.svslib.core.util.synoStr

class ResourceRepository constructor(private val context: Context) {
    fun getString(resId: Int): String {
        return context.getString(resId)
    }

    fun getString(resId: Int, vararg args: CharSequence): String {
        return resId.synoStr(context, *args).toString()
    }

    /**
     * Check if a permission is granted
     */
    fun hasPermission(permission: String): Boolean {
        // Only an exact PERMISSION_GRANTED result counts as granted.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }
}

/*
 * Decides whether the device counts as a tablet from a boolean resource, so the answer follows
 * whatever resource qualifiers apply. It also reports the full screen size in pixels.
 */
package com.zalvono.sylibx.synoactionsheet.util

import android.content.Context
import android.graphics.Point
import android.view.WindowManager

import com.zalvono.core.R

internal object DeviceUtil {
    fun isTablet(context: Context) = context.resources.getBoolean(R.bool.lib__large_screen)

    fun isMobile(context: Context) = !isTablet(context)

    /**
     * getRealSize covers the whole display, including system bars. This returns null when the
     * context offers no WindowManager, and the width and height getters turn that into 0.
     */
    private fun getScreenSize(context: Context): Point? {
        val rawSize = Point()
        return if (context.getSystemService(Context.WINDOW_SERVICE) is WindowManager) {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
            if (windowManager == null) {
                val displayMetrics = context.resources.displayMetrics
                return Point(displayMetrics.widthPixels, displayMetrics.heightPixels)
            }

            val display = windowManager.defaultDisplay
            display.getRealSize(rawSize)

            rawSize
        } else {
            null
        }

    }

    fun getScreenWidth(context: Context): Int = getScreenSize(context)?.x ?: 0

    fun getScreenHeight(context: Context): Int = getScreenSize(context)?.y ?: 0

}

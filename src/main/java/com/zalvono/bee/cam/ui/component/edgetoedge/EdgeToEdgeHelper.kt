package com.zalvono.bee.cam.ui.component.edgetoedge

import android.util.Log
import android.view.View
import android.view.Window
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding

/**
 * Pads content drawn edge to edge by the system bar and cut-out insets on the chosen sides.
 */
object EdgeToEdgeHelper {
    private const val TAG = "EdgeToEdgeHelper"

    @JvmStatic
    @JvmOverloads
    fun setupActivityContentRange(
        window: Window,
        contentContainer: View,
        top: Boolean = true,
        bottom: Boolean = true,
        hStart: Boolean = true,
        hEnd: Boolean = true,
        debug: Boolean = false,
    ) {
        if (debug) Log.d(TAG, "content range of ${window.attributes.title}: top=$top bottom=$bottom start=$hStart end=$hEnd")
        applyInsets(contentContainer, top, bottom, hStart, hEnd)
    }

    /**
     * For a page inside an activity whose container already takes the bottom and side insets.
     */
    @JvmStatic
    @JvmOverloads
    fun setupContentRange(view: View, bottom: Boolean = false) {
        applyInsets(view, top = true, bottom = bottom, start = false, end = false)
    }

    internal fun applyInsets(view: View, top: Boolean, bottom: Boolean, start: Boolean, end: Boolean) {
        val initial = intArrayOf(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom)
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout())
            val rtl = v.layoutDirection == View.LAYOUT_DIRECTION_RTL
            val left = if (rtl) end else start
            val right = if (rtl) start else end
            v.updatePadding(
                left = initial[0] + if (left) insets.left else 0,
                top = initial[1] + if (top) insets.top else 0,
                right = initial[2] + if (right) insets.right else 0,
                bottom = initial[3] + if (bottom) insets.bottom else 0,
            )
            windowInsets
        }
        ViewCompat.requestApplyInsets(view)
    }
}

/**
 * Pads this page by the system bar and cut-out insets on the sides it consumes.
 */
fun View.setupContentRange(
    consumeTop: Boolean = false,
    consumeBottom: Boolean = false,
    consumeLeft: Boolean = false,
    consumeRight: Boolean = false,
) {
    EdgeToEdgeHelper.applyInsets(this, consumeTop, consumeBottom, consumeLeft, consumeRight)
}

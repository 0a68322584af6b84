package com.zalvono.sylibx.ui.style

import android.app.Activity
import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Edge-to-edge windows: the app draws behind the system bars, and each view takes the bars'
 * space back as padding on the sides it names.
 */
object InsetsHelper {
    object Direction {
        const val TOP = 1
        const val BOTTOM = 2
        const val LEFT = 4
        const val RIGHT = 8
        const val HORIZONTAL = LEFT or RIGHT
        const val VERTICAL = TOP or BOTTOM
        const val ALL = HORIZONTAL or VERTICAL
    }

    @JvmStatic
    fun enableEdgeToEdge(activity: Activity) {
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
    }

    @JvmName("enableEdgeToEdgeOf")
    fun Activity.enableEdgeToEdge() = enableEdgeToEdge(this)

    @JvmStatic
    fun applyWindowInsets(view: View, direction: Int) = view.applyWindowInsets(direction)

    /**
     * Pads the view by the system bars (and cutout) on the given sides, on top of its own padding.
     * customMakeInsets changes the inset types taken; onInsets, when given, gets the insets instead
     * of the sides being padded; consumeInsets keeps them from the view's children.
     */
    fun View.applyWindowInsets(
        direction: Int,
        consumeInsets: Boolean = false,
        customMakeInsets: ((Int) -> Int)? = null,
        onInsets: ((Insets) -> Unit)? = null,
    ) {
        val start = Insets.of(paddingLeft, paddingTop, paddingRight, paddingBottom)
        ViewCompat.setOnApplyWindowInsetsListener(this) { v, windowInsets ->
            val defaultTypes = WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout()
            val insets = windowInsets.getInsets(customMakeInsets?.invoke(defaultTypes) ?: defaultTypes)
            if (onInsets != null) {
                onInsets(insets)
            }
            v.setPadding(
                start.left + if (direction and Direction.LEFT != 0) insets.left else 0,
                start.top + if (direction and Direction.TOP != 0) insets.top else 0,
                start.right + if (direction and Direction.RIGHT != 0) insets.right else 0,
                start.bottom + if (direction and Direction.BOTTOM != 0) insets.bottom else 0,
            )
            if (consumeInsets) WindowInsetsCompat.CONSUMED else windowInsets
        }
    }
}

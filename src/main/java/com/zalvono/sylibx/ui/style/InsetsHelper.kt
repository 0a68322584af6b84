package com.zalvono.sylibx.ui.style

import android.app.Activity
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Edge-to-edge windows: the content draws under the system bars and each view pads itself by the
 * bar insets on the sides it names.
 */
object InsetsHelper {
    object Direction {
        const val LEFT = 1
        const val TOP = 2
        const val RIGHT = 4
        const val BOTTOM = 8
        const val HORIZONTAL = LEFT or RIGHT
        const val VERTICAL = TOP or BOTTOM
        const val ALL = HORIZONTAL or VERTICAL
    }

    fun enableEdgeToEdge(activity: Activity) = WindowCompat.setDecorFitsSystemWindows(activity.window, false)

    @JvmName("enableEdgeToEdgeOfThis")
    fun Activity.enableEdgeToEdge() = enableEdgeToEdge(this)

    fun applyWindowInsets(view: View, direction: Int) = view.applyWindowInsets(direction)

    /** Adds the system-bar insets (types from [customMakeInsets]) to the view's own padding on the [direction] sides. */
    fun View.applyWindowInsets(direction: Int, consumeInsets: Boolean = false, customMakeInsets: (Int) -> Int = { it }) {
        val left = paddingLeft
        val top = paddingTop
        val right = paddingRight
        val bottom = paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(this) { view, windowInsets ->
            val insets = windowInsets.getInsets(customMakeInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout()))
            view.setPadding(
                left + if (direction and Direction.LEFT != 0) insets.left else 0,
                top + if (direction and Direction.TOP != 0) insets.top else 0,
                right + if (direction and Direction.RIGHT != 0) insets.right else 0,
                bottom + if (direction and Direction.BOTTOM != 0) insets.bottom else 0,
            )
            if (consumeInsets) WindowInsetsCompat.CONSUMED else windowInsets
        }
    }
}

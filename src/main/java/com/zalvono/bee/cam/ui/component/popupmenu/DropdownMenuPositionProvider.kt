/*
 * Places a Compose popup at the anchor's start edge for the layout direction, shifted by
 * contentOffset. It goes below the anchor unless that would pass the window's bottom, then above.
 */
package com.zalvono.bee.cam.ui.component.popupmenu

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider

/**
 * Default PopupMenu position indicator
 */
class DropdownMenuPositionProvider(
    private val contentOffset: IntOffset
) : PopupPositionProvider {
    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize,
    ): IntOffset {
        // Compute horizontal position.
        val x = if (layoutDirection == LayoutDirection.Ltr) {
            anchorBounds.left + contentOffset.x
        } else {
            // In RTL the popup's right edge meets the anchor's right edge, and contentOffset.x
            // moves it further left.
            anchorBounds.right - contentOffset.x - popupContentSize.width
        }

        // Compute vertical position: below the anchor if it fits, otherwise above it.
        val toBottom = anchorBounds.bottom + contentOffset.y
        // Example: bottom 900, offset 8, height 200 and window 1000 give 1108, so it flips above.
        val y = if (toBottom + popupContentSize.height <= windowSize.height) {
            toBottom
        } else {
            anchorBounds.top - contentOffset.y - popupContentSize.height
        }

        return IntOffset(x, y)
    }
}

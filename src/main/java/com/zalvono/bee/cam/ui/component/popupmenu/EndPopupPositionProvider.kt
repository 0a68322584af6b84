package com.zalvono.bee.cam.ui.component.popupmenu

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider

/**
 * To position dropdown menu to end of window horizontally, that's why name as "End"
 */
class EndPopupPositionProvider(private val contentOffset: IntOffset) :
    PopupPositionProvider {
    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize,
    ): IntOffset {
        val x = if (layoutDirection == LayoutDirection.Ltr) {
            // The popup's right edge meets the window's right edge. A positive contentOffset.x
            // pushes it past that edge.
            windowSize.width - popupContentSize.width + contentOffset.x
        } else {
            -contentOffset.x
        }

        // Compute vertical position: below the anchor if it fits, otherwise above it.
        val toBottom = anchorBounds.bottom + contentOffset.y
        // Same rule as the dropdown provider: below the anchor only if the whole popup fits above
        // the window's bottom edge.
        val y = if (toBottom + popupContentSize.height <= windowSize.height) {
            toBottom
        } else {
            anchorBounds.top - contentOffset.y - popupContentSize.height
        }

        return IntOffset(x, y)
    }
}

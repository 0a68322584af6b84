/*
 * A single-selection grid overlay that reports taps and selected-area changes through two optional
 * callbacks. The grid starts visible. It is shown again whenever a drag begins. While it is
 * hidden, selected cells are drawn with a lighter paint instead of the parent's paint.
 */
package com.zalvono.dscam.synoplayer.overlay

import android.graphics.Paint
import android.graphics.Point
import android.view.MotionEvent
import com.zalvono.svs.synoplayer.overlay.ClickableOverlayElement
import com.zalvono.svs.synoplayer.overlay.grid.SingleSelectableGridArea

class InstantSearchArea(selectArea: Array<BooleanArray>) :
    SingleSelectableGridArea(selectArea), ClickableOverlayElement<InstantSearchArea> {

    override var onClickListener: ((InstantSearchArea) -> Unit)? = null

    var onSelectAreaChangeListener: ((Pair<Point, Point>) -> Unit)? = null

    /**
     * Lazy, so the colour is resolved from context on first use rather than at construction.
     */
    private val selectedAreaLightPaint: Paint by lazy {
        Paint().apply {
            color = context.getColor(selectedColorResId)
        }
    }

    init {
        needShowGrid = true
    }

    /**
     * Array.clone is shallow, so the copy shares its row BooleanArrays with this instance.
     */
    override fun clone(): InstantSearchArea = InstantSearchArea(this.selectedArea.clone())

    override val selectedAreaPaint: Paint get() {
        return if (needShowGrid) {
            super.selectedAreaPaint
        } else {
            selectedAreaLightPaint
        }
    }

    override fun onMoveStart(e: MotionEvent): Boolean {
        needShowGrid = true
        return super.onMoveStart(e)
    }

    override fun onClick(e: MotionEvent): Boolean {
        onClickListener?.invoke(this)
        // Always reports the tap as handled, even when no listener is set.
        return true
    }

    /**
     * The parent records the selection before the listener sees the new start and end points.
     */
    override fun onSelectArea(start: Point, end: Point) {
        super.onSelectArea(start, end)
        onSelectAreaChangeListener?.invoke(Pair(start, end))
    }
}

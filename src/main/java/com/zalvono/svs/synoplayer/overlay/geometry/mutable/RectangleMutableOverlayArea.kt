/*
 * A four-corner area whose corners stay an axis-aligned rectangle. Every time a corner reports a
 * MOVING step, the two corners next to it are moved so that they share its x or its y. After that,
 * the area is refreshed.
 */
package com.zalvono.svs.synoplayer.overlay.geometry.mutable

import android.graphics.PointF
import com.zalvono.svs.synoplayer.overlay.MovableOverlayElement

open class RectangleMutableOverlayArea(points: List<PointF>) : MutableOverlayArea(points) {
    override fun createPoint(point: PointF): MutableOverlayPoint = super.createPoint(point).apply {
        addOnMoveStatusChangedListener {
            if (it == MovableOverlayElement.MoveStatus.MOVING) {
                adjustPoint(this)
            }
        }
    }

    // Moves the two neighbouring corners so the shape stays an axis-aligned rectangle
    private fun adjustPoint(movedPoint: MutableOverlayPoint) {
        // This assumes exactly four children, in order around the rectangle. If corner 0 moves,
        // corner 3 takes its x and corner 1 takes its y. If corner 1 moves, corner 0 takes its y
        // and corner 2 takes its x.
        val index = children.indexOf(movedPoint)
        val previousPoint = children[(index + 3) % 4]
        val nextPoint = children[(index + 1) % 4]
        if (index % 2 == 0) {
            previousPoint.x = movedPoint.x
            nextPoint.y = movedPoint.y
        } else {
            previousPoint.y = movedPoint.y
            nextPoint.x = movedPoint.x
        }
        this.refresh()
    }

    /**
     * The clone is built from the points alone.
     */
    override fun clone(): RectangleMutableOverlayArea = RectangleMutableOverlayArea(points)
}

/*
 * An editable polyline whose vertices are built as MutableOverlayPoint objects. Each vertex takes
 * the line's focus state and layer. A change to any vertex is passed on to the line's own change
 * listeners. A move check stops a vertex from being dragged across the layer edge unless
 * canAcrossEdge allows it. Change listeners are kept by a private helper.
 */
package com.zalvono.svs.synoplayer.overlay.geometry.mutable

import android.graphics.PointF
import com.zalvono.svs.synoplayer.overlay.geometry.OverlayLine
import com.zalvono.svs.synoplayer.overlay.geometry.OverlayPoint

open class MutableOverlayLine(points: List<PointF>) : OverlayLine(points), MutableOverlayElement,
    MutableEdgeOverlayHelperInterface {
    private val mutableHelper = MutableOverlayElementHelper()
    override val isEdgeCirculate: Boolean = false
    override var isFocusable: Boolean = true
    /**
     * The move check lambda reads this field on every drag step, so changing it later also affects
     * points that already exist.
     */
    var canAcrossEdge: Boolean = false

    override fun addOnChangedListener(l: () -> Unit) = mutableHelper.addOnChangedListener(l)

    override fun removeOnChangedListener(l: () -> Unit) = mutableHelper.removeOnChangedListener(l)

    override fun clearOnChangedListener() = mutableHelper.clearOnChangedListener()

    override fun notifyChanged() = mutableHelper.notifyChanged()

    /**
     * Only the points are copied. The clone starts with no listeners, and with canAcrossEdge false
     * and isFocusable true.
     */
    override fun clone(): MutableOverlayLine = MutableOverlayLine(points)

    override fun constructPoint(point: PointF): MutableOverlayPoint =
        MutableOverlayPoint(ratioPosition = point)

    override fun applyPointParam(point: OverlayPoint) {
        super.applyPointParam(point)
        (point as MutableOverlayPoint).apply {
            isFocus = this@MutableOverlayLine.isFocus
            layer = this@MutableOverlayLine.layer
            // Vertex changes go up to the line, so a listener on the line hears an edit to any of
            // its points.
            addOnChangedListener { this@MutableOverlayLine.notifyChanged() }
            // A point may only leave the layer's edge when the line allows it
            setCanMoveListener { dx, dy ->
                canAcrossEdge || !isMoveAcrossEdge(this, dx, dy)
            }
        }
    }
}

/*
 * A polygon overlay whose vertices are draggable MutableOverlayPoint children; the whole polygon
 * can also be moved at once. A whole-area move shifts every child by a clamped offset and
 * refreshes. Each child forwards its changes to this area's change listeners, and a child's drag
 * is vetoed if it would make the outline cross itself, unless canAcrossEdge is set. Move and
 * change listeners live in two separate helpers. Hit testing uses even-odd ray casting over the
 * closed outline.
 */
package com.zalvono.svs.synoplayer.overlay.geometry.mutable

import android.graphics.Paint
import android.graphics.PointF
import android.view.MotionEvent

import com.zalvono.svs.synoplayer.R
import com.zalvono.svs.synoplayer.overlay.MovableOverlayElement
import com.zalvono.svs.synoplayer.overlay.MovableOverlayElementHelper
import com.zalvono.svs.synoplayer.overlay.MoveStatusDelegate
import com.zalvono.svs.synoplayer.overlay.geometry.OverlayArea
import com.zalvono.svslib.core.util.Common

open class MutableOverlayArea(points: List<PointF>) :
    OverlayArea(points),
    MovableOverlayElement,
    MutableOverlayElement,
    MutableEdgeOverlayHelperInterface {

    /**
     * When true, vertex drags skip the self-intersection check; the flag is read on every move.
     */
    var canAcrossEdge = false

    /**
     * Read once at construction, so replacing globalStyleConfig later only affects areas created
     * afterwards.
     */
    private val styleConfig = globalStyleConfig

    /**
     * The outline is closed, so the last vertex joins the first when edges are checked.
     */
    override val isEdgeCirculate = true

    private val movableHelper = MovableOverlayElementHelper()

    private val mutableHelper = MutableOverlayElementHelper()

    override var isMoving: Boolean by MoveStatusDelegate(movableHelper)

    override var isFocusable = true

    override val children = ArrayList(points.map { createPoint(it) })

    /**
     * Built on first use. Falls back to a 1 dp stroke in the default fill color when there is no
     * callback or the callback returns null.
     */
    private val focusPaint: Paint by lazy {
        styleConfig.determinateFocusPaint?.invoke(this) ?: Paint().apply {
            color = context.getColor(R.color.player_overlay_default_fill)
            style = Paint.Style.STROKE
            strokeWidth = Common.dpToPixel(1f).toFloat()
        }
    }

    init {
        // This relies on movableHelper being initialized above, because property initializers and
        // init blocks run in textual order.
        addOnMoveStatusChangedListener {
            if (it == MovableOverlayElement.MoveStatus.END) {
                notifyChanged()
            }
        }
    }

    /**
     * The copy gets new children and helpers, so none of this area's listeners carry over, and
     * canAcrossEdge is back to false.
     */
    override fun clone(): MutableOverlayArea = MutableOverlayArea(points)

    /**
     * Only a focused area draws an outline.
     */
    override val strokePaint: Paint? get() = if (isFocus) focusPaint else null

    override fun canMove(dx: Float, dy: Float): Boolean {
        return movableHelper.canMove(dx, dy)
    }

    override fun onMove(dx: Float, dy: Float): Boolean {
        val maxX = children.maxOf { it.x }
        val minX = children.minOf { it.x }
        val maxY = children.maxOf { it.y }
        val minY = children.minOf { it.y }
        // The negated drag is clamped so that the bounding box stays inside the layer, which must
        // be set. For example, with minX 10, maxX 90, width 100 and dx 30, the offset -30 is
        // clamped to -10, which puts the left edge at 0.
        val offsetX = (-dx).coerceIn(-minX, layer!!.width - maxX)
        val offsetY = (-dy).coerceIn(-minY, layer!!.height - maxY)
        children.forEach {
            it.x = it.x + offsetX
            it.y = it.y + offsetY
        }
        refresh()
        return super<MovableOverlayElement>.onMove(dx, dy)
    }

    override fun isSelfHit(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y

        var crossing = false
        for (i in children.indices) {
            val a = children[i]
            val b = children[(i + 1) % children.size]
            // Ray casting: flip the state for every edge that crosses the horizontal line
            // through (x, y) on the left side of x.
            if ((a.y < y && b.y >= y) || (b.y < y && a.y >= y)) {
                // The half-open test above guarantees b.y != a.y, so this never divides by zero.
                // For a=(0,0), b=(4,4) and y=1, crossX is 1.
                val crossX = a.x + (y - a.y) / (b.y - a.y) * (b.x - a.x)
                if (crossX < x) {
                    crossing = !crossing
                }
            }
        }

        // An odd number of crossings means inside; an area with no points is never hit.
        return crossing
    }

    /**
     * Final so that the call from init cannot dispatch to a subclass override.
     */
    final override fun addOnMoveStatusChangedListener(l: (MovableOverlayElement.MoveStatus) -> Unit) {
        movableHelper.addOnMoveStatusChangedListener(l)
    }

    override fun removeOnMoveStatusChangedListener(l: (MovableOverlayElement.MoveStatus) -> Unit) {
        movableHelper.removeOnMoveStatusChangedListener(l)
    }

    override fun clearOnMoveStatusChangedListener() {
        movableHelper.clearOnMoveStatusChangedListener()
    }

    override fun notifyMove(status: MovableOverlayElement.MoveStatus) {
        movableHelper.notifyMove(status)
    }

    override fun setCanMoveListener(l: ((Float, Float) -> Boolean)?) {
        movableHelper.setCanMoveListener(l)
    }

    override fun addOnChangedListener(l: () -> Unit) {
        mutableHelper.addOnChangedListener(l)
    }

    override fun removeOnChangedListener(l: () -> Unit) {
        mutableHelper.removeOnChangedListener(l)
    }

    override fun clearOnChangedListener() {
        mutableHelper.clearOnChangedListener()
    }

    override fun notifyChanged() {
        mutableHelper.notifyChanged()
    }

    /**
     * Only refreshes; change listeners are not notified here.
     */
    fun updatePoints(points: List<PointF>) {
        children.clear()
        children.addAll(points.map { createPoint(it) })
        refresh()
    }

    /**
     * Each child copies focus and layer as they are at creation. Its drag is allowed only when the
     * move keeps the outline from crossing itself or canAcrossEdge is true.
     */
    protected open fun createPoint(point: PointF) =
        MutableOverlayPoint(point).apply {
            parent = this@MutableOverlayArea
            isFocus = this@MutableOverlayArea.isFocus
            layer = this@MutableOverlayArea.layer
            addOnChangedListener(this@MutableOverlayArea::notifyChanged)
            setCanMoveListener { dx, dy ->
                canAcrossEdge || !isMoveAcrossEdge(this, dx, dy)
            }
        }

    companion object {
        /**
         * Shared by every area constructed after it is set.
         */
        var globalStyleConfig: StyleConfig = StyleConfig()
    }

    class StyleConfig(
        val determinateFocusPaint: ((MutableOverlayArea) -> Paint?)? = null
    )
}

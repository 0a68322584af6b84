/*
 * Draws a polyline overlay: each pair of neighbouring child points is joined by a line, and each
 * edge can carry arrows that stand out from its midpoint at right angles. The given points become
 * OverlayPoint children through createPoint, so subclasses can change the point type and its
 * setup. Each line copies the companion's StyleConfig when it is built, so a later change to
 * globalStyleConfig reaches only lines made afterwards.
 */
package com.zalvono.svs.synoplayer.overlay.geometry

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import com.zalvono.svs.synoplayer.R
import com.zalvono.svs.synoplayer.overlay.OverlayGroup
import com.zalvono.svslib.core.util.Common
import kotlin.math.hypot

/**
 * A polyline through [points] (layer ratios). Each edge may show an arrow at its middle, pointing
 * to the right of start -> end (Clockwise) or to its left (AntiClockwise).
 */
open class OverlayLine(points: List<PointF>) : OverlayGroup() {
    companion object {
        var globalStyleConfig: StyleConfig = StyleConfig()
    }

    enum class DirectionIndicatorVisibility { None, Clockwise, AntiClockwise }

    class StyleConfig(
        /**
         * Whether the arrow of [direction] shows while the line's visibility is [current].
         */
        val determinateIndicatorVisible: ((current: DirectionIndicatorVisibility, direction: DirectionIndicatorVisibility) -> Boolean)? = null,
        val dashedLineOverlapStrokePaint: Paint? = null,
    )

    private val styleConfig: StyleConfig = globalStyleConfig

    /**
     * Built during construction, so a subclass's overrides of constructPoint and applyPointParam
     * run before that subclass's own properties are initialized.
     */
    override val children: ArrayList<out OverlayPoint> = ArrayList(points.map { createPoint(it) })

    var directionIndicatorVisibility: DirectionIndicatorVisibility = DirectionIndicatorVisibility.None
        set(value) {
            field = value
            // Calls refresh after each assignment so that the arrows are redrawn for the new
            // setting.
            refresh()
        }

    /**
     * Builds a new list on each read, so adding or removing entries leaves the line's children
     * unchanged.
     */
    val points: ArrayList<PointF>
        get() = ArrayList(children.map { it.ratioPosition.clone() })

    /**
     * Created on first use, not at construction; the stroke is 3 dp wide.
     */
    protected open val linePaint: Paint by lazy {
        Paint().apply {
            color = context.getColor(R.color.player_overlay_area)
            strokeWidth = Common.dpToPixel(3f).toFloat()
        }
    }

    private val indicatorPaint: Paint by lazy {
        // A configured dashedLineOverlapStrokePaint replaces the default paint for the arrowheads
        // only; the shafts still use linePaint.
        styleConfig.dashedLineOverlapStrokePaint ?: Paint().apply {
            color = context.getColor(R.color.player_overlay_area)
        }
    }

    protected open fun constructPoint(point: PointF): OverlayPoint = OverlayPoint(point)

    /**
     * Links the point to this line as its parent; an override that skips super leaves the point
     * without that link.
     */
    protected open fun applyPointParam(point: OverlayPoint) {
        point.parent = this
    }

    protected fun createPoint(point: PointF): OverlayPoint = constructPoint(point).also { applyPointParam(it) }

    /**
     * With no callback, None shows both arrows and any other setting shows only its own arrow; for
     * example, AntiClockwise asked about Clockwise gives false. A callback that is set decides
     * alone.
     */
    private fun isIndicatorVisible(direction: DirectionIndicatorVisibility): Boolean =
        styleConfig.determinateIndicatorVisible?.invoke(directionIndicatorVisibility, direction)
            ?: (directionIndicatorVisibility == DirectionIndicatorVisibility.None || directionIndicatorVisibility == direction)

    override fun onDraw(canvas: Canvas) {
        // The loop starts at 1 so each pass joins a point to the one before it; with fewer than
        // two points nothing is drawn, and the last point is not joined back to the first.
        for (i in 1 until children.size) {
            val start = children[i - 1]
            val end = children[i]
            canvas.drawLine(start.x, start.y, end.x, end.y, linePaint)
            if (isIndicatorVisible(DirectionIndicatorVisibility.Clockwise)) {
                drawIndicator(canvas, start, end, 1f)
            }
            if (isIndicatorVisible(DirectionIndicatorVisibility.AntiClockwise)) {
                drawIndicator(canvas, start, end, -1f)
            }
        }
        // The base draw runs after the edges and arrows, so whatever it paints lies on top of
        // them.
        super.onDraw(canvas)
    }

    /**
     * An arrow from the edge's middle along its normal; [side] 1 is right of start -> end.
     */
    private fun drawIndicator(canvas: Canvas, start: OverlayPoint, end: OverlayPoint, side: Float) {
        val length = hypot(end.x - start.x, end.y - start.y)
        // A zero-length edge has no direction, and dividing by its length would give NaN, so no
        // arrow is drawn.
        if (length == 0f) return
        val size = Common.dpToPixel(12f).toFloat()
        // Unit normal to the right of the edge (screen y grows downwards).
        val nx = -(end.y - start.y) / length * side
        // For an edge from (0,0) to (10,0) with side 1, the length is 10, so nx is 0 and ny is 1:
        // the arrow points down the screen, which is to the right of travel.
        val ny = (end.x - start.x) / length * side
        val mx = (start.x + end.x) / 2
        val my = (start.y + end.y) / 2
        // The shaft reaches two arrow sizes, 24 dp, out from the midpoint.
        val tipX = mx + nx * size * 2
        val tipY = my + ny * size * 2
        canvas.drawLine(mx, my, tipX, tipY, linePaint)
        val path = OverlayLineIndicatorPath().apply {
            // The apex sits one size beyond the shaft's end along the normal, and the two base
            // corners sit half a size to either side, along the edge.
            moveTo(tipX + nx * size, tipY + ny * size)
            lineTo(tipX - ny * size / 2, tipY + nx * size / 2)
            lineTo(tipX + ny * size / 2, tipY - nx * size / 2)
            close()
        }
        canvas.drawPath(path, indicatorPaint)
    }

    /**
     * Clears isFocus on every child point as well, so no point stays focused after the line loses
     * focus.
     */
    override fun onCancelFocus() {
        super.onCancelFocus()
        children.forEach {
            it.isFocus = false
        }
    }

    /**
     * The copy starts with directionIndicatorVisibility at None, and a subclass that does not
     * override clone gets a plain OverlayLine back.
     */
    override fun clone(): OverlayLine = OverlayLine(points)
}

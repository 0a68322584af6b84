/*
 * Draws a filled, closed polygon whose corners are child OverlayPoint elements stored as ratios of
 * the layer size. On each draw the path is rebuilt from the children in order, filled with the
 * primary or secondary paint as useSecondaryAreaColor picks, optionally stroked, and then the
 * children are drawn over it. Colors come from the style config captured at construction, falling
 * back to the default resources.
 */
package com.zalvono.svs.synoplayer.overlay.geometry

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import com.zalvono.svs.synoplayer.R
import com.zalvono.svs.synoplayer.overlay.OverlayGroup

open class OverlayArea(
    points: List<PointF>,
) : OverlayGroup() {
    companion object {
        /**
         * Read once per area at construction, so replacing it affects only areas created
         * afterwards.
         */
        var globalStyleConfig: StyleConfig = StyleConfig()
    }

    class StyleConfig(
        /**
         * Determinate current area should be which color depends on current context info.
         * [isSecondaryState] is true if force using secondary style by [OverlayArea.useSecondaryAreaColor].
         */
        val determinateAreaColorResId: ((area: OverlayArea, isSecondaryState: Boolean) -> Int?)? = null
    )
    protected val baseStyleConfig: StyleConfig = globalStyleConfig
    /**
     * The style callback runs during construction, before children is set, with false for the
     * primary color; a null result falls back to the default resource.
     */
    open val areaColorResId: Int = baseStyleConfig.determinateAreaColorResId?.invoke(this, false)
        ?: R.color.player_overlay_area
    open val secondaryAreaColorResId: Int =
        baseStyleConfig.determinateAreaColorResId?.invoke(this, true)
            ?: R.color.player_overlay_area_secondary

    override val children: ArrayList<out OverlayPoint> = ArrayList(
        points.map {
            OverlayPoint(it).apply { parent = this@OverlayArea }
        },
    )
    var useSecondaryAreaColor = false
        set(value) {
            field = value
            refresh()
        }
    protected val path: Path = Path()
    /**
     * Created on first use, so the color resource is resolved only when drawing needs it.
     */
    protected open val areaPaint: Paint? by lazy {
        Paint().apply {
            color = context.getColor(areaColorResId)
        }
    }
    protected open val secondaryAreaPaint: Paint? by lazy {
        Paint().apply {
            color = context.getColor(secondaryAreaColorResId)
        }
    }
    protected open val strokePaint: Paint? = null
    /**
     * Returns copies of the ratio positions, so editing the list or its points does not move the
     * area.
     */
    val points: ArrayList<PointF>
        get() = ArrayList(children.map { it.ratioPosition.clone() })

    override fun onDraw(canvas: Canvas) {
        updatePath()
        if (useSecondaryAreaColor) {
            secondaryAreaPaint?.also {
                canvas.drawPath(path, it)
            }
        } else {
            areaPaint?.also {
                canvas.drawPath(path, it)
            }
        }
        strokePaint?.let {
            canvas.drawPath(path, it)
        }
        super.onDraw(canvas)
    }

    override fun onCancelFocus() {
        super.onCancelFocus()
        children.forEach {
            it.isFocus = false
        }
    }

    /**
     * The path is reset only at the first point; with no children the previous path is kept and
     * just closed again.
     */
    private fun updatePath() {
        children.forEachIndexed { i, point ->
            if (i == 0) {
                path.reset()
                path.moveTo(point.x, point.y)
            } else {
                path.lineTo(point.x, point.y)
            }
        }
        path.close()
    }

    override fun clone(): OverlayArea {
        return OverlayArea(points)
    }
}

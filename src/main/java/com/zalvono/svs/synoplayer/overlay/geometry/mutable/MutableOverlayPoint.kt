/*
 * A draggable vertex on the overlay layer. Drag steps go through the move helper, which decides
 * whether a move is allowed and passes move status to listeners. Each step moves the point and
 * keeps it inside the layer bounds. When a drag ends, the point notifies its change listeners and
 * refreshes. When the point is focused or being dragged, it is drawn as a filled circle, with an
 * optional outline. Its paints and radius come from the shared style configs, with built-in
 * fallbacks.
 */
package com.zalvono.svs.synoplayer.overlay.geometry.mutable

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.view.MotionEvent
import com.zalvono.svs.synoplayer.R
import com.zalvono.svs.synoplayer.overlay.MovableOverlayElement
import com.zalvono.svs.synoplayer.overlay.MovableOverlayElementHelper
import com.zalvono.svs.synoplayer.overlay.MoveStatusDelegate
import com.zalvono.svs.synoplayer.overlay.geometry.OverlayPoint
import com.zalvono.svs.synoplayer.overlay.geometry.clone
import com.zalvono.svslib.core.util.Common

open class MutableOverlayPoint(ratioPosition: PointF) : OverlayPoint(ratioPosition),
    MovableOverlayElement, MutableOverlayElement {
    private val movableHelper: MovableOverlayElementHelper = MovableOverlayElementHelper()
    private val mutableHelper = MutableOverlayElementHelper()

    override var isMoving: Boolean by MoveStatusDelegate(movableHelper)

    override var isFocusable: Boolean = true

    /**
     * This is half the side of the square touch area that isHit checks around the point.
     */
    override val touchBuffer = Common.dpToPixel(20f)

    class StyleConfig(
        val strokeBorderWhenFocus: Boolean? = null,
        val movingPaint: Paint? = null,
        val focusPaint: Paint? = null,
        val strokePaint: Paint? = null,
    )

    class BaseStyleConfig(
        val determinatePointRadius: ((point: MutableOverlayPoint, isMoving: Boolean, isFocus: Boolean, isEditing: Boolean?) -> Float?)? = null,
    )

    /**
     * The shared config is read once, when the point is built. Replacing globalBaseStyleConfig
     * later only changes points created after that.
     */
    protected val baseStyleConfig = globalBaseStyleConfig

    private val styleConfig = globalStyleConfig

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

    override fun setCanMoveListener(l: ((dx: Float, dy: Float) -> Boolean)?) {
        movableHelper.setCanMoveListener(l)
    }

    override fun addOnChangedListener(l: () -> Unit) = mutableHelper.addOnChangedListener(l)

    override fun removeOnChangedListener(l: () -> Unit) = mutableHelper.removeOnChangedListener(l)

    override fun clearOnChangedListener() = mutableHelper.clearOnChangedListener()

    override fun notifyChanged() = mutableHelper.notifyChanged()

    /**
     * If touchBuffer is 40 px, a point at (100,100) accepts touches from 60 up to just under 140
     * on each axis.
     */
    override fun isHit(event: MotionEvent): Boolean = RectF(
        x - touchBuffer,
        y - touchBuffer,
        x + touchBuffer,
        y + touchBuffer
    ).contains(event.x, event.y)

    override fun clone(): MutableOverlayPoint = MutableOverlayPoint(ratioPosition.clone())

    /**
     * The delta is subtracted, and the result is kept between 0 and the layer size. For example,
     * x=10 with dx=30 gives -20, which is clamped to 0. A point with no layer throws
     * IllegalStateException.
     */
    override fun onMove(dx: Float, dy: Float): Boolean {
        x = (x - dx).coerceIn(0f, checkNotNull(layer).width.toFloat())
        y = (y - dy).coerceIn(0f, checkNotNull(layer).height.toFloat())
        refresh()
        return super<MovableOverlayElement>.onMove(dx, dy)
    }

    override fun canMove(dx: Float, dy: Float): Boolean = movableHelper.canMove(dx, dy)

    /**
     * The moving paint is used while dragging; otherwise the focus paint is used.
     */
    protected open fun getFillPaint(): Paint = if (isMoving) {
        movingPaint
    } else {
        focusPaint
    }

    override fun onDraw(canvas: Canvas) {
        // Nothing is drawn unless the point is focused or moving. A null strokeBorderWhenFocus
        // counts as true, so the outline shows for focused points that are not moving.
        if (isFocus || isMoving) {
            canvas.drawCircle(x, y, getPointRadius(), getFillPaint())
            if (styleConfig.strokeBorderWhenFocus != false && !isMoving) {
                canvas.drawCircle(x, y, getPointRadius(), strokePaint)
            }
        }
    }

    /**
     * A non-null value from determinatePointRadius is taken as dp and turned into pixels. If it is
     * null, the fallback is 8 dp while moving, 6 dp when focused, and 0 otherwise. isEditing is
     * always passed as null.
     */
    protected open fun getPointRadius(): Float =
        baseStyleConfig.determinatePointRadius?.invoke(this, isMoving, isFocus, null)?.run {
            Common.dpToPixel(this).toFloat()
        } ?: if (isMoving) {
            Common.dpToPixel(8f).toFloat()
        } else if (isFocus) {
            Common.dpToPixel(6f).toFloat()
        } else {
            0f
        }

    companion object {
        var globalStyleConfig = StyleConfig()
        var globalBaseStyleConfig = BaseStyleConfig()
    }

    /**
     * These paints are lazy, so the context is first read at draw time. A paint from the config is
     * used as is, without setting a color.
     */
    private val movingPaint: Paint by lazy {
        (styleConfig.movingPaint ?: Paint().apply {
            color = context.getColor(R.color.player_overlay_editable)
        })
    }

    private val focusPaint: Paint by lazy {
        (styleConfig.focusPaint ?: Paint().apply {
            color = context.getColor(R.color.player_overlay_default_fill)
        })
    }

    private val strokePaint: Paint by lazy {
        (styleConfig.strokePaint ?: Paint().apply {
            strokeWidth = Common.dpToPixel(1f).toFloat()
            style = Paint.Style.STROKE
            this.color = context.getColor(R.color.player_overlay_default_border)
        })
    }

    /**
     * When a drag ends, listeners (such as an owning line) hear about the final position once, and
     * the point is redrawn.
     */
    init {
        addOnMoveStatusChangedListener {
            if (it == MovableOverlayElement.MoveStatus.END) {
                notifyChanged()
                refresh()
            }
        }
    }
}

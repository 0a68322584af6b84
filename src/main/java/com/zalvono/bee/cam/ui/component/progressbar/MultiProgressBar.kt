/*
 * Draws a horizontal bar made of consecutive colored segments over a rounded background, with each
 * segment's width taken as a percentage of the width that remains free after dividers. setValues
 * and clearValues replace the segment list under the write lock and then invalidate. onDraw reads
 * the list under the read lock, clips to the rounded background and chains drawLayer calls. Each
 * call returns the x where the next segment begins and draws a divider before every segment except
 * the first. Only the last segment gets rounded right corners.
 */
package com.zalvono.bee.cam.ui.component.progressbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.graphics.withSave
import com.google.common.primitives.Floats
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.extension.dpToPxF
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write
import kotlin.math.min

class MultiProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    private var backgroundColor = context.getColor(R.color.LC9)
    private var radiusPx = 2f
    private val lock = ReentrantReadWriteLock()
    /**
     * Holds only segments with positive progress. setValues and clearValues write it under lock,
     * and onDraw reads it under lock.
     */
    private val layerList = ArrayList<Value>()
    private val rectF = RectF()
    private var drawPath = Path()
    private var bgPath = Path()
    private val paint = Paint().apply {
        style = Paint.Style.FILL
    }
    private val dividerPaint = Paint().apply {
        color = context.getColor(R.color.LC4)
        style = Paint.Style.FILL
    }
    private val dividerWidth = 1.dpToPxF(context)
    /**
     * Radii are in Path order, as x/y pairs for the top-left, top-right, bottom-right and
     * bottom-left corners, so only the right corners are rounded. updateRoundRadii rebuilds the
     * array once radiusPx has been read from attributes.
     */
    private var rightRadii: FloatArray = floatArrayOf(
        0f,
        0f,
        radiusPx,
        radiusPx,
        radiusPx,
        radiusPx,
        0f,
        0f,
    )

    fun clearValues() {
        lock.write {
            layerList.clear()
        }
        invalidate()
    }

    fun setValues(values: List<Value>) {
        lock.write {
            layerList.clear()
            // Zero and negative values are dropped here, so they never use up a divider slot or
            // the minimum segment width.
            layerList.addAll(values.filter { it.progress > 0 })
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.color = backgroundColor
        paint.alpha = 255
        rectF.set(0f, 0f, width.toFloat(), height.toFloat())
        bgPath.reset()
        bgPath.addRoundRect(rectF, radiusPx, radiusPx, Path.Direction.CW)
        canvas.drawPath(bgPath, paint)

        canvas.withSave {
            // Clipping to the rounded background also rounds the left corners of the first
            // segment.
            canvas.clipPath(bgPath)
            lock.read {
                var currentX = 0f

                layerList.forEachIndexed { index, value ->
                    val isFirst = index == 0
                    val isLast = index == layerList.size - 1
                    // One divider sits between each pair of segments; for example, a 200px canvas
                    // with three segments and 1px dividers leaves 198px to share.
                    val availableWidth = canvas.width - dividerWidth * (layerList.size - 1)
                    currentX = drawLayer(
                        canvas,
                        isFirst = isFirst,
                        isLast = isLast,
                        availableWidth = availableWidth,
                        currentX,
                        progress = value.progress,
                        color = value.color,
                        opacity = value.opacity,
                    )
                }
            }
        }
    }

    private fun drawLayer(
        canvas: Canvas,
        isFirst: Boolean,
        isLast: Boolean,
        availableWidth: Float,
        startX: Float,
        progress: Float,
        @ColorInt color: Int,
        opacity: Float,
    ): Float {
        var currentX = startX
        if (!isFirst) {
            drawDivider(canvas, currentX)
            currentX += dividerWidth
            currentX = min(currentX, width.toFloat())
        }

        // Each segment is at least one divider wide and never extends past the right edge; for
        // example, 198px available at progress 25 gives 49.5px.
        val nextX = (currentX + (Floats.max(dividerWidth, availableWidth * progress / MAX_PROGRESS)))
            .coerceAtMost(width.toFloat())

        // Once earlier segments have reached the right edge, this returns the width, so any later
        // segments start there and draw only zero-width dividers.
        if (currentX >= nextX) {
            return width.toFloat()
        }

        paint.color = color
        // Opacity from 0 to 1 becomes an alpha from 0 to 255; for example, 0.5 gives 127.
        paint.alpha = (opacity * 255).toInt()
        if (isLast) {
            rectF.set(currentX, 0f, nextX, height.toFloat())
            drawPath.reset()
            drawPath.addRoundRect(rectF, rightRadii, Path.Direction.CW)
            canvas.drawPath(drawPath, paint)
        } else {
            rectF.set(currentX, 0f, nextX, height.toFloat())
            canvas.drawRect(rectF, paint)
        }
        return nextX
    }

    private fun drawDivider(canvas: Canvas, startX: Float) {
        canvas.drawRect(
            min(startX, width.toFloat()),
            0f,
            min(startX + dividerWidth, width.toFloat()),
            height.toFloat(),
            dividerPaint,
        )
    }

    private fun updateRoundRadii() {
        rightRadii =
            floatArrayOf(0f, 0f, radiusPx, radiusPx, radiusPx, radiusPx, 0f, 0f)
    }

    private fun initAttribute(attrs: AttributeSet?) {
        if (attrs != null) {
            try {
                val typedArray =
                    context.obtainStyledAttributes(attrs, com.zalvono.dscam.R.styleable.MultiProgressBar)
                // Styleable indices: 0 = background color, 1 = corner radius
                backgroundColor =
                    typedArray.getColor(0, backgroundColor)
                // The fallback here is 2 pixels, not 2dp.
                radiusPx =
                    typedArray.getDimensionPixelSize(1, 2)
                        .toFloat()
                typedArray.recycle()
            } catch (e: Exception) {
                // no-op.
            }
        }
    }

    /**
     * initAttribute must run before updateRoundRadii so that rightRadii uses the radius from the
     * attributes instead of the initial 2f.
     */
    init {
        initAttribute(attrs)
        updateRoundRadii()
    }

    class Value(
        var progress: Float,
        @ColorInt var color: Int,
        var opacity: Float = 1f,
    )

    companion object {
        private const val MAX_PROGRESS = 100f
    }
}

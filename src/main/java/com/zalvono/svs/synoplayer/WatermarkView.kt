/*
 * Draws a configured text watermark over the view, tilted 20 degrees, either once at a corner or
 * the centre, or tiled over the whole area. Setting config marks the paint setup stale and
 * invalidates the view. onDraw then applies colour and alpha once per config, recomputes text size
 * and rotated-box geometry from the current height on every draw, and positions the shared start
 * point before each drawText call. Each copy is a stroked outline plus a translucent fill laid
 * along a sloped path.
 */
package com.zalvono.svs.synoplayer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

import com.zalvono.svslib.core.util.Common

import kotlin.math.ceil

class WatermarkView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * rate is a fraction of the view height: MEDIUM on a 1000 px tall view gives 150 px text.
     */
    enum class WatermarkSize(private val rate: Float) {
        SMALL(0.10f),
        MEDIUM(0.15f),
        LARGE(0.20f);

        companion object {
            fun get(type: Int): WatermarkSize = Common.getEnum(type, WatermarkSize.MEDIUM)
        }

        fun getSize(view: WatermarkView): Float = view.height * rate
    }

    enum class WatermarkPosition {
        CENTER, RIGHTTOP, RIGHTBOTTOM, LEFTTOP, LEFTBOTTOM;
        companion object {
            fun get(type: Int): WatermarkPosition = Common.getEnum(type, WatermarkPosition.CENTER)
        }
    }

    enum class WatermarkColor(private val colorString: String, private val strokeColorString: String) {
        COLOR0("#F1A600", "#E67300"), //黃
        COLOR1("#C4DB1B", "#8F8600"), //綠
        COLOR2("#00C74A", "#009933"), //深綠
        COLOR3("#1DA2E3", "#1470CC"), //淺藍
        COLOR4("#E01E92", "#C81565"), //紅
        COLOR5("#E358C8", "#9C106D"), //粉
        COLOR6("#9C7AFF", "#6D52BF"), //紫
        COLOR7("#00C7C7", "#007878"), //藍綠
        COLOR8("#27292B", "#91989F"); //黑

        companion object {
            fun get(type: Int): WatermarkColor = Common.getEnum(type, WatermarkColor.COLOR0)
        }
        /**
         * Both colours are parsed from their hex strings on each access.
         */
        val color: Int get() = Color.parseColor(colorString)
        val strokeColor: Int get() = Color.parseColor(strokeColorString)
    }

    data class WatermarkConfig(
            val enabled: Boolean = false,
            val text: String = "",
            val waterMarkSize: WatermarkSize = WatermarkSize.MEDIUM,
            val textColor: WatermarkColor = WatermarkColor.COLOR0,
            val textAlpha: Float = 0.5f,
            val textPosition: WatermarkPosition = WatermarkPosition.CENTER,
            val needRepeat: Boolean = true
    )

    private val paint = Paint()
    private val strokePaint = Paint()
    private val path = Path()
    private val bounds = Rect()
    private val clearXferMode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    /**
     * 20 degrees in radians. The text path runs downward at this angle.
     */
    private val rotate = Math.PI * 20 / 180 //順時針旋轉變量

    //利用y = ax + b 的公式求出 移動斜率
    private val cosRadians = Math.cos(rotate).toFloat()
    private val sinRadians = Math.sin(rotate).toFloat()
    /**
     * These fields are recomputed by updatePaintParams on each draw, and read by drawPosition,
     * drawRepeat and drawText.
     */
    private var directionWidth = 0f
    private var directionHeight = 0f
    private var rotateTextWidth = 0f
    private var rotateTextHeight = 0f
    private val start = PointF()
    private var rotateTextMarginTop = 0f
    private var rotateTextMarginLeft = 0f
    private var isPaintInit = false

    /**
     * Replacing the config forces initDrawParams to reapply colours and alpha on the next draw.
     */
    var config: WatermarkConfig? = null
        set(value) {
            field = value
            isPaintInit = false
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A null or disabled config draws nothing.
        config?.takeIf { it.enabled }?.also {
            initDrawParams()
            updatePaintParams(it)
            if (it.needRepeat) drawRepeat(canvas, it) else drawPosition(canvas, it)
        }
    }

    private fun initDrawParams() {
        // Runs once per config, so colours and alpha are set again only after config is replaced.
        if (isPaintInit) return
        config?.also {
            paint.color = it.textColor.color
            strokePaint.color = it.textColor.strokeColor
            // An alpha of 0.5 gives (255 * 0.5).toInt() = 127.
            paint.alpha = (255f * it.textAlpha).toInt()
            strokePaint.alpha = (255f * it.textAlpha).toInt()

            // set strokePaint style
            strokePaint.strokeWidth = 2f
            strokePaint.style = Paint.Style.STROKE
        }
        isPaintInit = true
    }

    private fun updatePaintParams(config: WatermarkConfig) {
        // Worked example with a 200 px text width and 100 px text size (cos 20° ≈ 0.940, sin 20° ≈
        // 0.342): the margins are about 188 and 68.4, the path run is about 376 by 136.8, and the
        // rotated box is about 222.2 wide and 162.4 tall.
        val textSize = config.waterMarkSize.getSize(this)
        paint.textSize = textSize
        strokePaint.textSize = textSize

        paint.getTextBounds(config.text, 0, config.text.length, bounds)
        //將字串的x 座標乘三角函數值以取得旋轉文字時所需的偏移量
        val textMarginLeft = cosRadians * bounds.width()
        val textMarginTop = sinRadians * bounds.width()
        //取得文字旋轉後的斜率
        directionWidth = textMarginLeft * 2
        directionHeight = textMarginTop * 2

        //取得文字左右移動的偏移量
        rotateTextWidth = textMarginLeft + sinRadians * textSize
        rotateTextHeight = textMarginTop + cosRadians * textSize

        //取得旋轉後文字第一行以上空白高度
        rotateTextMarginTop = bounds.height() * cosRadians * cosRadians
        //取得旋轉後文字第一個字以左空白高度
        rotateTextMarginLeft = bounds.height() * cosRadians * sinRadians
    }

    private fun drawPosition(canvas: Canvas, config: WatermarkConfig) {
        // start is the top-left of the rotated text box. CENTER places it at half the leftover
        // space on each axis.
        when (config.textPosition) {
            WatermarkPosition.CENTER -> {
                start.x = ((canvas.width - rotateTextWidth) / 2)
                start.y = ((canvas.height - rotateTextHeight) / 2)
            }
            WatermarkPosition.RIGHTTOP -> {
                start.x = canvas.width - rotateTextWidth
                start.y = 0f
            }
            WatermarkPosition.RIGHTBOTTOM -> {
                start.x = canvas.width - rotateTextWidth
                start.y = canvas.height - rotateTextHeight
            }
            WatermarkPosition.LEFTTOP -> {
                start.x = 0f
                start.y = 0f
            }
            WatermarkPosition.LEFTBOTTOM -> {
                start.x = 0f
                start.y = canvas.height - rotateTextHeight
            }
        }
        drawText(canvas, config)
    }

    private fun drawRepeat(canvas: Canvas, config: WatermarkConfig) {
        // The ranges are inclusive, so one extra row and column cover the edges: a 1080 px wide
        // view with 222.2 px boxes gives ceil(4.86) = 5, which means 6 columns.
        val repeatWidth = ceil(width.toDouble() / rotateTextWidth).toInt()
        val repeatHeight = ceil(height.toDouble() / rotateTextHeight).toInt()
        for (i in 0..repeatWidth) {
            for (j in 0..repeatHeight) {
                start.x = i * rotateTextWidth
                start.y = j * rotateTextHeight
                drawText(canvas, config)
            }
        }
    }

    private fun drawText(canvas: Canvas, config: WatermarkConfig) {
        // The path runs from start along the slope for twice the text width. The outline is drawn
        // first. The glyph area is then cleared with CLEAR, removing the stroke's inner half.
        // Finally the fill is drawn with the xfermode reset, so the translucent fill does not
        // blend over the stroke.
        path.reset()
        path.moveTo(start.x, start.y)
        path.lineTo(start.x + directionWidth, start.y + directionHeight)
        canvas.drawTextOnPath(config.text, path, rotateTextMarginLeft, rotateTextMarginTop, strokePaint)
        paint.xfermode = clearXferMode
        canvas.drawTextOnPath(config.text, path, rotateTextMarginLeft, rotateTextMarginTop, paint)
        paint.xfermode = null
        canvas.drawTextOnPath(config.text, path, rotateTextMarginLeft, rotateTextMarginTop, paint)
    }
}

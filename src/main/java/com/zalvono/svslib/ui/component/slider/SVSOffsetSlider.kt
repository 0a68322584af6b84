/*
 * Single-thumb slider that shows an offset from a center value: the active track runs from
 * offsetCenter to the thumb, a dot marks the center, and the label shows the value minus the
 * center. onDraw replaces drawing entirely, reaching private paints and helper methods of the
 * class RangeSlider extends through reflection, resolved once per instance at construction. The
 * value is kept as the first and only entry of the values list, truncated to an integer.
 */
package com.zalvono.svslib.ui.component.slider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet

import com.google.android.material.R
import com.google.android.material.slider.RangeSlider
import com.zalvono.svslib.ui.utils.color
import com.zalvono.svslib.ui.utils.dimen

import java.lang.reflect.Field
import java.lang.reflect.Method
import java.security.InvalidParameterException

class SVSOffsetSlider @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.sliderStyle
) :
    SVSRangeSlider(context, attrs, defStyleAttr) {
    /**
     * Center value of this slider. Offset a value against center value. The resulting value will be
     * displayed as the label of the selected thumb.
     */
    var offsetCenter = 0

    /**
     * Reads the first entry truncated toward zero, so a stored 3.7 reads as 3; the setter skips
     * equal values and otherwise replaces the whole list with one entry.
     */
    var value
        get() = values.first().toInt()
        set(value) {
            if (this.value == value) {
                return
            } else {
                super.setValues(listOf(value.toFloat()))
            }
        }
    private val offsetCenterPaint: Paint
    private val offsetCenterStrokePaint: Paint
    private val offsetCenterPointRadius: Float

    /**
     * Looked up once here, so a missing member name throws during construction rather than at draw
     * time.
     */
    private val activeTrackPaintField: Field = getBaseField("activeTrackPaint")
    private val inactiveTrackPaintField: Field = getBaseField("inactiveTrackPaint")
    private val calculateTopMethod: Method = getBaseMethod("calculateTop")
    private val normalizeValueMethod: Method = getBaseMethod("normalizeValue",Float::class.java)
    private val ensureLabelsAddedMethod: Method = getBaseMethod("ensureLabelsAdded")
    private val drawThumbsMethod: Method = getBaseMethod(
        "drawThumbs",
        Canvas::class.java,
        Int::class.java,
        Int::class.java
    )

    /**
     * Reads the current paint from the base field on each access instead of caching it.
     */
    private val activeTrackPaint: Paint
        get() {
            return activeTrackPaintField[this] as Paint
        }
    private val inactiveTrackPaint: Paint
        get() {
            return inactiveTrackPaintField[this] as Paint
        }

    /**
     * getDeclaredField only sees members declared in that exact class, so the lookup targets
     * RangeSlider's parent, and isAccessible lifts the private restriction.
     */
    private fun getBaseField(fieldName: String): Field {
        return RangeSlider::class.java.superclass.getDeclaredField(fieldName).apply {
            isAccessible = true
        }
    }

    /**
     * Parameter types must match the declared signature exactly; Float::class.java and
     * Int::class.java are the primitive float and int classes.
     */
    private fun getBaseMethod(methodName: String, vararg filedTypes: Class<*>): Method {
        return RangeSlider::class.java.superclass.getDeclaredMethod(methodName, *filedTypes)
            .apply {
                isAccessible = true
            }
    }
    init {
        offsetCenterPaint = Paint().apply {
            color = context.color(com.zalvono.svslib.ui.R.color.LC4)
        }
        offsetCenterStrokePaint = Paint().apply {
            strokeWidth =
                context.dimen(com.zalvono.svslib.ui.R.dimen.offset_slider_center_point_stroke_width)
            style = Paint.Style.STROKE
            color = context.color(com.zalvono.svslib.ui.R.color.LC9)
        }
        offsetCenterPointRadius =
            context.dimen(com.zalvono.svslib.ui.R.dimen.offset_slider_center_point_radius)

        // With offsetCenter 50, a thumb at 70 is labelled 20 and one at 30 is labelled -20.
        this.setLabelFormatter { value ->
            (value.toInt() - offsetCenter).toString()
        }
    }

    /**
     * Sets the currently active values for this SVSOffsetSlider.
     * @param values A list holding a single numeric value to set.
     * @throws InvalidParameterException if the list doesn't hold exactly one value.
     **/
    override fun setValues(values: MutableList<Float>) {
        if (values.size != 1) {
            throw InvalidParameterException("Only support one value.")
        }
        // Routes through the value setter, so 12.9 becomes 12 and an unchanged value triggers no
        // update.
        this.value = values.first().toInt()
    }


    /**
     * The order sets stacking: tracks first, then the center dot over them, and thumbs last so
     * they cover the dot when the value equals the center; top is computed once and shared.
     */
    override fun onDraw(canvas: Canvas) {
        val top: Int = calculateTop()

        drawInactiveTrack(canvas, top.toFloat())
        drawActiveTrack(canvas, top.toFloat())
        drawOffsetCenterPoint(canvas, top.toFloat())
        drawLabels()
        drawThumbs(canvas, top)
    }

    private fun drawInactiveTrack(canvas: Canvas, top: Float) {
        canvas.drawLine(
            trackSidePadding + normalizeValue(valueFrom) * trackWidth,
            top,
            trackSidePadding + normalizeValue(valueTo) * trackWidth,
            top,
            this.inactiveTrackPaint
        )
    }

    private fun drawActiveTrack(canvas: Canvas, top: Float) {
        // When the value is below the center, the line runs right to left; with range 0..100,
        // center 50, padding 20 and width 400, it starts at x 220.
        canvas.drawLine(
            trackSidePadding + normalizeValue(offsetCenter.toFloat()) * trackWidth,
            top,
            trackSidePadding + normalizeValue(this.value.toFloat()) * trackWidth,
            top,
            this.activeTrackPaint
        )
    }

    private fun drawOffsetCenterPoint(canvas: Canvas, y: Float) {
        // normalizeValue gives a fraction along the value range, which is scaled here by the track
        // width and shifted by the track side padding.
        val x = trackSidePadding + normalizeValue(offsetCenter.toFloat()) * trackWidth
        canvas.drawCircle(x, y, offsetCenterPointRadius, offsetCenterPaint)
        // A second pass at the same radius outlines the filled dot.
        canvas.drawCircle(x, y, offsetCenterPointRadius, offsetCenterStrokePaint)
    }

    private fun drawLabels() {
        // Only draw the labels when there is active thumb.
        if (activeThumbIndex != -1) {
            ensureLabelsAddedMethod.invoke(this)
        }
    }

    private fun drawThumbs(canvas: Canvas, top: Int) {
        // Passes trackWidth as the first int and the precomputed top as the second, matching the
        // signature resolved above.
        drawThumbsMethod.invoke(this, canvas, trackWidth, top)
    }

    private fun calculateTop(): Int {
        return calculateTopMethod.invoke(this) as Int
    }

    private fun normalizeValue(value: Float): Float {
        return normalizeValueMethod.invoke(this, value) as Float
    }

}

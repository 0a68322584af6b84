/*
 * Keeps a two-ended integer range chosen on a range slider as a preference. Starting ends come
 * from android:valueFrom and android:valueTo in XML and default to -1. They are ordered and
 * clamped whenever the boundary or the values are set. While the user drags, onSliderValueChange
 * copies both thumbs into the fields. onStopTracking then hands the final pair to the change
 * listener as an IntRange.
 */
package com.zalvono.svslib.ui.preference

import android.content.Context
import android.util.AttributeSet

import androidx.annotation.LayoutRes
import androidx.preference.R

import com.zalvono.svslib.ui.component.slider.SVSRangeSlider

/**
 * A preference type that allows a user to select a range from a SVSRangeSlider.
 */
open class SVSRangeSliderPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.seekBarPreferenceStyle,
    defStyleRes: Int = 0
) : SVSBaseSliderPreference(context, attrs, defStyleAttr, defStyleRes) {

    @get:LayoutRes
    override val sliderLayoutResource: Int
        get() = com.zalvono.svslib.ui.R.layout.widget_svs_slider_preference

    /**
     * Both stay at -1 when the XML attributes are absent. values exposes them as floats in from,
     * to order.
     */
    private var valueFrom: Int = -1
    private var valueTo: Int = -1

    init {
        initRangeAttribute(attrs)
        summaryProvider = SimpleSummaryProvider
    }

    private fun setValueFrom(value: Int) {
        if (valueFrom == value) {
            return
        }
        valueFrom = value
    }

    private fun setValueTo(value: Int) {
        if (valueTo == value) {
            return
        }
        valueTo = value
    }

    override val values: List<Float>
        get() = listOf(valueFrom.toFloat(), valueTo.toFloat())

    override fun setSliderBoundary(min: Int, max: Int, stepSize: Float) {
        setValueFrom(minOf(valueFrom, valueTo).coerceIn(min, max))
        setValueTo(maxOf(valueTo, valueFrom).coerceIn(min, max))
        super.setSliderBoundary(min, max, stepSize)
    }

    fun setSliderValues(valueFrom: Int, valueTo: Int) {
        // The parameters shadow the fields, so ordering uses the caller's pair. For example,
        // setSliderValues(90, 10) with min 0 and max 50 gives from = minOf(90, 10) = 10 and to =
        // maxOf(10, 90) = 90, clamped to 50.
        setValueFrom(minOf(valueFrom, valueTo).coerceIn(min, max))
        setValueTo(maxOf(valueTo, valueFrom).coerceIn(min, max))
        // The slider is refreshed first, and then notifyChanged lets the preference rebind its
        // views.
        updateSlider()
        notifyChanged()
    }

    override fun onSliderValueChange(slider: SVSRangeSlider, value: Float, fromUser: Boolean) {
        // Reads both thumbs from the slider itself rather than from the single value argument,
        // taking index 0 as from and index 1 as to.
        slider.values.let {
            setValueFrom(it[0].toInt())
            setValueTo(it[1].toInt())
        }
    }

    override fun onStopTracking() {
        // The newValue given to change listeners is an IntRange built from the current fields, not
        // a Float.
        callChangeListener(IntRange(valueFrom, valueTo))
    }

    private fun initRangeAttribute(attrs: AttributeSet?) {
        context.obtainStyledAttributes(attrs, com.zalvono.svslib.ui.R.styleable.SVSRangeSliderPreference).let {
            setValueFrom(it.getInt(com.zalvono.svslib.ui.R.styleable.SVSRangeSliderPreference_android_valueFrom, -1))
            setValueTo(it.getInt(com.zalvono.svslib.ui.R.styleable.SVSRangeSliderPreference_android_valueTo, -1))
            // The TypedArray is recycled only after both ints have been read.
            it.recycle()
        }
    }
}

package com.zalvono.svslib.ui.preference

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.LayoutRes
import com.zalvono.svslib.ui.R
import com.zalvono.svslib.ui.component.slider.SVSRangeSlider

open class SVSSliderPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.preference.R.attr.seekBarPreferenceStyle,
    defStyleRes: Int = 0
) : SVSBaseSliderPreference(context, attrs, defStyleAttr, defStyleRes) {

    var value = 0
        private set(value) {
            if (field == value) return
            field = value
        }

    init {
        initValueAttribute(attrs)

        summaryProvider = SimpleSummaryProvider
    }

    override fun setSliderBoundary(min: Int, max: Int, stepSize: Float) {
        // Clamped before the base class takes the new bounds. coerceIn throws if min exceeds max.
        value = value.coerceIn(min, max)

        super.setSliderBoundary(min, max, stepSize)
    }

    /**
     * Sets the current value of the slider.
     * This method ensures that the value is within the allowable range and updates the visual representation.
     *
     * @param value The desired value of the slider. The value will be coerced to fit within the defined minimum and maximum values.
     */
    fun setSliderValues(value: Int) {
        this.value = value.coerceIn(min, max)
        updateSlider()
        notifyChanged()
    }

    private var valueBeforeTracking: Int? = null

    override fun onSliderValueChange(slider: SVSRangeSlider, value: Float, fromUser: Boolean) {
        // Reads the first thumb and truncates, so 3.9 becomes 3. The value is stored silently;
        // listeners hear of it only when tracking stops.
        if (fromUser && valueBeforeTracking == null) valueBeforeTracking = this.value
        this.value = slider.values.first().toInt()
    }

    override fun onStopTracking() {
        // Fired once per drag with the final value. A false return restores the value held
        // before the drag.
        val previous = valueBeforeTracking ?: value
        valueBeforeTracking = null
        if (!callChangeListener(value)) {
            value = previous
            updateSlider()
            notifyChanged()
        }
    }

    override val values: List<Float>
        get() = listOf(value.toFloat())

    @get:LayoutRes
    override val sliderLayoutResource: Int
        get() = R.layout.widget_svs_slider_preference

    private fun initValueAttribute(attrs: AttributeSet?) {
        context.obtainStyledAttributes(attrs, R.styleable.SVSSliderPreference).apply {
            // Defaults to 0 and is not clamped to any bound here.
            value = getInt(R.styleable.SVSSliderPreference_android_value, 0)
            recycle()
        }
    }
}

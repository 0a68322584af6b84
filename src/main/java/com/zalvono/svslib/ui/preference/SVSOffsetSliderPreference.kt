/*
 * A slider preference whose value is shown relative to a center read from attributes. The center
 * is pushed into the slider before the parent's update runs, and the summary shows the value minus
 * that center.
 */
package com.zalvono.svslib.ui.preference

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference
import com.zalvono.svslib.ui.R
import com.zalvono.svslib.ui.component.slider.SVSOffsetSlider

class SVSOffsetSliderPreference @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = androidx.preference.R.attr.seekBarPreferenceStyle,
    defStyleRes: Int = 0
) : SVSSliderPreference(context, attributeSet, defStyleAttr, defStyleRes) {

    /**
     * A value of -1 means there is no center, and the summary then shows the raw value. Changes
     * take effect on the next updateSlider.
     */
    var offsetCenter = -1

    init {
        initOffsetAttribute(attributeSet)
        summaryProvider = OffsetSummaryProvider
    }

    override val sliderLayoutResource: Int
        get() = R.layout.widget_svs_offset_slider_preference

    private fun initOffsetAttribute(attributeSet: AttributeSet?) {
        context.obtainStyledAttributes(attributeSet, R.styleable.SVSOffsetSliderPreference)
            .let { array ->
                offsetCenter = array.getInt(R.styleable.SVSOffsetSliderPreference_center, -1)
                array.recycle()
            }
    }

    override fun updateSlider() {
        (slider as? SVSOffsetSlider)?.offsetCenter = offsetCenter

        super.updateSlider()
    }

    object OffsetSummaryProvider: Preference.SummaryProvider<SVSOffsetSliderPreference> {
        override fun provideSummary(preference: SVSOffsetSliderPreference): String {
            if (preference.offsetCenter == -1) return preference.value.toString()
            // Example: a value of 70 with a center of 50 gives "20", and a value of 30 gives
            // "-20".
            return (preference.value - preference.offsetCenter).toString()
        }
    }
}

/*
 * A preference row draws a bar of 25 indicator views between a left icon and a right icon. It
 * fills the indicators up to the current value and makes the one at the threshold taller. Setting
 * value or threshold recomputes isThresholdTriggered as value >= threshold and requests a rebind.
 * Each bind maps value and threshold to indicator indices across min..max. The range, threshold
 * and icons come from attributes, and setBoundary can change the range later and clamp value.
 */
package com.zalvono.svslib.ui.preference

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.preference.PreferenceViewHolder
import com.zalvono.svslib.ui.R
import com.zalvono.svslib.ui.databinding.WidgetSvsThresholdPreferenceBinding
import com.zalvono.svslib.ui.databinding.WidgetSvsThresholdPreferenceIndicatorBinding
import com.zalvono.svslib.ui.preference.base.SVSPreference
import com.zalvono.svslib.ui.utils.dimen

open class SVSThresholdPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.preference.R.attr.preferenceStyle,
    defStyleRes: Int = 0
) : SVSPreference(context, attrs, defStyleAttr, defStyleRes) {
    private var min: Int = 0
    private var max: Int = 100

    /**
     * This count must match the 25 bindings returned by getIndicatorList, because the mapping
     * below scales into 0..indicatorAmount.
     */
    private val indicatorAmount = 25

    /**
     * With the default min of 0, -1 maps to index -1, so no indicator gets the taller threshold
     * height.
     */
    open val defaultThreshold = -1

    var threshold: Int = defaultThreshold
        set(value) {
            field = value
            isThresholdTriggered = this.value >= value
            notifyChanged()
        }

    /**
     * The default is 50 and is not read from attributes. Assigning it is not clamped; only
     * setBoundary clamps it.
     */
    var value: Int = 50
        set(value) {
            field = value
            // The flag is recomputed here and whenever threshold is assigned.
            isThresholdTriggered = value >= threshold
            // One assignment triggers two notifyChanged calls, one from the isThresholdTriggered
            // setter and one here.
            notifyChanged()
        }

    var drawableLeft: Drawable? = null
        set(value) {
            field = value
            notifyChanged()
        }

    var drawableRight: Drawable? = null
        set(value) {
            field = value
            notifyChanged()
        }

    /**
     * This has a public setter, so a direct assignment can disagree with value >= threshold until
     * value or threshold is assigned again.
     */
    var isThresholdTriggered = false
        set(value) {
            field = value
            notifyChanged()
        }

    init {
        layoutResource = R.layout.widget_svs_threshold_preference
        initAttribute(attrs)
    }

    private fun initAttribute(attrs: AttributeSet?) {
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.SVSThresholdPreference)
        min = typedArray.getInt(R.styleable.SVSThresholdPreference_android_min, 0)
        // max - min is the divisor in mapToIndicatorIndex, so the range needs max greater than
        // min.
        max = typedArray.getInt(R.styleable.SVSThresholdPreference_android_max, 100)
        threshold =
            typedArray.getInt(R.styleable.SVSThresholdPreference_threshold, defaultThreshold)
        drawableLeft =
            typedArray.getDrawable(R.styleable.SVSThresholdPreference_android_drawableLeft)
        drawableRight =
            typedArray.getDrawable(R.styleable.SVSThresholdPreference_android_drawableRight)
        typedArray.recycle()
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        val widgetSvsThresholdPreferenceBinding = WidgetSvsThresholdPreferenceBinding.bind(holder.itemView)
        updateIcon(widgetSvsThresholdPreferenceBinding)
        val list = getIndicatorList(widgetSvsThresholdPreferenceBinding)
        updateThresholdIndicator(list)
        updateIndicatorColor(list)
    }

    /**
     * Value is clamped through its setter, so the triggered flag is recomputed. Threshold is left
     * unclamped.
     */
    fun setBoundary(min: Int, max: Int) {
        this.min = min
        this.max = max
        if (value < min) {
            value = min
        } else if (value > max) {
            value = max
        }
        notifyChanged()
    }

    private fun getIndicatorList(widgetSvsThresholdPreferenceBinding: WidgetSvsThresholdPreferenceBinding): List<WidgetSvsThresholdPreferenceIndicatorBinding> {
        return widgetSvsThresholdPreferenceBinding.run {
            listOf(
                indicator0, indicator1, indicator2, indicator3, indicator4,
                indicator5, indicator6, indicator7, indicator8, indicator9,
                indicator10, indicator11, indicator12, indicator13, indicator14,
                indicator15, indicator16, indicator17, indicator18, indicator19,
                indicator20, indicator21, indicator22, indicator23, indicator24,
            )
        }
    }

    // Maps a value to the index of its indicator slot; -1 when it is at or below min.
    private fun mapToIndicatorIndex(value: Int): Int {
        // With min 0 and max 100, value 50 gives 49/100*25 = 12.25, so index 12. Value 100 gives
        // 24, value 1 gives 0, and value 0 gives -1. Values above max can yield indices past 24.
        return if (value <= min) {
            -1
        } else ((value - 1 - min).toFloat() / (max - min) * indicatorAmount).toInt()
    }

    private fun updateIcon(widgetSvsThresholdPreferenceBinding: WidgetSvsThresholdPreferenceBinding) {
        widgetSvsThresholdPreferenceBinding.leftIcon.setImageDrawable(drawableLeft)
        widgetSvsThresholdPreferenceBinding.rightIcon.setImageDrawable(drawableRight)
    }

    private fun updateThresholdIndicator(list: List<WidgetSvsThresholdPreferenceIndicatorBinding>) {
        val thresholdIndex = mapToIndicatorIndex(threshold)
        list.forEachIndexed { index, indicatorBinding ->
            indicatorBinding.root.run {
                layoutParams.apply {
                    val dimenRes =
                        if (index == thresholdIndex) R.dimen.svs_threshold_threshold_indicator_height else R.dimen.svs_threshold_indicator_height
                    height = context.dimen(dimenRes).toInt()
                }
                // The layout params are edited in place, so a layout pass is requested for the new
                // height to take effect.
                requestLayout()
            }
        }
    }

    private fun updateIndicatorColor(list: List<WidgetSvsThresholdPreferenceIndicatorBinding>) {
        val index = mapToIndicatorIndex(value)
        list.forEachIndexed { indicatorIndex, binding ->
            binding.indicator.apply {
                val colorRes = when {
                    // Indicators past the value's index get LC3. The rest get LC104 when
                    // triggered, else AC4. At or below min the index is -1, so every indicator is
                    // LC3.
                    indicatorIndex > index -> R.color.LC3
                    isThresholdTriggered -> R.color.LC104
                    else -> R.color.AC4
                }
                setImageResource(colorRes)
            }
        }
    }
}

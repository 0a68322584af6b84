/*
 * Abstract base for slider preferences. Its init reads the bounds, step, icon, tick visibility and
 * top padding from XML. On every bind it finds the SVSRangeSlider in the subclass layout and sets
 * it up from those fields and the subclass's values. Slider changes and touches go to the open
 * hooks onSliderValueChange, onStartTracking and onStopTracking, which are empty here.
 * setSliderBoundary changes the range at runtime and asks for a rebind. SimpleSummaryProvider
 * prints the values as whole numbers, with an optional unit.
 */
package com.zalvono.svslib.ui.preference

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.google.android.material.slider.LabelFormatter
import com.google.android.material.slider.RangeSlider
import com.zalvono.svslib.ui.R
import com.zalvono.svslib.ui.component.slider.SVSRangeSlider
import com.zalvono.svslib.ui.preference.base.SVSPreference

abstract class SVSBaseSliderPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.preference.R.attr.seekBarPreferenceStyle,
    defStyleRes: Int = 0
) : SVSPreference(context, attrs, defStyleAttr, defStyleRes) {
    open var isTickVisible: Boolean = false
    protected var min = 0
    protected var max = 100
    protected var stepSize: Float = 1f
    protected var slider: SVSRangeSlider? = null
    protected var iconImage: View? = null
    protected var iconDrawable: Drawable? = null
    protected var paddingTop: Int = 0
    var unitString: CharSequence = ""

    var labelFormatter: ((value: Float) -> String)? = null

    init {
        // initLayout reads the abstract sliderLayoutResource while this base constructor runs,
        // before subclass fields are set, so subclasses must return it from a getter or a
        // constant.
        initAttribute(attrs)
        initLayout()

        // The row itself is not selectable, so all input goes through the slider.
        isSelectable = false
    }

    /**
     * Stores the new range and step, applies them to any bound slider, then calls notifyChanged so
     * the row rebinds and the summary updates; setSliderBoundary(5, 5) makes min equal max, which
     * hides the slider.
     */
    open fun setSliderBoundary(min: Int, max: Int, stepSize: Float = 1f) {
        this.stepSize = stepSize
        this.min = min
        this.max = max

        updateSlider()
        notifyChanged()
    }

    protected abstract val sliderLayoutResource: Int

    abstract val values: List<Float>

    /**
     * Public wrapper, so code outside the preference can trigger the protected notifyChanged.
     */
    fun relayNotifyChanged() {
        notifyChanged()
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // Looked up again on each bind because recycled holders may hold a different view; the
        // nullable cast gives null when no R.id.slider exists.
        slider = holder.findViewById(R.id.slider) as SVSRangeSlider?
        slider?.setLabelFormatter(labelFormatter?.let { formatter -> LabelFormatter { formatter(it) } })
        updateSlider()
        iconImage = holder.findViewById(R.id.icon_image)
        // Only a configured icon is applied and made visible; otherwise the icon view keeps the
        // visibility from its layout.
        iconDrawable?.let { icon ->
            iconImage?.background = icon
            iconImage?.visibility = View.VISIBLE
            iconTint?.let { tint ->
                iconImage?.backgroundTintList = tint
            }
        }
        // Left, right and bottom padding are forced to 0, and top uses the XML value, which
        // defaults to R.dimen.M4.
        holder.itemView.setPadding(0, paddingTop, 0, 0)
    }

    private fun initAttribute(attrs: AttributeSet?) {
        context.obtainStyledAttributes(
            attrs, R.styleable.SVSBaseSliderPreference
        ).apply {
            // These defaults match the field initializers, so with no attributes the range is
            // 0..100 in steps of 1.
            min = getInt(R.styleable.SVSBaseSliderPreference_android_min, 0)
            max = getInt(R.styleable.SVSBaseSliderPreference_android_max, 100)
            stepSize = getFloat(R.styleable.SVSBaseSliderPreference_android_stepSize, 1f)
            iconDrawable = getDrawable(R.styleable.SVSBaseSliderPreference_sliderIcon)
            isTickVisible = getBoolean(R.styleable.SVSBaseSliderPreference_tickVisible, false)
            paddingTop = getDimension(
                R.styleable.SVSBaseSliderPreference_android_paddingTop,
                resources.getDimension(R.dimen.M4)
            ).toInt()
            recycle()
        }
    }

    private fun initLayout() {
        layoutResource = sliderLayoutResource
    }

    protected open fun updateSlider() {
        slider?.let { slider ->
            val isSliderVisible = min < max
            (slider.parent as? View)?.visibility = if (isSliderVisible) View.VISIBLE else View.GONE
            // activeThumbIndex is -1 when no thumb is being dragged; during a drag setup is
            // skipped, so a rebind does not reset the values under the user's finger.
            if (isSliderVisible && slider.activeThumbIndex == -1) {
                slider.values = values
                slider.valueFrom = min.toFloat()
                slider.valueTo = max.toFloat()
                slider.stepSize = stepSize
                slider.isTickVisible = isTickVisible
                // Cleared first because updateSlider runs on every bind and on every boundary
                // change, and each run would otherwise add another listener pair.
                slider.clearOnChangeListeners()
                slider.clearOnSliderTouchListeners()
                slider.addOnChangeListener { _slider, value, fromUser ->
                    onSliderValueChange(_slider as SVSRangeSlider, value, fromUser)
                }
                slider.addOnSliderTouchListener(object : RangeSlider.OnSliderTouchListener {
                    override fun onStartTrackingTouch(slider: RangeSlider) {
                        onStartTracking()
                    }

                    override fun onStopTrackingTouch(slider: RangeSlider) {
                        onStopTracking()
                    }
                })
            }
        }
    }

    /**
     * Empty hooks; a subclass must override them to store or react to the value.
     */
    protected open fun onSliderValueChange(slider: SVSRangeSlider, value: Float, fromUser: Boolean) {
    }

    protected open fun onStartTracking() {
    }

    protected open fun onStopTracking() {
    }

    /**
     * Values [20, 80] with unitString "km" give "20 km - 80 km"; a single 42.7 gives "42" because
     * toInt truncates; an empty list goes to the else branch and gives an empty string.
     */
    object SimpleSummaryProvider : Preference.SummaryProvider<SVSBaseSliderPreference> {
        override fun provideSummary(preference: SVSBaseSliderPreference): String =
            when (preference.values.size) {
                1 -> {
                    if (preference.unitString.isNotEmpty()) {
                        "${preference.values.first().toInt()} ${preference.unitString}"
                    } else {
                        "${preference.values.first().toInt()}"
                    }
                }
                else -> {
                    if (preference.unitString.isNotEmpty()) {
                        preference.values.joinToString(" - ") {
                            "${it.toInt()} ${preference.unitString}"
                        }
                    } else {
                        preference.values.joinToString(" - ") { "${it.toInt()}" }
                    }
                }
            }
    }
}

/*
 * Material range slider that reads a skip flag from the SVSRangeSlider styleable during
 * construction and, once inflation finishes, recolors thumb, tracks and ticks and sets thumb
 * radius and track height. onFinishInflate runs only after inflation from XML, so instances built
 * in code keep their default look.
 */
package com.zalvono.svslib.ui.component.slider

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

import com.google.android.material.R
import com.google.android.material.slider.RangeSlider

/**
 * A [RangeSlider] that applies a hard-coded style after inflation, unless the
 * `skipHardcodedStyle` attribute is set to true.
 */
@SuppressLint("CustomViewStyleable")
open class SVSRangeSlider @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.sliderStyle
) : RangeSlider(context, attrs, defStyleAttr) {
    /**
     * The initial true is always replaced in init; an absent attribute yields false, so styling
     * applies by default.
     */
    private var skipHardcodedStyle: Boolean = true

    init {
        initAttribute(attrs)
    }

    private fun initAttribute(attrs: AttributeSet?) {
        // Read style from attribute
        context.obtainStyledAttributes(
            attrs, com.zalvono.svslib.ui.R.styleable.SVSRangeSlider, 0, 0
        ).apply {
            skipHardcodedStyle =
                getBoolean(com.zalvono.svslib.ui.R.styleable.SVSRangeSlider_skipHardcodedStyle, false)
            // Returns the typed array to the pool; it must not be read after this.
            recycle()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        applyHardCodedStyle()
    }

    private fun applyHardCodedStyle() {
        if (skipHardcodedStyle) {
            return
        }
        val activeColor = ContextCompat.getColor(context, com.zalvono.svslib.ui.R.color.AC4)
        setThumbTintList(ColorStateList.valueOf(activeColor))
        setThumbRadius(context.resources.getDimensionPixelSize(com.zalvono.svslib.ui.R.dimen.slider_thumb_radius))

        setTrackActiveTintList(ColorStateList.valueOf(activeColor))
        setTrackInactiveTintList(
            ColorStateList.valueOf(ColorUtils.setAlphaComponent(activeColor, 97))
        )
        // Four dp converted to pixels and truncated; at density 2.75 that gives 11 pixels.
        val trackHeight = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 4f, context.resources.displayMetrics
        ).toInt()
        setTrackHeight(trackHeight)

        setTickTintList(ColorStateList.valueOf(ContextCompat.getColor(context, com.zalvono.svslib.ui.R.color.LC4)))
    }
}

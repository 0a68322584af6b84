/*
 * Tertiary variant of SVSButton that replaces the default background and foreground color lists
 * with library colors and reapplies them once its own property initializers have run.
 */
package com.zalvono.svslib.ui.component.button

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import com.google.android.material.R

/**
 * defStyleAttr defaults to the Material button style attribute.
 */
class SVSTertiaryButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.materialButtonStyle) : SVSButton(context, attrs, defStyleAttr) {
    override var defaultBgColor: ColorStateList = context.getColorStateList(com.zalvono.svslib.ui.R.color.LC12)
    override var defaultFgColor: ColorStateList = context.getColorStateList(com.zalvono.svslib.ui.R.color.LC1)

    init {
        // SVSButton's init applied the colors before the defaults above were set.
        initColors()
    }
}

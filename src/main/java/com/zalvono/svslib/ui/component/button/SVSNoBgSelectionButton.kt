/*
 * SVSButton defaulting to a transparent background and the no_bg_selection_button_fg foreground; a
 * color from XML or a setter still takes precedence.
 */
package com.zalvono.svslib.ui.component.button

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import com.google.android.material.R
import com.zalvono.svslib.ui.R as UiR

open class SVSNoBgSelectionButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.materialButtonStyle
) : SVSButton(context, attrs, defStyleAttr) {
    /**
     * A transparent background leaves only the text and icon visible unless bgColor is set.
     */
    override var defaultBgColor: ColorStateList = context.getColorStateList(android.R.color.transparent)

    override var defaultFgColor: ColorStateList = context.getColorStateList(UiR.color.no_bg_selection_button_fg)

    init {
        // SVSButton's init applied the colors before the defaults above were set.
        initColors()
    }
}

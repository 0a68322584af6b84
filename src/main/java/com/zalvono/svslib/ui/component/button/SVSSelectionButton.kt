/*
 * SVSButton using the selection_button_bg and selection_button_fg color state lists as defaults,
 * so its colors change with the view's state.
 */
package com.zalvono.svslib.ui.component.button

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import com.google.android.material.R
import com.zalvono.svslib.ui.R as UiR

open class SVSSelectionButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.materialButtonStyle
) : SVSButton(context, attrs, defStyleAttr) {
    override var defaultBgColor: ColorStateList = context.getColorStateList(UiR.color.selection_button_bg)

    /**
     * fgColor also sets iconTint, so an icon follows the same color list as the text.
     */
    override var defaultFgColor: ColorStateList = context.getColorStateList(UiR.color.selection_button_fg)

    init {
        // SVSButton's init applied the colors before the defaults above were set.
        initColors()
    }
}

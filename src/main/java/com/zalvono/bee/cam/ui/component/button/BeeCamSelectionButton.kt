/*
 * A selection icon button that takes its background and foreground color lists from app selector
 * resources. It restyles the base look with a one-dp stroke, no ripple and no elevation.
 */
package com.zalvono.bee.cam.ui.component.button

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import com.zalvono.bee.cam.R
import com.zalvono.svslib.core.util.Common
import com.zalvono.svslib.ui.component.button.SVSSelectionIconButton

class BeeCamSelectionButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.materialButtonStyle
): SVSSelectionIconButton(context, attrs, defStyleAttr) {

    override var defaultBgColor = context.getColorStateList(R.color.bc_selector_selection_button_bg)
    override var defaultFgColor = context.getColorStateList(R.color.bc_selector_selection_button_fg)

    init {
        // SVSButton's init applied the colors before the defaults above were set.
        initColors()
    }

    override fun initStyle() {
        super.initStyle()
        strokeColor = ColorStateList.valueOf(context.getColor(R.color.LC9))
        // One dp is converted to pixels for the display density, so the stroke looks the same
        // width on every screen.
        strokeWidth = Common.dpToPixel(1F)
        // A transparent ripple removes the press feedback and leaves only the selector colors to
        // show state.
        rippleColor = ColorStateList.valueOf(Color.TRANSPARENT)
        // SRC_ATOP keeps the tint inside the background's own shape rather than filling the whole
        // bounds.
        backgroundTintMode = PorterDuff.Mode.SRC_ATOP
        this.elevation = 0F
    }
}

/*
 * Final SVSButton subclass whose default colors LC12 and LC6 match SVSButton's own, re-applied
 * through initColors once the overriding properties exist.
 */
package com.zalvono.svslib.ui.component.button

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import com.google.android.material.R
import com.zalvono.svslib.ui.R as UiR

class SVSSecondaryButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.materialButtonStyle
) : SVSButton(context, attrs, defStyleAttr) {
    /**
     * An XML color stored in bgColor during SVSButton's init still wins, because the getter falls
     * back to this default only when nothing is stored.
     */
    override var defaultBgColor: ColorStateList = context.getColorStateList(UiR.color.LC12)

    override var defaultFgColor: ColorStateList = context.getColorStateList(UiR.color.LC6)

    init {
        // SVSButton's init applied the colors before the defaults above were set.
        initColors()
    }
}

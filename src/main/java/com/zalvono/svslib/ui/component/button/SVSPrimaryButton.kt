/*
 * SVSButton defaulting to the Large padding step, the AC4 background, the LC4 foreground and the
 * LF7 text appearance.
 */
package com.zalvono.svslib.ui.component.button

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import com.google.android.material.R
import com.zalvono.svslib.ui.R as UiR

open class SVSPrimaryButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.materialButtonStyle
) : SVSButton(context, attrs, defStyleAttr) {
    override var defaultBgColor: ColorStateList = context.getColorStateList(UiR.color.AC4)

    override var defaultFgColor: ColorStateList = context.getColorStateList(UiR.color.LC4)

    init {
        // Assigning buttonStyle recomputes the padding at once through its setter.
        buttonStyle = ButtonStyle.Large
        // SVSButton's init applied the colors before the defaults above were set.
        initColors()
    }

    override fun initText() {
        super.initText()

        // onFinishInflate applies this before initPadding, so the padding is computed from this
        // appearance's line height.
        setTextAppearance(UiR.style.LF7)
    }
}

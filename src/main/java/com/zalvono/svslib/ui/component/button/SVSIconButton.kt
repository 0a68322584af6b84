/*
 * SVSButton whose icon gravity is set to TEXT_START in the initStyle step of onFinishInflate,
 * after the base corner radius is applied.
 */
package com.zalvono.svslib.ui.component.button

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.R

open class SVSIconButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.materialButtonStyle
) : SVSButton(context, attrs, defStyleAttr) {

    override fun initStyle() {
        super.initStyle()

        iconGravity = ICON_GRAVITY_TEXT_START
    }
}

/*
 * Password input field that changes only the default input type of SVSInputText, combining the
 * password variation with the text class so entries are masked.
 */
package com.zalvono.svslib.ui.component.edit

import android.content.Context
import android.text.InputType
import android.util.AttributeSet

class SVSPasswordInputText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : SVSInputText(context, attrs, defStyle) {
    override val defaultInputType: Int
        get() = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
}

/*
 * An inline text preference whose only change is its input type, which is declared as the text
 * class combined with the password variation; all other behavior is inherited.
 */
package com.zalvono.svslib.ui.preference

import android.content.Context
import android.text.InputType
import android.util.AttributeSet

class SVSInlinePasswordPreference @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = androidx.preference.R.attr.preferenceStyle,
    defStyleRes: Int = 0
) : SVSInlineEditTextPreference(context, attributeSet, defStyleAttr, defStyleRes) {

    override var inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
}

/*
 * An inline text preference for IPv4 addresses. Input is checked with isValidIpv4, typing is
 * limited to digits and dots each time the row is bound, and messages for empty and malformed
 * input are preset.
 */
package com.zalvono.svslib.ui.preference

import android.content.Context
import android.text.method.DigitsKeyListener
import android.util.AttributeSet
import androidx.preference.PreferenceViewHolder
import com.zalvono.svslib.core.R
import com.zalvono.svslib.core.util.isValidIpv4
import com.zalvono.svslib.core.util.str

class SVSInlineEditIpPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.preference.R.attr.preferenceStyle,
    defStyleRes: Int = 0
) : SVSInlineEditTextPreference(context, attrs, defStyleAttr, defStyleRes) {

    override var inputType = 0x00000003
    override var emptyErrorHint: CharSequence = R.string.empty_ip_check.str(context)

    init {
        if (defaultErrorHint == null) defaultErrorHint = R.string.error_ip_format.str(context)
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // This is set after super so it replaces any key listener the parent bound. The filter
        // limits characters but not their order, so badly shaped text is left to isInputLegal.
        binding?.svsInputText?.keyListener = DigitsKeyListener.getInstance("0123456789.")
    }

    override fun isInputLegal(input: String): Boolean {
        return input.isValidIpv4()
    }
}

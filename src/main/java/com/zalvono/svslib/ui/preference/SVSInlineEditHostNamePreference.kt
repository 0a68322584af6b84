/*
 * An inline text preference that accepts only input passing isValidHost, and that presets
 * hostname-specific messages for empty and malformed input.
 */
package com.zalvono.svslib.ui.preference

import android.content.Context
import android.util.AttributeSet
import com.zalvono.svslib.core.R
import com.zalvono.svslib.core.util.isValidHost
import com.zalvono.svslib.core.util.str

open class SVSInlineEditHostNamePreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.preference.R.attr.preferenceStyle,
    defStyleRes: Int = 0
) : SVSInlineEditTextPreference(context, attrs, defStyleAttr, defStyleRes) {

    override var emptyErrorHint: CharSequence = R.string.empty_host_check.str(context)

    init {
        // The malformed-input message is filled only while it is still null, so a value already
        // set earlier is kept.
        if (defaultErrorHint == null) defaultErrorHint = R.string.bad_hostname.str(context)
    }

    override fun isInputLegal(input: String) = isValidHost(input)
}

/*
 * An inline text preference for whole numbers, with an optional inclusive range read from
 * android:min and android:max. The init block reads the range first and then derives error and
 * hint texts from it, so initHint must run after initNumberAttribute.
 */
package com.zalvono.svslib.ui.preference

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import androidx.core.content.res.getIntOrThrow
import com.zalvono.svslib.core.util.synoStr
import com.zalvono.svslib.ui.R
import com.zalvono.svslib.core.R as CoreR

class SVSInlineEditNumberPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.preference.R.attr.preferenceStyle,
    defStyleRes: Int = 0
) : SVSInlineEditTextPreference(context, attrs, defStyleAttr, defStyleRes) {

    var min: Int? = null
    var max: Int? = null

    init {
        initNumberAttribute(attrs)
        initHint()
    }

    /**
     * With min 1 and max 10, "5" passes and "11" fails. Text that is not an Int, including "" or a
     * value beyond Int range, throws and yields false. Without a range, any Int passes.
     */
    override fun isInputLegal(input: String): Boolean =
        try {
            val number = input.toInt()
            when {
                min == null || max == null -> true
                else -> number in min!!..max!!
            }
        } catch (e: NumberFormatException) {
            false
        }

    private fun initNumberAttribute(attrs: AttributeSet?) {
        // When the number class bit is missing, the whole input type is replaced, which drops any
        // other flags it held.
        if (inputType and InputType.TYPE_CLASS_NUMBER == 0) inputType = InputType.TYPE_CLASS_NUMBER

        context.obtainStyledAttributes(
            attrs, R.styleable.SVSInlineEditNumberPreference
        ).run {
            // getIntOrThrow throws when the attribute is absent, which leaves that bound null.
            try {
                min = getIntOrThrow(R.styleable.SVSInlineEditNumberPreference_android_min)
            } catch (e: IllegalArgumentException) {
                // Do nothing
            }

            try {
                max = getIntOrThrow(R.styleable.SVSInlineEditNumberPreference_android_max)
            } catch (e: IllegalArgumentException) {
                // Do nothing
            }

            // Setting only one bound is rejected, so min and max are either both null or both set.
            if ((min == null && max != null) || (min != null && max == null))
                throw IllegalArgumentException("Should apply range with min and max in the same time.")

            if (defaultErrorHint == null && min != null && max != null) defaultErrorHint = CoreR.string.input_range_between_tip.synoStr(context, *arrayOf(min.toString(), max.toString())
            )

            if (min != null && max != null) {
                // Unlike the malformed-input message, the empty-input message is always
                // overwritten with the range text.
                emptyErrorHint = CoreR.string.input_range_between_tip.synoStr(context, *arrayOf(min.toString(), max.toString())
                )
            }
            recycle()
        }
    }

    private fun initHint() {
        // A hint that was already given is kept; only an empty hint gets the range text.
        if (hint.isEmpty() && min != null && max != null) {
            hint = CoreR.string.input_range_between_tip.synoStr(context, *arrayOf(min.toString(), max.toString())
            )
        }
    }
}

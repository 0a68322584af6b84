/*
 * Edits an integer in a dialog with a numeric input field, optionally limited to an inclusive
 * min..max range read from XML attributes. Construction runs the parent's setup first, then reads
 * min, max and the initial value. It then replaces the parent's summary provider with one that
 * appends unitString. When both bounds exist, the default hint and error hint show the range, and
 * isInputInRange is handed to the dialog as its input validator. A saved entry is parsed into
 * value, whose setter calls notifyChanged so the summary refreshes.
 */
package com.zalvono.svslib.ui.preference

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.getIntOrThrow
import androidx.preference.Preference
import androidx.preference.R
import com.zalvono.svslib.core.util.synoStr
import com.zalvono.svslib.ui.utils.withEditText

class SVSEditNumberPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.editTextPreferenceStyle,
    defStyleRes: Int = 0
) : SVSEditTextPreference(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * With value 10 and unitString "sec" the summary is "10 sec"; with an empty unitString it is
     * just "10".
     */
    object SimpleUnitSummaryProvider : Preference.SummaryProvider<SVSEditNumberPreference> {
        override fun provideSummary(preference: SVSEditNumberPreference): String {
            return if (preference.unitString.isNotEmpty())
                "${preference.value} ${preference.unitString}"
            else
                preference.value.toString()
        }
    }

    var min: Int? = null
    var max: Int? = null

    // append after input value, like 11 %, 10 sec
    var unitString: CharSequence = ""
    /**
     * -1 remains when the android:value attribute does not provide a value.
     */
    public var value: Int = -1
        set(value) {
            field = value
            notifyChanged()
        }

    override fun getDefaultHint(): CharSequence {
        return if (min == null || max == null) {
            ""
        } else {
            com.zalvono.svslib.core.R.string.input_range_between_tip.synoStr(
                context,
                min.toString(),
                max.toString()
            )
        }
    }

    override fun getDefaultErrorHint(): CharSequence {
        return if (min == null || max == null) {
            ""
        } else {
            com.zalvono.svslib.core.R.string.input_range_between_tip.synoStr(
                context,
                min.toString(),
                max.toString()
            )
        }
    }

    init {
        initAttribute(attrs)

        summaryProvider = SimpleUnitSummaryProvider
    }

    private fun initAttribute(attrs: AttributeSet?) {
        context.obtainStyledAttributes(
            attrs,
            com.zalvono.svslib.ui.R.styleable.SVSEditNumberPreference
        ).apply {
            try {
                // getIntOrThrow throws IllegalArgumentException when the attribute is absent, so
                // min stays null in that case.
                min = getIntOrThrow(com.zalvono.svslib.ui.R.styleable.SVSEditNumberPreference_android_min)
            } catch (e: IllegalArgumentException) {
            }
            try {
                max = getIntOrThrow(com.zalvono.svslib.ui.R.styleable.SVSEditNumberPreference_android_max)
            } catch (e: IllegalArgumentException) {
            }
            // A range needs both ends, so setting only android:min or only android:max makes
            // construction throw.
            if ((min != null && max == null) || (min == null && max != null)) {
                throw IllegalArgumentException("Should apply range with min and max in the same time.")
            }

            value = getInt(com.zalvono.svslib.ui.R.styleable.SVSEditNumberPreference_android_value, -1)
        }.recycle()
    }

    private fun isInputInRange(input: String): Boolean {
        // Example with min 0 and max 100: "100" passes because the range is inclusive, and "150"
        // fails. "abc", or a number too large for Int, makes toInt throw, which is returned as
        // false. With no range, any parsable Int passes.
        return try {
            val number = input.toInt()
            return if (min != null && max != null) (min!!..max!!).contains(number) else true
        } catch (e: NumberFormatException) {
            false
        }
    }

    override fun showEditTextDialog(): AlertDialog {
        return AlertDialog.Builder(context)
            .setTitle(dialogTitle)
            .withEditText(
                value.toString(),
                getHint(),
                inputType = InputType.TYPE_CLASS_NUMBER
            )
            .setInputValidator(::isInputInRange)
            .setErrorHint(getErrorHint())
            .setPositiveButton(com.zalvono.svslib.ui.R.string.str_save) { _, _, newText ->
                if (callChangeListener(newText)) {
                    // The change listener receives the entered String rather than an Int, and
                    // value is set only when the listener accepts it.
                    value = newText.toInt()
                }
                true
            }
            .setNegativeButton(com.zalvono.string.R.string.str_cancel) { _, _, _ -> }
            .show()
    }
}

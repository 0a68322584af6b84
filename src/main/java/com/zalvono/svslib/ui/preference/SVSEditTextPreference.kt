/*
 * Provides a preference that opens an input dialog on click and stores the confirmed text.
 * SimpleSummaryProvider shows that text as the summary. XML attributes supply the hint, the dialog
 * title and a maximum length during construction. Hints are resolved at each call: an explicit
 * hint or error hint wins, and otherwise the overridable getDefaultHint and getDefaultErrorHint
 * are asked, which lets subclasses derive them from their own state. Subclasses can also replace
 * showEditTextDialog to build a different dialog.
 */
package com.zalvono.svslib.ui.preference

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.getIntOrThrow
import androidx.preference.Preference
import androidx.preference.R
import com.zalvono.svslib.ui.preference.base.SVSPreference
import com.zalvono.svslib.ui.utils.withEditText

/**
 * Preference that edits its text in a dialog with an input field.
 */
@Suppress("MemberVisibilityCanBePrivate", "CanBeParameter")
open class SVSEditTextPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.editTextPreferenceStyle,
    defStyleRes: Int = 0
) : SVSPreference(context, attrs, defStyleAttr, defStyleRes) {

    // Hints
    private var hint: CharSequence? = null
    private var errorHint: CharSequence? = null

    /**
     * Both defaults are empty, so without an attribute or a setter call the dialog gets an empty
     * hint and error hint.
     */
    private val defaultHint: CharSequence = ""

    private val defaultErrorHint: CharSequence = ""

    // Dialog
    private var _dialogTitle: String? = null

    var dialogTitle: String?
        get() {
            return _dialogTitle
        }
        set(value) {
            this._dialogTitle = value
        }

    // Input text
    var maxLength: Int? = null

    // Text validator
    var textValidator: ((String) -> Boolean)? = null

    // Preference value
    open var text: CharSequence = ""
        set(value) {
            field = value
            notifyChanged()
        }

    init {
        initAttribute(attrs)

        summaryProvider = SimpleSummaryProvider
    }

    fun setHint(hint: CharSequence?) {
        this.hint = hint
    }

    /**
     * Resolved on every call rather than stored, so an override of getDefaultHint is consulted
     * each time a dialog is built.
     */
    fun getHint(): CharSequence {
        return hint ?: getDefaultHint()
    }

    fun setErrorHint(errorHint: CharSequence?) {
        this.errorHint = errorHint
    }

    fun getErrorHint(): CharSequence {
        return errorHint ?: getDefaultErrorHint()
    }

    open fun getDefaultHint(): CharSequence {
        return defaultHint
    }

    open fun getDefaultErrorHint(): CharSequence {
        return defaultErrorHint
    }

    private fun initAttribute(attrs: AttributeSet?) {
        context.obtainStyledAttributes(
            attrs,
            com.zalvono.svslib.ui.R.styleable.SVSEditTextPreference
        ).apply {
            hint = getString(com.zalvono.svslib.ui.R.styleable.SVSEditTextPreference_android_hint)

            dialogTitle = getString(com.zalvono.svslib.ui.R.styleable.SVSEditTextPreference_android_dialogTitle)
            // Without android:dialogTitle, the preference's android:title is reused as the dialog
            // title; if both are missing it stays null.
            if (dialogTitle == null) {
                dialogTitle = getString(com.zalvono.svslib.ui.R.styleable.SVSEditTextPreference_android_title)
            }

            // An absent android:maxLength makes getIntOrThrow throw, which leaves maxLength null,
            // and that null is what withEditText receives.
            maxLength =
                try {
                    getIntOrThrow(com.zalvono.svslib.ui.R.styleable.SVSEditTextPreference_android_maxLength)
                } catch (e: Exception) {
                    null
                }
        }.recycle()
    }

    override fun onClick() {
        super.onClick()
        // Runs after the base click handling; every click builds and shows a new dialog.
        showEditTextDialog()
    }

    open protected fun showEditTextDialog(): AlertDialog {
        return AlertDialog.Builder(context)
            .setTitle(dialogTitle)
            .withEditText(
                text,
                getHint(),
                maxLength = maxLength
            )
            .setErrorHint(getErrorHint())
            .apply {
                // The validator is installed only when one is set; otherwise setInputValidator is
                // not called on the builder.
                if (textValidator != null) {
                    setInputValidator(textValidator!!)
                }
            }
            .setPositiveButton(com.zalvono.svslib.ui.R.string.str_save) { _, _, newText ->
                if (callChangeListener(newText)) {
                    text = newText
                }
                true
            }
            .setNegativeButton(com.zalvono.sylib.core.R.string.str_cancel) { _, _, _ -> }
            .show()
    }

    object SimpleSummaryProvider : Preference.SummaryProvider<SVSEditTextPreference> {
        override fun provideSummary(preference: SVSEditTextPreference): CharSequence {
            return preference.text
        }
    }
}

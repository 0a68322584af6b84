/*
 * Builds an AlertDialog around one SVSInputText. OK stays disabled until the text passes a
 * validator, and the dialog stays open until the positive listener agrees to close it. Buttons are
 * registered on the wrapped builder without listeners, and show() attaches the real click handling
 * and text watching once the buttons exist. A shared SVSEditTextDialogStatus lets the listeners
 * read and set the field's error state and hint.
 */
package com.zalvono.svslib.ui.utils

import android.widget.FrameLayout
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.zalvono.svslib.ui.component.edit.SVSInputText

class SVSEditTextDialogBuilder(
    val builder: AlertDialog.Builder,
    private val editText: SVSInputText
) {
    private var positiveResId = com.zalvono.sylib.core.R.string.str_ok
    private var negativeResId = com.zalvono.sylib.core.R.string.str_cancel
    /**
     * Accepts everything by default, so any non-empty text enables OK.
     */
    private var inputValidChecker: (String) -> Boolean = { true }

    private var positiveListener: ((AlertDialog, SVSEditTextDialogStatus, String) -> Boolean)? = null
    private var negativeListener: ((AlertDialog, SVSEditTextDialogStatus, String) -> Unit)? = null

    /**
     * One instance is handed to both button listeners and used by the text watcher, so error
     * changes made anywhere act on the same edit text.
     */
    private val dialogStatus = SVSEditTextDialogStatus(editText)

    fun setInputValidator(
        inputValidChecker: (String) -> Boolean
    ): SVSEditTextDialogBuilder {
        this.inputValidChecker = inputValidChecker
        return this
    }

    fun setErrorHint(errorHint: CharSequence): SVSEditTextDialogBuilder {
        dialogStatus.errorHint = errorHint
        return this
    }

    /**
     * The [listener] function will be called on the OK button clicked.
     * Returns true to close the dialog, or false to keep the dialog open for fixing the input.
     */
    fun setPositiveButton(
        @StringRes resId: Int,
        listener: (AlertDialog, SVSEditTextDialogStatus, String) -> Boolean
    ): SVSEditTextDialogBuilder {
        positiveResId = resId
        // Registers a null listener here. The click handler set on the button in show() replaces
        // the builder's handling, so the dialog closes only when the listener returns true.
        builder.setPositiveButton(resId, null)
        positiveListener = listener
        return this
    }

    fun setNegativeButton(
        @StringRes resId: Int,
        listener: (AlertDialog, SVSEditTextDialogStatus, String) -> Unit
    ): SVSEditTextDialogBuilder {
        negativeResId = resId
        builder.setNegativeButton(resId, null)
        negativeListener = listener
        return this
    }

    fun show(): AlertDialog {
        // Buttons can only be looked up after the dialog is shown, so everything below that uses
        // them must follow this call.
        val dialog = builder.create().apply { show() }
        setEditTextLayout()

        editText.showSoftInput()
        editText.isError = false
        // OK starts disabled and is re-evaluated on every edit. Empty text leaves it disabled with
        // no error. Non-empty text enables it only if the validator passes, and a failure marks
        // the field as an error and shows the stored error hint.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.let { btnPositive ->
            btnPositive.isEnabled = false
            editText.addTextChangedListener { editable ->
                btnPositive.isEnabled = false
                editText.isError = false
                if (editable.isNotEmpty()) {
                    btnPositive.isEnabled = inputValidChecker(editable).apply {
                        dialogStatus.isError = !this
                        editText.errorHint = if (this) "" else dialogStatus.errorHint
                    }
                }
            }
            btnPositive.setOnClickListener {
                editText.hideSoftInput()
                val userInput = editText.text.toString()
                // With no positive listener the result is null rather than true, so the dialog
                // stays open.
                if (positiveListener?.invoke(dialog, dialogStatus, userInput) == true) {
                    dialog.dismiss()
                }
            }
            // Posted so the initial text is selected after the current layout has run. SVSInputText
            // sets that text by an earlier post too, so it is in place here and is checked as well.
            editText.post {
                val initialText = editText.text.toString()
                // Empty initial text keeps OK disabled without calling the validator.
                btnPositive.isEnabled = initialText.isNotEmpty() && inputValidChecker(initialText)
                editText.selectAll()
            }
        }
        // The negative listener is optional and receives the current text; the dialog is dismissed
        // either way.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.setOnClickListener {
            val userInput = editText.text.toString()
            negativeListener?.invoke(dialog, dialogStatus, userInput)
            dialog.dismiss()
        }
        return dialog
    }

    private fun setEditTextLayout() {
        // Sets the left and right margins to the M6 dimension when the field has FrameLayout
        // params.
        editText.layoutParams = (editText.layoutParams as? FrameLayout.LayoutParams)?.apply {
            val margin = builder.context.dimen(com.zalvono.svslib.ui.R.dimen.M6).toInt()
            rightMargin = margin
            leftMargin = margin
        }
    }

    /**
     * Setting errorHint stores it and shows it on the field at once, while isError reads and
     * writes the field's own error flag.
     */
    class SVSEditTextDialogStatus(
        val editText: SVSInputText
    ) {
        var errorHint: CharSequence = ""
            set(value) {
                field = value
                editText.errorHint = field
            }

        var isError: Boolean
            get() = editText.isError
            set(value) { editText.isError = value }
    }
}

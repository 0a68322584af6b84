/*
 * A LinearLayout row that is Checkable by handing toggle, isChecked and setChecked to its
 * CheckedTextView text1, so a list that checks this row changes that text view's checked state.
 */
package com.zalvono.svslib.ui.component.textview

import android.content.Context
import android.util.AttributeSet
import android.widget.Checkable
import android.widget.CheckedTextView
import android.widget.LinearLayout
import com.zalvono.svslib.ui.databinding.SelectDialogSinglechoiceWithSummaryBinding

class SelectDialogSingleChoiceWithSummary @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), Checkable {
    /**
     * Bound lazily on first access, so the text1 child must already be inflated when any Checkable
     * method is first called.
     */
    private val binding by lazy { SelectDialogSinglechoiceWithSummaryBinding.bind(this) }

    val checkedTextView: CheckedTextView
        get() = binding.text1

    override fun toggle() {
        checkedTextView.toggle()
    }

    override fun isChecked(): Boolean {
        return checkedTextView.isChecked
    }

    override fun setChecked(checked: Boolean) {
        checkedTextView.isChecked = checked
    }
}

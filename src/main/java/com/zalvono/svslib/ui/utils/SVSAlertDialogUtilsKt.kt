/*
 * Extends AlertDialog.Builder with two additions: a single-choice list whose rows can show a
 * summary line, and an SVSInputText set as the dialog's view. The second returns an
 * SVSEditTextDialogBuilder that handles validation and the buttons.
 */
@file:JvmName("SVSAlertDialogUtilsKt")

package com.zalvono.svslib.ui.utils

import android.content.DialogInterface
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zalvono.svslib.ui.R
import com.zalvono.svslib.ui.component.edit.SVSInputText

/**
 * Sets single choice items where each item shows a summary below its text.
 * - The [Pair.first] String is the text of the item.
 * - The [Pair.second] String is the summary, shown only when it is not empty.
 */
internal fun AlertDialog.Builder.setSingleChoiceItemsWithSummary(
    items: List<Pair<String, String?>>,
    checkedItem: Int,
    listener: DialogInterface.OnClickListener
): AlertDialog.Builder {
    // Converts twelve density-independent pixels to pixels, truncated by toInt; for example, a
    // density of 2.0 gives 24.
    val padding = (12 * context.resources.displayMetrics.density).toInt()
    return setSingleChoiceItems(
        object : ArrayAdapter<CharSequence>(
            context,
            R.layout.select_dialog_singlechoice_with_summary,
            android.R.id.text1,
            items.map { it.first }
        ) {
            // Takes the adapter's row built from the layout with text1, then fills its summary
            // view from the same position in items, so the row layout must contain
            // android.R.id.summary.
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getView(position, convertView, parent)
                val summary = view.findViewById<TextView>(android.R.id.summary)
                val item = items[position]
                // A null or empty summary is hidden, and the row gets equal top and bottom
                // padding, for example 24 and 24. With a summary, the bottom padding is 0 so the
                // summary closes the row.
                summary.visibility = if (!item.second.isNullOrEmpty()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                summary.text = item.second
                view.setPadding(
                    view.paddingStart,
                    padding,
                    view.paddingEnd,
                    if (!item.second.isNullOrEmpty()) 0 else padding
                )
                return view
            }
        },
        checkedItem,
        listener
    )
}

/**
 * Applies the initial text, hint, input type and optional maximum length to a new SVSInputText
 * before it becomes the dialog's view.
 */
fun AlertDialog.Builder.withEditText(
    text: CharSequence = "",
    hint: CharSequence = "",
    inputType: Int = InputType.TYPE_CLASS_TEXT,
    maxLength: Int? = null
): SVSEditTextDialogBuilder {
    return SVSInputText(context).run {
        this.text = text
        this.hint = hint
        this.inputType = inputType
        this.maxLength = maxLength
        setView(this)
        SVSEditTextDialogBuilder(this@withEditText, this)
    }
}

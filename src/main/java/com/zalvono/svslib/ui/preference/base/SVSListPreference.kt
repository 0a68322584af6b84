/*
 * Shows a list preference as a single-choice dialog in which each entry can carry a summary line,
 * and changes the value only when Save is pressed. onClick pairs each entry title with the summary
 * at the same index and preselects the current value. A tap records the chosen index and enables
 * Save. Save passes the chosen value to callChangeListener and stores it only if the listener
 * accepts.
 */
package com.zalvono.svslib.ui.preference.base

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.app.AlertDialog
import androidx.preference.ListPreference
import androidx.preference.PreferenceViewHolder
import com.zalvono.svslib.ui.R as SynologyR
import com.zalvono.svslib.ui.preference.SVSPreferenceHelperInterface
import com.zalvono.svslib.ui.utils.setSingleChoiceItemsWithSummary

class SVSListPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.preference.R.attr.dialogPreferenceStyle,
    defStyleRes: Int = 0
) : ListPreference(context, attrs, defStyleAttr, defStyleRes), SVSPreferenceHelperInterface {
    /**
     * -1 means no row has been tapped in the open dialog. A real index is 0 up to entries.size -
     * 1.
     */
    private var newValueIndex: Int = -1
    /**
     * Matched to entries by index. If the array is null or shorter than entries, the missing
     * entries get a null summary through getOrNull.
     */
    var entrySummaries: Array<String>? = null

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super<ListPreference>.onBindViewHolder(holder)
        super<SVSPreferenceHelperInterface>.onBindViewHolder(holder)
    }

    override fun onClick() {
        // Reset on each open so a choice from an earlier, cancelled dialog cannot be saved.
        newValueIndex = -1

        val preference = this

        val items = entries.mapIndexed { index, title ->
            title.toString() to entrySummaries?.getOrNull(index)
        }

        // getButton is called after show(), because the dialog creates its buttons when it is
        // shown.
        val button = AlertDialog.Builder(context)
            .setTitle(dialogTitle ?: title)
            .setSingleChoiceItemsWithSummary(items, entryValues.indexOf(this.value)) { dialog, i ->
                (dialog as? AlertDialog)?.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled = true
                preference.newValueIndex = i
            }
            .setPositiveButton(SynologyR.string.str_save) { _, _ ->
                val index = preference.newValueIndex
                // If the current value is preselected and Save is pressed without a tap, index
                // stays -1 and nothing is written. For example, with value "b" at index 1, nothing
                // changes.
                if (index != -1
                    && preference.callChangeListener(preference.entryValues[index].toString())
                ) {
                    // Reached only after the listener accepts, so a rejected value leaves the
                    // stored value as it was.
                    preference.setValueIndex(index)
                }
            }
            .setNegativeButton(SynologyR.string.str_cancel, null)
            .show()
            .getButton(AlertDialog.BUTTON_POSITIVE)

        // Saving is only possible once a valid entry is selected
        button?.isEnabled = entryValues.indexOf(this.value) != -1
    }
}

/*
 * Confirmation before removing a saved connection; Cancel or dismissing the dialog runs nothing,
 * so the removal happens only through onConfirm.
 */
package com.zalvono.sylibx.switchaccount.core.ui.util

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.zalvono.sylibx.switchaccount.core.R

object AlertDialogUtil {
    /** Asks before a saved connection is removed; [onConfirm] runs on Remove. */
    fun showConfirmRemoveRecordAlertDialog(activity: Activity, onConfirm: () -> Unit) {
        AlertDialog.Builder(activity)
            .setMessage(R.string.str_confirm_remove_connection)
            .setPositiveButton(R.string.str_remove) { _, _ -> onConfirm() }
            .setNegativeButton(R.string.str_cancel, null)
            .show()
    }
}

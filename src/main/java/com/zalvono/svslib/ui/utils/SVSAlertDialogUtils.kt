/*
 * Shows a non-cancelable dialog asking whether to leave the page and lose changes, calling back
 * only when the user confirms.
 */
package com.zalvono.svslib.ui.utils

import android.app.Activity
import androidx.annotation.UiThread
import androidx.appcompat.app.AlertDialog
import com.zalvono.string.R

object SVSAlertDialogUtils {

    @UiThread
    fun showConfirmLostDialog(
        activity: Activity,
        onConfirmListener: () -> Unit
    ) {
        // Cancel only dismisses, and OK runs the callback; back presses and outside taps do
        // nothing because the dialog is not cancelable.
        AlertDialog.Builder(activity)
            .setTitle(com.zalvono.svslib.core.R.string.leave_page)
            .setMessage(com.zalvono.svslib.core.R.string.confirm_lostchange)
            .setNegativeButton(R.string.str_cancel) { dialogInterface, _ ->
                dialogInterface.dismiss()
            }.setPositiveButton(R.string.str_ok) { _, _ ->
                onConfirmListener()
            }.setCancelable(false)
            .show()
    }
}

/*
 * Builds the two follow-up alerts of the phone consent flow straight from AlertDialog.Builder,
 * each shown at once on the given context; neither keeps any state.
 */
package com.zalvono.sylibx.gdprhelper.internal

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.zalvono.sylibx.gdprhelper.R

/** The follow-up alerts of the consent dialog on a phone. */
internal object ViewGenerator {
    fun showRequireAcceptPrivacyDialog(context: Context) {
        AlertDialog.Builder(context)
            .setMessage(R.string.ext_err_agree_gdpr_first)
            .setPositiveButton(R.string.str_ok, null)
            .show()
    }

    /**
     * Only OK runs onConfirm, which gets the dialog and the clicked button; Cancel or a dismissal
     * just closes the alert.
     */
    fun showConfirmDisableUdcDialog(context: Context, onConfirm: (DialogInterface, Int) -> Unit) {
        AlertDialog.Builder(context)
            .setMessage(R.string.str_gdpr_firebase_off_tip)
            .setPositiveButton(R.string.str_ok, onConfirm)
            .setNegativeButton(R.string.str_cancel, null)
            .show()
    }
}

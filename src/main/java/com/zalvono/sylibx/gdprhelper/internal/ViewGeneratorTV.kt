/*
 * Shows the two TV follow-up alerts as AlertFragment instances added to the given FragmentManager.
 * Both public methods go through show, which puts the message resource in the fragment's arguments
 * and hands the confirm action to the instance.
 */
package com.zalvono.sylibx.gdprhelper.internal

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.zalvono.sylibx.gdprhelper.R

/** The follow-up alerts of the consent dialog on a TV, as fragments so they take the remote's focus. */
internal object ViewGeneratorTV {
    class AlertFragment : DialogFragment() {
        var onConfirm: (() -> Unit)? = null

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val builder = AlertDialog.Builder(requireContext())
                .setMessage(requireArguments().getInt(ARG_MESSAGE))
                .setPositiveButton(R.string.str_ok) { _, _ -> onConfirm?.invoke() }
            // A null onConfirm makes a plain notice with OK alone; with an action the user also
            // gets Cancel, which only closes the alert.
            if (onConfirm != null) builder.setNegativeButton(R.string.str_cancel, null)
            return builder.create()
        }
    }

    private const val ARG_MESSAGE = "message"

    /**
     * Both kinds of alert are added under the same tag, gdpr_alert.
     */
    private fun show(fragmentManager: FragmentManager, message: Int, onConfirm: (() -> Unit)?) {
        AlertFragment().apply {
            arguments = Bundle().apply { putInt(ARG_MESSAGE, message) }
            this.onConfirm = onConfirm
        }.show(fragmentManager, "gdpr_alert")
    }

    fun showRequireAcceptPrivacyDialog(fragmentManager: FragmentManager) =
        show(fragmentManager, R.string.ext_err_agree_gdpr_first, null)

    fun showConfirmDisableUdcDialog(fragmentManager: FragmentManager, onConfirm: () -> Unit) =
        show(fragmentManager, R.string.str_gdpr_firebase_off_tip, onConfirm)
}

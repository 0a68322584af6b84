/*
 * Builds the consent dialog that GDPRHelper.checkAgreement shows. Its message joins the general
 * terms with a paragraph naming the analytics service from the app type. Both buttons are created
 * with null listeners and get their real handlers once the dialog shows. Each press calls
 * onButton, which passes the fragment, the activity as Callbacks and the answer to
 * UnifyButtonListener. newInstance packs the caller's bundle and the orientation settings into the
 * fragment arguments, and getBundle returns that bundle.
 */
package com.zalvono.sylibx.gdprhelper.internal

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.zalvono.sylibx.gdprhelper.GDPRHelper
import com.zalvono.sylibx.gdprhelper.R

/**
 * Asks for the agreement to the privacy statement and to usage-data collection; the buttons go
 * through UnifyButtonListener, which decides whether the dialog may close.
 */
internal class GdprDialogFragment : DialogFragment(), IDialog {

    /**
     * Returns the bundle the caller gave to newInstance, or null if none was passed.
     */
    override fun getBundle(): Bundle? = arguments?.getBundle(ARG_BUNDLE)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back presses and outside touches cannot close it, so the dialog ends only through its
        // buttons.
        isCancelable = false
        val context = requireContext()
        val appType = GDPRHelper.getAppType(context)
        // A nameResourceId of 0 has no string to look up, so the service name is left empty.
        val udcName = if (appType.nameResourceId != 0) getString(appType.nameResourceId) else ""
        val message = getString(R.string.str_gdpr_tos_content) + "\n\n" + getString(R.string.str_gdpr_tos_content_firebase, udcName)
        val dialog = AlertDialog.Builder(context)
            .setTitle(R.string.str_gdpr_tos_title)
            .setMessage(message)
            .setPositiveButton(R.string.str_gdpr_tos_btn_agree, null)
            .setNegativeButton(R.string.str_gdpr_tos_btn_skip, null)
            .create()
        // The buttons are handled here so that a refused answer can leave the dialog open.
        dialog.setOnShowListener {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener { onButton(true) }
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener { onButton(false) }
        }
        return dialog
    }

    private fun onButton(isPositive: Boolean) {
        // If the activity is not a Callbacks, the press does nothing and the dialog stays open.
        val callbacks = requireActivity() as? GDPRHelper.Callbacks ?: return
        UnifyButtonListener.onButtonClicked(requireContext(), parentFragmentManager, this, callbacks, isPositive)
    }

    companion object {
        private const val ARG_BUNDLE = "bundle"

        /**
         * orientation is the activity's requested orientation from before checkAgreement may have
         * forced portrait.
         */
        fun newInstance(bundle: Bundle?, changeOrientation: Boolean, orientation: Int) = GdprDialogFragment().apply {
            arguments = Bundle().apply {
                putBundle(ARG_BUNDLE, bundle)
                putBoolean("change_orientation", changeOrientation)
                putInt("orientation", orientation)
            }
        }
    }
}

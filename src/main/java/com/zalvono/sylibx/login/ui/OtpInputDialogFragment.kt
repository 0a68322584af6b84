/*
 * Builds an AlertDialog around dialog_enter_otp. Its OK sends the trimmed code and the trust
 * choice to the activity, while Cancel, back or a tap outside report a cancel. newInstance puts
 * the message and the trust-device flag in the arguments, so a recreated dialog rebuilds the same.
 */
package com.zalvono.sylibx.login.ui

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * Asks for the 2-step verification code (and whether to trust this device) and hands it to the
 * hosting activity.
 */
class OtpInputDialogFragment : DialogFragment() {

    interface OtpDialogCallBack {
        fun onOtpTextInput(input: String, isTrust: Boolean)
        fun onOtpCancel()
    }

    /**
     * Looked up on each use, so after recreation it reaches the new activity; an activity that
     * does not implement the interface gets no callback.
     */
    private val callBack: OtpDialogCallBack?
        get() = activity as? OtpDialogCallBack

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val view = layoutInflater.inflate(R.layout.dialog_enter_otp, null)
        val otp = view.findViewById<EditText>(R.id.otp)
        val trust = view.findViewById<CheckBox>(R.id.trust_check)
        view.findViewById<View>(R.id.trust_layout).visibility =
            if (args.getBoolean(ARG_SUPPORT_TRUST_DEVICE)) View.VISIBLE else View.GONE
        // The checkbox follows its row, so both show only when the server supports trusted
        // devices.
        trust.visibility = view.findViewById<View>(R.id.trust_layout).visibility
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.enter_otp_code)
            .setMessage(args.getInt(ARG_MESSAGE))
            .setView(view)
            .setPositiveButton(R.string.str_ok) { _, _ ->
                callBack?.onOtpTextInput(otp.text.toString().trim(), trust.isChecked)
            }
            .setNegativeButton(R.string.str_cancel) { _, _ -> callBack?.onOtpCancel() }
            .create()
    }

    /**
     * Back or a tap outside cancels the dialog without a button click, so this reports it as a
     * cancel too.
     */
    override fun onCancel(dialog: android.content.DialogInterface) {
        super.onCancel(dialog)
        callBack?.onOtpCancel()
    }

    companion object {
        private const val ARG_MESSAGE = "message"
        private const val ARG_SUPPORT_TRUST_DEVICE = "support_trust_device"

        fun newInstance(@StringRes messageRes: Int, isSupportTrustDevice: Boolean) = OtpInputDialogFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_MESSAGE, messageRes)
                putBoolean(ARG_SUPPORT_TRUST_DEVICE, isSupportTrustDevice)
            }
        }
    }
}

/*
 * Shows alert dialogs as retained DialogFragments whose title, message, cancellability and button
 * texts travel in an arguments Bundle. The Builder hands that Bundle, a FragmentManager and
 * optional callbacks to a new AlertFragment, and show() then adds it under one fixed tag. When the
 * dialog is created, a DialogProvider (the parent fragment first, then the host context) can
 * supply the dialog for the request code. Otherwise buildAlertDialog makes one from the Bundle.
 * Button clicks, cancels and dismisses reach callbacks only if they implement the matching
 * callback interface.
 */
package com.zalvono.sylibx.sycertificatemanager.util

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.util.Log
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

object AlertDialogHelper : AbstractAlertDialogHelper {
    class Builder(context: Context, requestCode: Int = -1) :
        AbstractAlertDialogHelper.AbstractBuilder(context, requestCode) {
        override fun build(): AbstractAlertDialogHelper.IAlertFragment {
            // A missing FragmentManager fails here at build time, not later in show().
            val supportFragmentManager = mSupportFragmentManager
                ?: throw RuntimeException("need to set FragmentManager before build")
            val args = argsBundle
            val fragmentCallbacks = mCallbacks
            return AlertFragment().apply {
                arguments = args
                setFragmentManager(supportFragmentManager)
                setCallbacks(fragmentCallbacks)
            }
        }
    }

    class AlertFragment : DialogFragment(), AbstractAlertDialogHelper.IAlertFragment {
        private var callbacks: AbstractAlertDialogHelper.Callbacks? = null
        private var provider: AbstractAlertDialogHelper.DialogProvider? = null
        private var mDialog: AlertDialog? = null
        private var mFragmentManager: FragmentManager? = null
        private var requestCode: Int = -1

        override fun onAttach(context: Context) {
            super.onAttach(context)
            mDialog = null
            provider = null
            // A parent fragment that is a provider wins over a providing activity. mDialog was
            // cleared above, so a dialog from an earlier attach is never reused.
            provider = when {
                parentFragment is AbstractAlertDialogHelper.DialogProvider ->
                    parentFragment as AbstractAlertDialogHelper.DialogProvider
                context is AbstractAlertDialogHelper.DialogProvider -> context
                else -> null
            }
            // Retaining the instance keeps the callbacks field across configuration changes,
            // because callbacks are not stored in the arguments Bundle.
            retainInstance = true
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val args = checkNotNull(arguments)
            requestCode = args.getInt("ARG_REQUEST_CODE", -1)
            // With the default request code -1, callbacks are dropped, so no click, cancel or
            // dismiss callback can fire for that dialog.
            if (requestCode == -1) callbacks = null
            if (provider != null) {
                mDialog = provider?.getDialog(requestCode)
            }
            if (mDialog == null) {
                mDialog = buildAlertDialog(
                    requireActivity(),
                    args,
                    requestCode,
                    callbacks
                )
            }
            // Both flags must be false to block touch-outside cancel and back-press cancel. The
            // Bundle default is true, so a dialog is cancellable unless the flag was set.
            if (!args.getBoolean("ARG_IS_CANCELLABLE", true)) {
                mDialog?.setCanceledOnTouchOutside(false)
            }
            isCancelable = args.getBoolean("ARG_IS_CANCELLABLE", true)
            // Clears any listeners a provided dialog may already carry.
            mDialog?.setOnCancelListener(null)
            mDialog?.setOnDismissListener(null)
            return mDialog!!
        }

        override fun onStart() {
            super.onStart()
            // By onStart the dialog has been created, so the message TextView can be found.
            // LinkMovementMethod makes links in a spanned message clickable.
            mDialog?.findViewById<TextView>(android.R.id.message)?.apply {
                movementMethod = LinkMovementMethod.getInstance()
            }
        }

        override fun onDestroyView() {
            val dialog = dialog
            // Clearing the dismiss message keeps the retained fragment's dialog from being
            // dismissed when its view is torn down during a configuration change.
            if (dialog != null && retainInstance) {
                dialog.setDismissMessage(null)
            }
            super.onDestroyView()
        }

        override fun onDismiss(dialog: DialogInterface) {
            super.onDismiss(dialog)
            (callbacks as? AbstractAlertDialogHelper.DismissCallbacks)?.onDialogDismiss(requestCode)
        }

        override fun onCancel(dialog: DialogInterface) {
            super.onCancel(dialog)
            (callbacks as? AbstractAlertDialogHelper.CancelCallbacks)?.onDialogCanceled(requestCode)
        }

        override fun setFragmentManager(fm: FragmentManager) {
            mFragmentManager = fm
        }

        fun setCallbacks(callbacks: AbstractAlertDialogHelper.Callbacks?) {
            this.callbacks = callbacks
        }

        override fun show() {
            val fragmentManager = mFragmentManager
                ?: throw RuntimeException("FragmentManager is not set yet")
            // show() throws IllegalStateException when the FragmentManager has already saved its
            // state. The failure is only logged, so the dialog never appears and no callback runs.
            try {
                show(fragmentManager, TAG)
            } catch (ignored: IllegalStateException) {
                Log.e(TAG, "show AlertSupportFragment fail")
            }
        }

        companion object {
            private const val TAG = "AlertDialogHelper"
        }
    }

    // Button types passed to ClickCallbacks: 0 positive, 1 negative, 2 neutral
    private fun buildAlertDialog(
        context: Context,
        args: Bundle,
        requestCode: Int,
        callbacks: AbstractAlertDialogHelper.Callbacks?
    ): AlertDialog = AlertDialog.Builder(context).apply {
        setTitle(args.getString("ARG_TITLE"))
        setMessage(args.getCharSequence("ARG_MESSAGE"))
        setCancelable(args.getBoolean("ARG_IS_CANCELLABLE", true))
        // A button is added only when its text key is present, so a dialog can have zero to three
        // buttons.
        if (args.getString("ARG_POSITIVE_BUTTON_TEXT") != null) {
            setPositiveButton(args.getString("ARG_POSITIVE_BUTTON_TEXT")) { _, _ ->
                (callbacks as? AbstractAlertDialogHelper.ClickCallbacks)?.onDialogButtonClicked(
                    requestCode,
                    0
                )
            }
        }
        if (args.getString("ARG_NEGATIVE_BUTTON_TEXT") != null) {
            setNegativeButton(args.getString("ARG_NEGATIVE_BUTTON_TEXT")) { _, _ ->
                (callbacks as? AbstractAlertDialogHelper.ClickCallbacks)?.onDialogButtonClicked(
                    requestCode,
                    1
                )
            }
        }
        if (args.getString("ARG_NEUTRAL_BUTTON_TEXT") != null) {
            setNeutralButton(args.getString("ARG_NEUTRAL_BUTTON_TEXT")) { _, _ ->
                (callbacks as? AbstractAlertDialogHelper.ClickCallbacks)?.onDialogButtonClicked(
                    requestCode,
                    2
                )
            }
        }
    }.create()
}

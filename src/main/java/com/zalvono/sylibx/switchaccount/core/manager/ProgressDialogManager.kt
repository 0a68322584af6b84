/*
 * Builds two indeterminate progress dialogs for one activity when the manager is constructed, and
 * lets callers show, hide or fetch each of them. The connecting dialog can be cancelled with back
 * but not by touching outside, and passes the cancel to whatever listener is set at that moment.
 * The logout dialog cannot be cancelled at all. release dismisses both dialogs and drops the
 * listener.
 */
package com.zalvono.sylibx.switchaccount.core.manager

import android.app.Activity
import android.content.DialogInterface

import com.zalvono.sylibx.switchaccount.core.R
import com.zalvono.sylibx.switchaccount.core.ui.widget.CustomProgressDialog

/**
 * A ProgressDialogManager
 */
class ProgressDialogManager(val activity: Activity) {
    private lateinit var mProgressDialog: CustomProgressDialog
    private lateinit var mLogoutProgressDialog: CustomProgressDialog
    private var mDialogCancelListener: DialogInterface.OnCancelListener? = null

    fun showProgressDialog() {
        mProgressDialog.show()
    }

    fun hideProgressDialog() {
        mProgressDialog.dismiss()
    }

    fun showLogoutProgressDialog() {
        mLogoutProgressDialog.show()
    }

    fun hideLogoutProgressDialog() {
        mLogoutProgressDialog.dismiss()
    }

    fun release() {
        mProgressDialog.dismiss()
        mLogoutProgressDialog.dismiss()
        mDialogCancelListener = null
    }

    /**
     * Property initializers and init blocks run in declaration order, so the listener field is
     * already null here; both lateinit dialogs are assigned in this block, so every method can use
     * them without an uninitialized-property error.
     */
    init {
        initProgressDialog(activity)
        initLogoutProgressDialog(activity)
    }

    fun setProgressDialogCancelListener(listener: DialogInterface.OnCancelListener?) {
        mDialogCancelListener = listener
    }

    private fun initProgressDialog(activity: Activity) {
        mProgressDialog = CustomProgressDialog(activity).apply {
            setCancelable(true)
            setCanceledOnTouchOutside(false)
            setIndeterminate(true)
            setMessage(R.string.connecting)
            // The lambda reads the field when the cancel happens, so a listener set later, or
            // cleared by release, takes effect without rebuilding the dialog.
            setOnCancelListener { dialog: DialogInterface -> mDialogCancelListener?.onCancel(dialog) }
        }
    }

    private fun initLogoutProgressDialog(activity: Activity) {
        mLogoutProgressDialog = CustomProgressDialog(activity).apply {
            // No cancel listener is attached here, since back cannot dismiss this dialog.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            setIndeterminate(true)
            setMessage(R.string.processing)
        }
    }

    fun getCustomProgressDialogManager(): CustomProgressDialog {
        return mProgressDialog
    }

    fun getLogoutCustomProgressDialogManager(): CustomProgressDialog {
        return mLogoutProgressDialog
    }
}

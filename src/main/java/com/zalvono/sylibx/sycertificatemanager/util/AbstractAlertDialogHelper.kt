package com.zalvono.sylibx.sycertificatemanager.util

import android.content.Context
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager

/**
 * Alert dialogs kept in a DialogFragment: the builder writes the texts into the fragment's
 * arguments, and the button, cancel and dismiss events go to the given callbacks.
 */
interface AbstractAlertDialogHelper {
    interface Callbacks

    interface ClickCallbacks : Callbacks {
        /** buttonType: 0 positive, 1 negative, 2 neutral. */
        fun onDialogButtonClicked(requestCode: Int, buttonType: Int)
    }

    interface DismissCallbacks : Callbacks {
        fun onDialogDismiss(requestCode: Int)
    }

    interface CancelCallbacks : Callbacks {
        fun onDialogCanceled(requestCode: Int)
    }

    /** A host that builds the dialog of a request code itself. */
    interface DialogProvider {
        fun getDialog(requestCode: Int): AlertDialog?
    }

    interface IAlertFragment {
        fun setFragmentManager(fm: FragmentManager)
        fun show()
    }

    abstract class AbstractBuilder(private val context: Context, requestCode: Int) {
        protected val argsBundle = Bundle().apply { putInt("ARG_REQUEST_CODE", requestCode) }
        protected var mSupportFragmentManager: FragmentManager? = null
        protected var mCallbacks: Callbacks? = null

        fun setTitle(@StringRes title: Int) = apply { argsBundle.putString("ARG_TITLE", context.getString(title)) }
        fun setMessage(message: CharSequence?) = apply { argsBundle.putCharSequence("ARG_MESSAGE", message) }
        fun setPositiveButton(@StringRes text: Int) = apply { argsBundle.putString("ARG_POSITIVE_BUTTON_TEXT", context.getString(text)) }
        fun setNegativeButton(@StringRes text: Int) = apply { argsBundle.putString("ARG_NEGATIVE_BUTTON_TEXT", context.getString(text)) }
        fun setCancelable(cancelable: Boolean) = apply { argsBundle.putBoolean("ARG_IS_CANCELLABLE", cancelable) }
        fun setCallBack(callbacks: Callbacks?) = apply { mCallbacks = callbacks }
        fun setFragmentManger(fm: FragmentManager) = apply { mSupportFragmentManager = fm }

        abstract fun build(): IAlertFragment
    }
}

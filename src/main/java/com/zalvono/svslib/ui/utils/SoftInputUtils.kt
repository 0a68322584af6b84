package com.zalvono.svslib.ui.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * A utils to show/hide soft input methods.
 *
 * ## What this utils does
 * - It will prevent from `IllegalStateException`: `show()` must be called from
 * main thread. when `show` the soft input method.
 */
object SoftInputUtils {

    /**
     * To practice show soft inputs
     *
     * Soft inputs will only show when the device is able to show soft inputs, so
     * this function will wait window focus. This function can be called without
     * wait for window focus, this function will decide by itself.
     */
    @JvmStatic
    fun show(editText: EditText) {
        // Focus is requested first so that the isFocused check in showSoftInput passes.
        editText.requestFocus()
        if (editText.hasWindowFocus()) {
            showSoftInput(editText)
        } else {
            // The listener is removed only after a window-focus change finds the edit text
            // focused. Until then it stays registered.
            editText.viewTreeObserver.addOnWindowFocusChangeListener(object :
                ViewTreeObserver.OnWindowFocusChangeListener {
                override fun onWindowFocusChanged(hasFocus: Boolean) {
                    if (editText.hasFocus()) {
                        showSoftInput(editText)
                        editText.viewTreeObserver.removeOnWindowFocusChangeListener(this)
                    }
                }
            })
        }
    }

    /**
     * To hide soft input of this [activity]
     * @return Whether the soft input is hidden or not. The value could be null.
     */
    @JvmStatic
    fun hide(activity: Activity) = activity.window.decorView.run {
        hide(this)
    }

    /**
     * To hide all soft inputs of this [View]
     * @return Whether the soft inputs are hidden or not. The value could be
     * null.
     */
    @JvmStatic
    fun hide(view: View) = getInputMethodManager(view.context)?.run {
        // Returns null when no InputMethodManager is available. The flags value 0 requests no
        // special hide behavior.
        hideSoftInputFromWindow(view.windowToken, 0)
    }

    private fun showSoftInput(editText: EditText) {
        if (editText.isFocused) {
            // Posting runs the request on the main thread after the focus change has been
            // processed.
            editText.post {
                getInputMethodManager(editText)?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }

    private fun getInputMethodManager(view: View) = getInputMethodManager(view.context)

    /**
     * The safe cast yields null instead of throwing when the service is missing or of another
     * type.
     */
    private fun getInputMethodManager(context: Context) = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
}

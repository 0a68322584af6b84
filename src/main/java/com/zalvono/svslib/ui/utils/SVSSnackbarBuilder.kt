/*
 * Collects message, icon, anchor and action settings, then build() makes a Material Snackbar under
 * parentView. It applies the toast background and styling and wraps the result in SVSSnackbar.
 * Settings take effect only if set before build(), as the configure lambda in svsSnackbar does.
 */
package com.zalvono.svslib.ui.utils

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.zalvono.svslib.ui.R

class SVSSnackbarBuilder(private val parentView: View) {
    val context: Context = parentView.context
    /**
     * Has no setter here, and SVSSnackbar.show() sets the duration again anyway.
     */
    private var duration: Int = Snackbar.LENGTH_LONG
    var anchorView: View? = null
    var message: String = ""
    /**
     * Setting a resource id replaces message with that string, and setting null clears message to
     * empty; assigning message afterwards overrides either.
     */
    @get:StringRes
    var messageRes: Int? = null
        set(value) {
            field = value
            message = if (messageRes != null) context.getString(messageRes ?: 0) else ""
        }
    private var actionText: String? = null
    private var actionCallback: (() -> Unit)? = null
    var drawableRes: Int? = null

    fun setActionButton(text: String, callback: () -> Unit) {
        actionText = text
        actionCallback = callback
    }

    /**
     * Resolves the text at once; a later call of either overload replaces the action.
     */
    fun setActionButton(textRes: Int, callback: () -> Unit) {
        actionText = context.getString(textRes)
        actionCallback = callback
    }

    internal fun build(): SVSSnackbar {
        val snackbar = Snackbar.make(parentView, message, duration)
        val res = parentView.context.resources
        val snackbarView = snackbar.view as ViewGroup
        val snackText = snackbar.view.findViewById<TextView>(
            com.google.android.material.R.id.snackbar_text
        )
        snackText.text = message

        // Puts the icon on the start side of the text, spaced by the horizontal toast margin, with
        // the text centred vertically beside it.
        drawableRes?.let { drawableRes ->
            snackText.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0)
            snackText.compoundDrawablePadding =
                res.getDimensionPixelSize(R.dimen.svs_toast_margin_horizontal)
            snackText.gravity = Gravity.CENTER_VERTICAL or Gravity.START
        }
        // A null anchor leaves the snackbar at its default position.
        snackbar.setAnchorView(anchorView)

        snackbarView.background = ContextCompat.getDrawable(context, R.drawable.widget_svs_toast_bg)

        // Adds the action only when both a non-empty text and a callback are set. A click runs the
        // callback and then dismisses the snackbar.
        if (!actionText.isNullOrEmpty() && actionCallback != null) {
            snackbar.setAction(actionText) { actionCallback?.invoke(); snackbar.dismiss() }
            snackbar.setActionTextColor(
                res.getColor(R.color.LC105, context.theme)
            )
            snackbarView.findViewById<Button>(com.google.android.material.R.id.snackbar_action)
                .apply {
                    setPadding(
                        res.getDimensionPixelSize(R.dimen.svs_toast_padding_horizontal),
                        res.getDimensionPixelSize(R.dimen.svs_toast_padding_vertical),
                        res.getDimensionPixelSize(R.dimen.svs_toast_padding_horizontal),
                        res.getDimensionPixelSize(R.dimen.svs_toast_padding_vertical)
                    )
                }
        }

        return SVSSnackbar(snackbar)
    }
}

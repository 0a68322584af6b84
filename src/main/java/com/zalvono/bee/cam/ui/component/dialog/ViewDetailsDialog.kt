/*
 * Shows one of three alert dialogs that explain why a camera is not working. The dialog is chosen
 * by the first status check that matches, in this order: disconnected, firmware incompatible,
 * unavailable. Each message takes camStatusCode as its format argument. A status that matches none
 * of the checks shows nothing. The disconnected dialog builds a message that ends in a tappable
 * "learn more" link, and its negative button calls openCamSettings; the other two dialogs open a
 * support intent or a web page.
 */
package com.zalvono.bee.cam.ui.component.dialog

import android.content.Context
import android.content.DialogInterface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.domain.camera.CameraStatus
import com.zalvono.bee.cam.domain.extension.isDisconnected
import com.zalvono.bee.cam.domain.extension.isFwIncompatible
import com.zalvono.bee.cam.domain.extension.isUnavailable
import com.zalvono.bee.cam.ui.extension.openUrlInBrowser
import com.zalvono.bee.cam.ui.extension.startActivitySafely
import com.zalvono.sylib.ui3.feedback.SupportUrlUtil

object ViewDetailsDialog {
    /**
     * The checks run in order, so a status that passes more than one check gets only the first
     * matching dialog.
     */
    fun show(context: Context, status: CameraStatus, camStatusCode: Int, openCamSettings: () -> Unit) {
        if (status.isDisconnected()) {
            val spannedDescription = SpannableStringBuilder()
            spannedDescription.append(
                context.getString(R.string.status_disconnected_alert_msg, camStatusCode),
            )
            spannedDescription.append(" ")
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    context.openUrlInBrowser("https://short.example/camera-disconnected")
                }

                // The call to super applies the default link style first, and then the colour is
                // replaced with the app colour, so the underline stays.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)

                    ds.color = ContextCompat.getColor(context, R.color.AC4)
                }
            }
            // start and end bracket only the appended label, so the span covers just that text.
            // For example, a 40-character message plus the space gives start 40, and a
            // 10-character label gives end 50.
            val start = spannedDescription.length
            spannedDescription.append(
                context.getString(R.string.str_learn_more),
            )
            val end = spannedDescription.length
            spannedDescription.setSpan(
                clickableSpan,
                start,
                end,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE,
            )
            // The message is turned into an immutable spanned copy before it is handed to the
            // dialog.
            val message = SpannedString(spannedDescription)
            val dialog = AlertDialog.Builder(context)
                .setTitle(R.string.status_disconnected_dialog_title)
                .setMessage(message)
                .setPositiveButton(R.string.str_ok) { _, _ -> }
                .setNegativeButton(R.string.str_go_to_setting_page) { _, _ ->
                    openCamSettings()
                }
                .create()
            // The message TextView can only be found after show(), so the movement method is set
            // here; without it, taps on the span do nothing.
            dialog.show()
            // Make the "learn more" span clickable
            dialog.findViewById<TextView>(android.R.id.message)?.run {
                movementMethod = LinkMovementMethod.getInstance()
            }
        } else if (status.isFwIncompatible()) {
            AlertDialog.Builder(context)
                .setTitle(R.string.status_firmware_incompatible_dialog_title)
                .setMessage(
                    context.getString(R.string.status_firmware_incompatible_msg, camStatusCode),
                )
                .setPositiveButton(R.string.str_ok) { _: DialogInterface?, _: Int -> }
                .setNegativeButton(R.string.str_support) { _: DialogInterface?, _: Int ->
                    context.startActivitySafely(SupportUrlUtil.getSupportIntent(context))
                }
                .show()
        } else if (status.isUnavailable()) {
            AlertDialog.Builder(context)
                .setTitle(R.string.status_unavailable_dialog_title)
                .setMessage(
                    context.getString(R.string.status_unavailable_alert_msg, camStatusCode),
                )
                .setPositiveButton(R.string.str_ok) { _: DialogInterface?, _: Int -> }
                .setNegativeButton(R.string.str_learn_more) { _: DialogInterface?, _: Int ->
                    context.openUrlInBrowser("https://kb.example/camera/reset-guide")
                }
                .show()
        }
    }
}

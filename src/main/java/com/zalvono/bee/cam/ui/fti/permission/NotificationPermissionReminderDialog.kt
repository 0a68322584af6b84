/*
 * Builds an AlertDialog.Builder once at construction, with a notification reminder title, message
 * and OK button. Each show() call then creates and displays a new dialog from that builder.
 */
package com.zalvono.bee.cam.ui.fti.permission

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.zalvono.bee.cam.R

class NotificationPermissionReminderDialog(
    context: Context,
    onPositiveButtonClick: (() -> Unit)? = null
) {

    private val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(context)
        .setTitle(R.string.wizard_notification_reminder_dialog_title)
        .setMessage(R.string.notification_reminder_desc)
        .setPositiveButton(R.string.str_ok) { dialog, _ ->
            onPositiveButtonClick?.invoke()
            // The optional callback runs before the dialog is dismissed.
            dialog.dismiss()
        }

    fun show(): AlertDialog {
        return dialogBuilder.show()
    }
}

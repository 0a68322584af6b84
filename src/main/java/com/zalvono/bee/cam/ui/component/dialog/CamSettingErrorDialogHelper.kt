/*
 * Shows the camera-setting error alerts, each an AlertDialog with a single OK button, built from
 * string resources and shown at once on the given context. The three status dialogs cannot be
 * cancelled by back or outside taps, so OK is the way out. Each takes an optional dismiss listener
 * so callers can act once it closes.
 */
package com.zalvono.bee.cam.ui.component.dialog

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.core.text.HtmlCompat
import com.zalvono.bee.cam.R

object CamSettingErrorDialogHelper {
    /**
     * Uses the default cancelable setting and takes no listener, so callers get no callback when
     * it closes.
     */
    fun showDuplicateNameDialog(context: Context) {
        AlertDialog.Builder(context)
            .setTitle(R.string.error_duplicate_camera_name)
            .setMessage(R.string.error_duplicate_camera_name_desc)
            .setPositiveButton(R.string.str_ok, null)
            .show()
    }

    fun showCameraSettingUnavailableDialog(context: Context, onDismissListener: DialogInterface.OnDismissListener? = null) {
        AlertDialog.Builder(context)
            .setTitle(R.string.cam_settings_status_unavailable_alert_dialog_title)
            .setMessage(R.string.cam_settings_status_unavailable_alert_desc)
            .setCancelable(false)
            .setPositiveButton(R.string.str_ok, null)
            .setOnDismissListener(onDismissListener)
            .show()
    }

    fun showCameraUnknowStatusDialog(context: Context, onDismissListener: DialogInterface.OnDismissListener? = null) {
        AlertDialog.Builder(context)
            .setTitle(R.string.camera_status_unknow_dialog_title)
            .setMessage(R.string.camera_status_unknow_dialog_message)
            .setCancelable(false)
            .setPositiveButton(R.string.str_ok, null)
            .setOnDismissListener(onDismissListener)
            .show()
    }

    /**
     * The message resource is parsed as HTML in legacy mode, so its markup renders as styled text.
     */
    fun showCameraNoLongerExistsDialog(context: Context, onDismissListener: DialogInterface.OnDismissListener? = null) {
        AlertDialog.Builder(context)
            .setTitle(R.string.camera_status_not_exist_dialog_title)
            .setMessage(HtmlCompat.fromHtml(context.getString(R.string.camera_status_not_exist_dialog_message), HtmlCompat.FROM_HTML_MODE_LEGACY))
            .setCancelable(false)
            .setPositiveButton(R.string.str_ok, null)
            .setOnDismissListener(onDismissListener)
            .show()
    }
}

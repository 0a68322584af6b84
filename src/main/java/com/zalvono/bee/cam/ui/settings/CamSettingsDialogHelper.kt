/*
 * Shows a non-cancelable "reconnected" message with a single OK button.
 */
package com.zalvono.bee.cam.ui.settings

import android.app.Activity
import android.app.AlertDialog
import com.zalvono.bee.cam.R

object CamSettingsDialogHelper {

    fun showCamReconnectedDialog(activity: Activity) {
        // No dialog is shown for an activity that is already closing or destroyed.
        if (activity.isDestroyed || activity.isFinishing) {
            return
        }
        AlertDialog.Builder(activity)
            .setMessage(R.string.cam_settings_reconnected_desc)
            .setCancelable(false)
            .setPositiveButton(R.string.str_ok, null)
            .show()
    }
}

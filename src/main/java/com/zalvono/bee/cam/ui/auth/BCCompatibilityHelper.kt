/*
 * Shows update-related dialogs and can open this app's store listing. A single flag shared by all
 * three dialogs allows only one to be open at a time: each dialog sets the flag before showing and
 * clears it on dismiss, so calls made while one is open are dropped. When the user is logged in,
 * the non-update button becomes a logout action handled by the logout manager.
 */
package com.zalvono.bee.cam.ui.auth

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.domain.auth.BCLogoutManager

object BCCompatibilityHelper {

    /**
     * The flag lives in a singleton, so it is shared across activities. It is set only after the
     * activity check passes, which means a call rejected by that check leaves the flag clear.
     */
    private var isAnyDialogShow = false

    fun showForceUpdateAppDialog(activity: Activity, isLoginBeeCam: Boolean) {
        if (isAnyDialogShow) return
        if (activity.isDestroyed || activity.isFinishing) return
        isAnyDialogShow = true

        // The button label is also inserted into the message, so the text names the same button
        // the user sees.
        val buttonId = if (isLoginBeeCam) R.string.str_logout else R.string.str_ok
        val buttonText = activity.getString(buttonId)
        val message = activity.getString(R.string.ver_incompatible_desc_major, activity.getString(R.string.str_update), buttonText)

        AlertDialog.Builder(activity)
            .setTitle(R.string.str_update)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.str_update) { _, _ -> openBeeCamOnGooglePlay(activity) }
            .setNegativeButton(buttonText) { _, _ ->
                if (isLoginBeeCam) {
                    BCLogoutManager.logoutBeeCam()
                }
            }
            .setOnDismissListener { isAnyDialogShow = false }
            .show()
    }

    fun showSuggestUpdateAppDialog(activity: Activity) {
        if (isAnyDialogShow) return
        if (activity.isDestroyed || activity.isFinishing) return
        isAnyDialogShow = true

        AlertDialog.Builder(activity)
            .setTitle(R.string.str_update)
            .setMessage(
                activity.getString(
                    R.string.ver_incompatible_desc_minor,
                    activity.getString(R.string.str_update),
                    activity.getString(R.string.str_ok),
                ),
            )
            .setCancelable(false)
            .setPositiveButton(R.string.str_update) { _, _ -> openBeeCamOnGooglePlay(activity) }
            .setNegativeButton(R.string.str_ok, null)
            .setOnDismissListener { isAnyDialogShow = false }
            .show()
    }

    /**
     * Only one button is offered and it does not open the store. Logged-in users are logged out,
     * and others simply dismiss the dialog.
     */
    fun showUpdateBSMDialog(activity: Activity, isLoginBeeCam: Boolean) {
        if (isAnyDialogShow) return
        if (activity.isDestroyed || activity.isFinishing) return
        isAnyDialogShow = true

        val buttonId = if (isLoginBeeCam) R.string.str_logout else R.string.str_ok
        AlertDialog.Builder(activity)
            .setTitle(R.string.str_update)
            .setMessage(R.string.dialog_update_system_desc)
            .setCancelable(false)
            .setPositiveButton(activity.getString(buttonId)) { _, _ ->
                if (isLoginBeeCam) {
                    BCLogoutManager.logoutBeeCam()
                }
            }
            .setOnDismissListener { isAnyDialogShow = false }
            .show()
    }

    private fun openBeeCamOnGooglePlay(activity: Activity) {
        try {
            // The market URI names this app's own package, and clearing the package leaves the
            // choice of handler to the system. If no activity can handle the URI, the exception is
            // swallowed and the tap does nothing.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${activity.packageName}"))
            intent.setPackage(null)
            activity.startActivity(intent)
        } catch (anfe: ActivityNotFoundException) {
            // do nothing
        }
    }
}

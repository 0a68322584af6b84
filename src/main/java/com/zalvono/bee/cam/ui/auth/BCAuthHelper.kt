/*
 * Builds the alert dialogs shown for login failures, cloud auth errors, device switching, logout,
 * re-authentication and unsupported or outdated setups. Each public method returns early when the
 * activity is destroyed or finishing, either by checking this itself or through the method it
 * delegates to. When a BSAuthEvent can supply a title or message, that text is used; otherwise a
 * string resource is. User decisions come back through a Boolean callback: true for yes, and false
 * for no or when the station cannot be reached. No state is kept between calls.
 */
package com.zalvono.bee.cam.ui.auth

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.widget.TextView
import com.zalvono.bee.cam.R
import com.zalvono.sylibx.beestation.auth.BSAuthManager
import com.zalvono.sylibx.beestation.auth.data.BeeStation
import com.zalvono.sylibx.beestation.auth.util.BSAuthEvent

object BCAuthHelper {

    /**
     * A null message falls back to the generic connection-failure text. The dialog cannot be
     * cancelled and has only an OK button, so that button is the only way to dismiss it.
     */
    fun showAuthErrorDialog(activity: Activity, message: String? = null) {
        if (activity.isDestroyed || activity.isFinishing) return
        val displayMessage = message ?: activity.getString(R.string.error_connection_failed)
        val alertBuilder = AlertDialog.Builder(activity)
            .setTitle(R.string.login_failed_dialog_title)
            .setMessage(displayMessage)
            .setCancelable(false)
            .setPositiveButton(R.string.str_ok, null)
        alertBuilder.show()
    }

    /**
     * Title and message from the event take priority. A null title falls back to the generic error
     * title, and a null message falls back to defaultMessage.
     */
    fun showCloudAuthErrorDialog(activity: Activity, event: BSAuthEvent, defaultMessage: String) {
        if (activity.isDestroyed || activity.isFinishing) return
        val title = BSAuthEvent.getDisplayTitle(activity, event) ?: activity.getString(R.string.error_dialog_title)
        val message = BSAuthEvent.getDisplayMessage(activity, event) ?: defaultMessage
        val alertBuilder = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.str_ok, null)
        alertBuilder.show()
    }

    /**
     * This variant lets callers override the title and message. A station that is not online skips
     * the confirmation and goes straight to the failure dialog, which reports false.
     */
    fun showSwitchDeviceDialog(
        activity: Activity,
        station: BeeStation,
        title: String? = null,
        message: String? = null,
        callback: (isOK: Boolean) -> Unit,
    ) {
        if (activity.isDestroyed || activity.isFinishing) return
        if (station.isOnline()) {
            val alertBuilder = AlertDialog.Builder(activity)
                .setTitle(title ?: activity.getString(R.string.logout_dialog_title))
                .setMessage(message ?: activity.getString(R.string.confirm_switch_device_title, station.name))
                .setCancelable(false)
                .setPositiveButton(R.string.str_yes) { dialog: DialogInterface?, which: Int -> callback(true) }
                .setNegativeButton(R.string.str_no) { dialog: DialogInterface?, which: Int -> callback(false) }
            alertBuilder.show()
        } else {
            showSwitchDeviceFailedDialog(activity, station, callback)
        }
    }

    /**
     * This variant fixes the title. A pending download replaces the usual switch confirmation with
     * the download warning, so the user is told about the download before agreeing to leave.
     */
    fun showSwitchDeviceDialog(
        activity: Activity,
        station: BeeStation,
        hasDownloadTask: Boolean,
        callback: (isOK: Boolean) -> Unit,
    ) {
        if (activity.isDestroyed || activity.isFinishing) return
        if (station.isOnline()) {
            val message = if (hasDownloadTask) {
                activity.getString(R.string.download_hint_before_logout)
            } else {
                activity.getString(R.string.confirm_switch_device_title, station.name)
            }

            val alertBuilder = AlertDialog.Builder(activity)
                .setTitle(R.string.logout_dialog_title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.str_yes) { dialog: DialogInterface?, which: Int -> callback(true) }
                .setNegativeButton(R.string.str_no) { dialog: DialogInterface?, which: Int -> callback(false) }
            alertBuilder.show()
        } else {
            showSwitchDeviceFailedDialog(activity, station, callback)
        }
    }

    /**
     * This method has no destroyed or finishing check of its own and relies on its callers having
     * made it. The restore state is checked before the upgrade state, so a station that reports
     * both gets the restoring text. Its only button reports false, so the caller always sees the
     * switch as not confirmed.
     */
    private fun showSwitchDeviceFailedDialog(
        activity: Activity,
        station: BeeStation,
        callback: (isOK: Boolean) -> Unit,
    ) {
        val stringId: Int = if (station.isRestore()) {
            R.string.lib_bsauth_device_restoring_desc
        } else if (station.isUpgrade()) {
            R.string.lib_bsauth_device_upgrading_desc
        } else {
            R.string.lib_bsauth_device_cannot_access_desc
        }

        val alertBuilder = AlertDialog.Builder(activity)
            .setTitle(R.string.lib_bsauth_device_cannot_access_title)
            .setMessage(stringId)
            .setCancelable(false)
            .setPositiveButton(R.string.str_ok) { dialog: DialogInterface?, which: Int -> callback(false) }
        alertBuilder.show()
    }

    /**
     * The message is chosen in order: the event's display message, then the download warning if
     * hasDownloadTask is set, then the plain logout confirmation. For example, with an event
     * message and a pending download, the first yes does not call the callback. It reopens this
     * dialog with no event, which now shows the download warning, and the callback fires on that
     * second answer.
     */
    fun showLogoutDialog(
        activity: Activity,
        event: BSAuthEvent?,
        hasDownloadTask: Boolean,
        callback: (isOK: Boolean) -> Unit,
    ) {
        if (activity.isDestroyed || activity.isFinishing) return
        val eventMessage = if (event != null) BSAuthEvent.getDisplayMessage(activity, event) else null
        val hasEventMessage = eventMessage != null
        var message = eventMessage
        if (message == null) {
            if (hasDownloadTask) {
                message = activity.getString(R.string.download_hint_before_logout)
            } else {
                message = activity.getString(R.string.str_confirm_logout)
            }
        }

        val alertBuilder = AlertDialog.Builder(activity)
            .setTitle(R.string.logout_dialog_title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.str_yes) { dialog: DialogInterface?, which: Int ->
                if (hasEventMessage && hasDownloadTask) {
                    // The nested call passes a null event, so its hasEventMessage is false and its
                    // yes answer goes straight to callback(true). The chain therefore stops after
                    // two dialogs.
                    showLogoutDialog(activity, null, true, callback)
                } else {
                    callback(true)
                }
            }
            .setNegativeButton(R.string.str_no) { dialog: DialogInterface?, which: Int -> callback(false) }
        alertBuilder.show()
    }

    /**
     * The title follows the event, with a generic fallback, while the message is always the
     * connection-expired text. Yes means the user agrees to authenticate again.
     */
    fun showReAuthDialog(
        activity: Activity,
        event: BSAuthEvent,
        callback: (isOK: Boolean) -> Unit,
    ) {
        if (activity.isDestroyed || activity.isFinishing) return

        val title = BSAuthEvent.getDisplayTitle(activity, event) ?: activity.getString(R.string.error_dialog_title)

        val alertBuilder = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(R.string.lib_bsauth_error_connection_expired_desc)
            .setCancelable(false)
            .setPositiveButton(R.string.str_yes) { dialog: DialogInterface?, which: Int -> callback(true) }
            .setNegativeButton(R.string.str_no) { dialog: DialogInterface?, which: Int -> callback(false) }
        alertBuilder.show()
    }

    /**
     * There is no activity check here because showCloudAuthErrorDialog performs it.
     */
    fun showReAuthWithOtherDialog(activity: Activity, event: BSAuthEvent.BSLocalEvent.CloudReAuthWithOther) {
        val message = activity.getString(R.string.lib_bsauth_desc_wrong_account)
        showCloudAuthErrorDialog(activity, event, message)
    }

    fun showQuickConnectFail(activity: Activity, event: BSAuthEvent.BSLocalEvent.StationQuickConnectFail) {
        if (activity.isDestroyed || activity.isFinishing) return

        val title = BSAuthEvent.getDisplayTitle(activity, event) ?: activity.getString(R.string.error_dialog_title)
        // Admins and invited users get different explanations. Both texts take the learn-more
        // phrase as a format argument.
        val messageRes = if (event.beeStation.isAdmin()) R.string.lib_bsauth_china_auth_required_desc else R.string.lib_bsauth_china_auth_required_for_inviter_desc

        val wordToSpan = activity.getString(R.string.lib_bsauth_learn_more)
        val spannable: Spannable = SpannableString(activity.getString(messageRes, wordToSpan))
        // If the translated text does not contain the phrase, indexOf returns -1 and the link is
        // skipped, leaving plain text.
        val startIndex = spannable.indexOf(wordToSpan)

        if (startIndex >= 0) {
            spannable.setSpan(
                URLSpan(BSAuthManager.configuration.kbVerifyCNUrl),
                startIndex,
                startIndex + wordToSpan.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE,
            )
        }

        // Unlike the other dialogs here, this one can be cancelled by back press or an outside
        // touch.
        val alertBuilder = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(spannable)
            .setPositiveButton(R.string.str_ok, null)

        val alertDialog = alertBuilder.show()
        // The message TextView can only be found once the dialog has been shown. Without
        // LinkMovementMethod, the URLSpan would be drawn but would not respond to taps.
        alertDialog.findViewById<TextView>(android.R.id.message)?.movementMethod = LinkMovementMethod.getInstance()
    }

    fun showBeeCamNotSupportedDialog(activity: Activity) {
        if (activity.isDestroyed || activity.isFinishing) return
        val alertBuilder = AlertDialog.Builder(activity)
            .setTitle(R.string.error_not_supported_beecam_dialog_title)
            .setMessage(R.string.error_not_supported_beecam_dialog_desc)
            .setCancelable(false)
            .setPositiveButton(R.string.str_ok, null)
        alertBuilder.show()
    }

    /**
     * isAdmin selects between the admin wording and the normal-user wording of the same upgrade
     * notice.
     */
    fun showBsmUpgradeRequiredDialog(activity: Activity, isAdmin: Boolean) {
        if (activity.isDestroyed || activity.isFinishing) return
        val alertBuilder = AlertDialog.Builder(activity)
            .setTitle(R.string.error_upgrade_required_for_beecam_dialog_title)
            .setMessage(
                if (isAdmin) R.string.error_upgrade_required_for_beecam_dialog_desc
                else R.string.error_upgrade_required_for_beecam_normal_user_dialog_desc,
            )
            .setCancelable(false)
            .setPositiveButton(R.string.str_ok, null)
        alertBuilder.show()
    }
}

/*
 * Shows the dialog that matches each MainUiAction.ShowFtiDialog case, either as a dialog fragment
 * or, for a firmware update failure, as a plain AlertDialog. When the user picks update later on
 * that failure dialog, the helper calls showFtiDialog again with a camera-added or setup-completed
 * action, so the failure leads on into the next dialog of the flow. Retrying instead opens the
 * firmware update activity. isAnyFtiDialogShowing lets callers check whether an FtiDialogFragment
 * is already attached before they show another one.
 */
package com.zalvono.bee.cam.ui.multiview

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.core.text.HtmlCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.firmware.update.FirmwareUpdateActivity
import com.zalvono.bee.cam.ui.fti.FtiDialogFragment
import com.zalvono.bee.cam.ui.fti.afteraddcamera.FtiCameraAddedDialogFragment
import com.zalvono.bee.cam.ui.fti.afteraddcamera.FtiCameraSettingsIntroduceDialogFragment
import com.zalvono.bee.cam.ui.fti.afteraddcamera.FtiCameraSetupCompletedDialogFragment
import com.zalvono.bee.cam.ui.fti.afteraddcamera.FtiFirmwareUpdateCompletedDialogFragment
import com.zalvono.bee.cam.ui.main.MainUiAction

object FtiDialogHelper {

    /**
     * Checks only the fragments held directly by the activity's support fragment manager, not
     * child fragments nested inside them.
     */
    fun isAnyFtiDialogShowing(activity: FragmentActivity) =
        activity.supportFragmentManager.fragments.any { it is FtiDialogFragment }

    fun showFtiDialog(activity: FragmentActivity, action: MainUiAction.ShowFtiDialog) {
        val fragmentManager = activity.supportFragmentManager
        // Each dialog fragment is tagged with its own qualified class name, which gives one tag
        // per dialog type.
        when (action) {
            is MainUiAction.ShowFtiDialog.CameraAddedSuccessfully ->
                FtiCameraAddedDialogFragment.newInstance(action.cameraId, action.cameraName).show(
                    fragmentManager,
                    FtiCameraAddedDialogFragment::class.qualifiedName
                )
            is MainUiAction.ShowFtiDialog.CameraSetupCompleted ->
                FtiCameraSetupCompletedDialogFragment.newInstance(action.cameraName).show(
                    fragmentManager,
                    FtiCameraSetupCompletedDialogFragment::class.qualifiedName
                )
            is MainUiAction.ShowFtiDialog.FirmwareUpdateCompleted ->
                FtiFirmwareUpdateCompletedDialogFragment.newInstance(action.cameraId).show(
                    fragmentManager,
                    FtiFirmwareUpdateCompletedDialogFragment::class.qualifiedName
                )
            is MainUiAction.ShowFtiDialog.FirmwareUpdateFailed ->
                showFirmwareUpdateFailedDialog(activity, action.cameraName, action.cameraId) {
                    // The flag picks the follow-up dialog: a camera added for the first time leads
                    // to the camera-added dialog, and any other camera leads to the
                    // setup-completed dialog. The uuid, id and name carry over unchanged.
                    if (action.isAddedFirstTime) {
                        showFtiDialog(
                            activity,
                            MainUiAction.ShowFtiDialog.CameraAddedSuccessfully(
                                action.uuid,
                                action.cameraId,
                                action.cameraName
                            )
                        )
                    } else {
                        showFtiDialog(
                            activity,
                            MainUiAction.ShowFtiDialog.CameraSetupCompleted(
                                action.uuid,
                                action.cameraId,
                                action.cameraName
                            )
                        )
                    }
                }
        }
    }

    /**
     * Takes a FragmentManager rather than an activity, so callers can pass whichever manager
     * should host the dialog.
     */
    fun showFtiCameraSettingsIntroduceDialog(fragmentManager: FragmentManager) {
        FtiCameraSettingsIntroduceDialogFragment().show(
            fragmentManager,
            FtiCameraSettingsIntroduceDialogFragment::class.qualifiedName
        )
    }

    private fun showFirmwareUpdateFailedDialog(
        context: Context,
        cameraName: String?,
        cameraId: Int,
        onUpdateLaterClick: () -> Unit
    ) {
        // The message is formatted with the camera name and then parsed as HTML in legacy mode, so
        // markup in the string resource renders as styled text.
        AlertDialog.Builder(context)
            .setTitle(R.string.firmware_update_failed_dialog_title)
            .setMessage(
                HtmlCompat.fromHtml(
                    context.getString(
                        R.string.firmware_update_failed_alert_desc,
                        cameraName
                    ), HtmlCompat.FROM_HTML_MODE_LEGACY
                )
            )
            .setPositiveButton(R.string.str_retry_now) { dialog, _ ->
                retryUpgradeFirmware(context, cameraId)
                dialog.dismiss()
            }
            .setNegativeButton(R.string.str_update_later) { dialog, _ ->
                dialog.dismiss()
                // The failure dialog is dismissed before the callback runs, so the follow-up
                // dialog does not open on top of it.
                onUpdateLaterClick()
            }
            .show()
    }

    /**
     * The context here is the FragmentActivity passed in by showFtiDialog, so the activity starts
     * within the current task without extra flags.
     */
    private fun retryUpgradeFirmware(context: Context, cameraId: Int) {
        context.startActivity(
            FirmwareUpdateActivity.newIntent(
                context,
                cameraId,
                true,
            )
        )
    }
}

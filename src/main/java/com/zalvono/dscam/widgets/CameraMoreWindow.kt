/*
 * Builds the per-camera "more" popup menu for a fragment, choosing which rows to add from the
 * camera's model, its status and the current user's privileges. The init block runs every append
 * step once, in a fixed order, so the set of rows is decided at construction and is not rebuilt if
 * the model changes later. Rows either open an edit screen through goto, which sends the camera id
 * for a result, or call one of the listener properties. Every row also dismisses the popup after
 * its action.
 */
package com.zalvono.dscam.widgets

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.zalvono.bee.cam.domain.auth.BCPrivilegeManager
import com.zalvono.dscam.R
import com.zalvono.dscam.cameraedit.CamActivateActivity
import com.zalvono.dscam.cameraedit.CamAdjustActivity
import com.zalvono.dscam.cameraedit.CamAuthActivity
import com.zalvono.dscam.cameraedit.CamDetectSettingsActivity
import com.zalvono.dscam.cameraedit.CamDeviceManagementActivity
import com.zalvono.dscam.cameraedit.CamEditConnectionActivity
import com.zalvono.dscam.cameraedit.CamRecordingFileActivity
import com.zalvono.dscam.cameraedit.CamVideoFormatActivity
import com.zalvono.dscam.databinding.ItemCameraListBinding
import com.zalvono.dscam.fragments.CameraFragment
import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.svslib.core.define.CamDefine.CamStatus
import com.zalvono.svslib.core.define.CamDefine.LegacyCamStatus
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.util.str

class CameraMoreWindow(
    private val fragment: Fragment,
    val camModel: CamModel
) : BaseAnimaPopupWindow(fragment.requireActivity()), TagName {

    /**
     * The three listeners are optional callbacks for actions that the caller handles itself; if
     * one is left null, tapping its row still dismisses the popup.
     */
    var onOpenCamInfoListener: (() -> Unit)? = null
    var onCamEnableChangedListener: ((Boolean) -> Unit)? = null
    var onCamDeleteListener: (() -> Unit)? = null

    /**
     * The info row and the delete check are added in both branches, and the snapshot row only
     * appears for a NORMAL legacy status.
     */
    init {
        appendSnapshotOption()
        appendBasicInfoOption()
        // An inactivated camera with isSynoCam set gets only the activate row (if the user may
        // edit cameras); every other camera goes through the status-specific checks below, each of
        // which filters again on its own.
        if (camModel.isSynoCam && camModel.camStatus == CamStatus.INACTIVATED) {
            if (BCPrivilegeManager.userPrivilege.allowCameraEdit)
                appendActivateOption()
        } else {
            appendNormalStateOptions()
            appendEditConnectionOption()
            appendAuthorizeOption()
            appendEnableDisableOption()
        }
        appendDeleteOption()
    }

    /**
     * All edit screens share the request code from CameraFragment.Request.EDIT, so the fragment
     * cannot tell from the code alone which screen returned; the "camId" extra is how the started
     * activity learns which camera to edit.
     */
    private fun goto(activityClass: Class<out Activity>) {
        val intent = Intent(context, activityClass)
        intent.putExtra("camId", camModel.id)
        SynoUtils.startActivityForResultWithFlag(tagName, fragment, intent, CameraFragment.Request.EDIT.ordinal)
    }

    /**
     * Adds a full camera list item as a header row, filled from the model rather than from the
     * list adapter, with every event and warning badge hidden and only the recording badge shown
     * when isRecording() is true.
     */
    private fun appendSnapshotOption() {
        if (camModel.status == LegacyCamStatus.NORMAL) {
            val cameraBinding = ItemCameraListBinding.inflate(fragment.requireActivity().layoutInflater)
            val scheduleString: String = camModel.scheduleString
            SynoUtils.updateCameraImage(cameraBinding.cameraSnapshot, camModel)
            cameraBinding.imgRec.visibility = if (camModel.isRecording()) View.VISIBLE else View.GONE
            cameraBinding.motionRemind.visibility = View.GONE
            cameraBinding.recEvent.visibility = View.GONE
            cameraBinding.abnormalEvent.visibility = View.GONE
            cameraBinding.abnormalWarning.visibility = View.GONE
            // The schedule string is read one character at a time: empty or all '0' (for example
            // "0000") shows no schedule, all '1' ("1111") shows continuous recording, and any mix
            // such as "0011" shows scheduled recording.
            cameraBinding.cameraRecSchedule.setText(when {
                scheduleString.isEmpty() -> R.string.camera_no_recording_schedule
                scheduleString.all { it == '0' } -> R.string.camera_no_recording_schedule
                scheduleString.all { it == '1' } -> R.string.camera_continuous_recording
                else -> R.string.camera_scheduled_recording
            }.str(fragment.requireContext()))
            cameraBinding.cameraName.text = camModel.name
            cameraBinding.cameraHost.text = camModel.host
            addMenuCustomOption(cameraBinding.root)
        }
    }

    private fun appendBasicInfoOption() {
        addMenuListOption(R.string.str_camera_info) {
            onOpenCamInfoListener?.invoke()
            dismiss()
        }
    }

    /**
     * The five settings rows are offered only when isSynoCam is set, the status is NORMAL and the
     * user has the camera edit privilege.
     */
    private fun appendNormalStateOptions() {
        if (camModel.isSynoCam && camModel.camStatus == CamStatus.NORMAL) {
            if (BCPrivilegeManager.userPrivilege.allowCameraEdit) {
                addMenuListOption(R.string.str_video_format) {
                    goto(CamVideoFormatActivity::class.java)
                    dismiss()
                }
                addMenuListOption(R.string.screen_adjustment) {
                    goto(CamAdjustActivity::class.java)
                    dismiss()
                }
                addMenuListOption(R.string.recording_setting) {
                    goto(CamRecordingFileActivity::class.java)
                    dismiss()
                }
                addMenuListOption(R.string.detection_setting) {
                    goto(CamDetectSettingsActivity::class.java)
                    dismiss()
                }
                addMenuListOption(
                    descResId = R.string.device_management,
                    colorResId = R.color.LC102
                ) {
                    goto(CamDeviceManagementActivity::class.java)
                    dismiss()
                }
            }
        }
    }

    /**
     * Unlike the other append steps, this one does no checks of its own; the caller in init tests
     * the status and privilege first.
     */
    private fun appendActivateOption() =
        addMenuListOption(
            descResId = R.string.activate_all_cameras,
            colorResId = R.color.LC102
        ) {
            goto(CamActivateActivity::class.java)
            dismiss()
        }

    private fun appendDeleteOption() {
        // The delete row needs the add/delete privilege, not the edit privilege, and is hidden
        // while a delete is already in progress, so a second delete cannot be started from this
        // menu.
        if (camModel.isSynoCam && BCPrivilegeManager.userPrivilege.allowCameraAddDelete && !camModel.isDeleting) {
            addMenuListOption(
                descResId = R.string.delete,
                colorResId = R.color.LC104,
            ) {
                onCamDeleteListener?.invoke()
                dismiss()
            }
        }
    }

    /**
     * Offered only for an UNAUTHORIZED status, so the user can enter credentials through the auth
     * screen.
     */
    private fun appendAuthorizeOption() {
        if (camModel.isSynoCam && camModel.camStatus == CamStatus.UNAUTHORIZED) {
            if (BCPrivilegeManager.userPrivilege.allowCameraEdit) {
                addMenuListOption(
                    descResId = R.string.authenticate,
                    colorResId = R.color.LC102
                ) {
                    goto(CamAuthActivity::class.java)
                    dismiss()
                }
            }
        }
    }

    private fun appendEnableDisableOption() {
        if (SynoUtils.isCameraEditable(camModel)) {
            // The label and the value passed to the listener both come from the same check: a
            // DISABLED camera shows "enable" and passes true, and any other status shows "disable"
            // and passes false. The listener therefore receives the enabled state the user wants.
            addMenuListOption(if (camModel.status == LegacyCamStatus.DISABLED) R.string.str_enable else R.string.str_disable) {
                onCamEnableChangedListener?.invoke(camModel.status == LegacyCamStatus.DISABLED)
                dismiss()
            }
        }
    }

    private fun appendEditConnectionOption() {
        // This row only appears for disconnected statuses other than UNAUTHORIZED and INACTIVATED,
        // because those two states have their own rows (authenticate, activate) instead of the
        // connection editor.
        if (camModel.isSynoCam && camModel.camStatus.isDisconnected && camModel.camStatus != CamStatus.UNAUTHORIZED && camModel.camStatus != CamStatus.INACTIVATED) {
            if (BCPrivilegeManager.userPrivilege.allowCameraEdit) {
                addMenuListOption(
                    descResId = R.string.str_network_connection,
                    colorResId = R.color.LC102
                ) {
                    goto(CamEditConnectionActivity::class.java)
                    dismiss()
                }
            }
        }
    }
}

/*
 * Hooks into every activity's creation and resume to manage camera pages. On creation, the camera
 * edit pages and the firmware update setting page get a camera status observer that can send the
 * user back to MainActivity. On resume, the activity type decides whether the shared
 * PollingDataManager singleton starts or stops polling. Only onActivityCreated and
 * onActivityResumed have bodies; the other callbacks do nothing. Android calls create before
 * resume, so a watched page has its observer in place by the time polling starts.
 */
package com.zalvono.dscam.misc

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import com.zalvono.bee.cam.domain.camera.CameraStatus
import com.zalvono.bee.cam.domain.polling.PollingDataManager
import com.zalvono.bee.cam.ui.extension.observeCameraStatus
import com.zalvono.bee.cam.ui.firmware.update.FirmwareUpdateActivity
import com.zalvono.bee.cam.ui.firmware.update.setting.FirmwareUpdateSettingActivity
import com.zalvono.bee.cam.ui.settings.CamSettingsActivity
import com.zalvono.dscam.R
import com.zalvono.dscam.activities.MainActivity
import com.zalvono.dscam.cameraedit.CamAdjustActivity
import com.zalvono.dscam.cameraedit.CamDetectSettingsActivity
import com.zalvono.dscam.cameraedit.CamDeviceManagementActivity
import com.zalvono.dscam.cameraedit.CamEditOverlayActivity
import com.zalvono.dscam.cameraedit.CamEditPrivacyMaskActivity
import com.zalvono.dscam.cameraedit.CamEditVideoActivity
import com.zalvono.dscam.cameraedit.CamEditWifiActivity
import com.zalvono.dscam.cameraedit.CamIntrusionDetectionActivity
import com.zalvono.dscam.cameraedit.CamIntrusionDetectionEditBoundaryActivity
import com.zalvono.dscam.cameraedit.CamPeopleDetectionActivity
import com.zalvono.dscam.cameraedit.CamStreamProfileActivity
import com.zalvono.dscam.cameraedit.CamTimeZoneSearchActivity
import com.zalvono.dscam.cameraedit.CamVehicleDetectionActivity
import com.zalvono.dscam.cameraedit.CamVideoAndAudioFormatActivity
import com.zalvono.dscam.cameraedit.CamVideoProfileActivity
import com.zalvono.dscam.cameraedit.CameraDetectionZoneActivity
import com.zalvono.dscam.cameraedit.CameraDetectionZoneEditActivity
import com.zalvono.dscam.cameraedit.detection.CamAudioDetectionActivity
import com.zalvono.dscam.cameraedit.detection.CamMotionDetectionActivity
import com.zalvono.dscam.cameraedit.detection.CamMotionDetectionEditZoneActivity
import com.zalvono.dscam.cameraedit.detection.CamTamperingDetectionActivity
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.svslib.core.define.TagName

class CameraActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Camera settings and device management pages get no status observer, but
        // onActivityResumed still starts polling for them.
        if (activity is CamSettingsActivity
            || activity is CamDeviceManagementActivity
        ) {
            return
        }
        // Only camera edit pages watch the camera status
        if (!(activity is CamEditWifiActivity
            || activity is CamTimeZoneSearchActivity

            || activity is CamDetectSettingsActivity
            || activity is CamPeopleDetectionActivity
            || activity is CamVehicleDetectionActivity
            || activity is CameraDetectionZoneActivity
            || activity is CameraDetectionZoneEditActivity
            || activity is CamIntrusionDetectionActivity
            || activity is CamIntrusionDetectionEditBoundaryActivity
            || activity is CamMotionDetectionActivity
            || activity is CamMotionDetectionEditZoneActivity
            || activity is CamAudioDetectionActivity
            || activity is CamTamperingDetectionActivity

            || activity is CamVideoAndAudioFormatActivity
            || activity is CamVideoProfileActivity
            || activity is CamStreamProfileActivity

            || activity is CamAdjustActivity
            || activity is CamEditVideoActivity
            || activity is CamEditPrivacyMaskActivity
            || activity is CamEditOverlayActivity

            || activity is FirmwareUpdateSettingActivity
        )) {
            return
        }

        // The camera id comes from the "camId" extra. If the extra is absent, -1 is passed on.
        val cameraId = activity.intent.getIntExtra("camId", -1)
        (activity as ComponentActivity).observeCameraStatus(
            cameraId,
            setOf(
                CameraStatus.NORMAL
            ),
            R.string.cam_settings_status_unavailable_alert_dialog_title,
            R.string.cam_settings_status_unavailable_alert_desc
        ) {
            // When observeCameraStatus runs this block, the user goes back to MainActivity and the
            // edit page is finished, so it is not left on the back stack.
            val intent = Intent(activity, MainActivity::class.java)
            // The activity must also implement TagName, or this cast throws.
            SynoUtils.startActivityWithFlag((activity as TagName).tagName, activity, intent)
            activity.finish()
        }
    }

    override fun onActivityDestroyed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    /**
     * Each resume picks exactly one polling outcome. MainActivity leaves polling as it is, the
     * listed camera pages start it, and every other activity stops it. For example, resuming
     * CamEditWifiActivity starts polling, while resuming an activity not listed here stops it.
     */
    override fun onActivityResumed(activity: Activity) {
        if (activity is MainActivity) {
            // Returning here means resuming MainActivity neither starts nor stops polling.
            return
        }

        if (activity is CamSettingsActivity
            || activity is CamDeviceManagementActivity
        ) {
            PollingDataManager.getInstance().startPolling()
            return
        }

        // This list matches the one in onActivityCreated plus FirmwareUpdateActivity, which is
        // polled on resume without having a status observer.
        if (activity is CamEditWifiActivity
            || activity is CamTimeZoneSearchActivity

            || activity is CamDetectSettingsActivity
            || activity is CamPeopleDetectionActivity
            || activity is CamVehicleDetectionActivity
            || activity is CameraDetectionZoneActivity
            || activity is CameraDetectionZoneEditActivity
            || activity is CamIntrusionDetectionActivity
            || activity is CamIntrusionDetectionEditBoundaryActivity
            || activity is CamMotionDetectionActivity
            || activity is CamMotionDetectionEditZoneActivity
            || activity is CamAudioDetectionActivity
            || activity is CamTamperingDetectionActivity

            || activity is CamVideoAndAudioFormatActivity
            || activity is CamVideoProfileActivity
            || activity is CamStreamProfileActivity

            || activity is CamAdjustActivity
            || activity is CamEditVideoActivity
            || activity is CamEditPrivacyMaskActivity
            || activity is CamEditOverlayActivity

            // Firmware update
            || activity is FirmwareUpdateActivity
            || activity is FirmwareUpdateSettingActivity
        ) {
            PollingDataManager.getInstance().startPolling()
            return
        }

        // Reached by any activity not matched above, so opening an unrelated page halts polling
        // until a listed page resumes again.
        PollingDataManager.getInstance().stopPolling()
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}
}

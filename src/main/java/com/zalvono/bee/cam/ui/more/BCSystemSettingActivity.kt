/*
 * Handles the app's own system-setting events and passes all other settings events to the base
 * activity. It also builds intents that open this activity on a chosen page. A
 * notification-settings event opens the push notification settings screen. A shut-down or reboot
 * event records a pending station operation with an expected duration, then opens the auth
 * activity. Each handled event is reset once the next screen has been started.
 */
package com.zalvono.bee.cam.ui.more

import android.content.Context
import android.content.Intent
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.auth.BCAuthActivity
import com.zalvono.sylibx.beestation.auth.BSAuthManager
import com.zalvono.sylibx.beestation.auth.data.BeeStationOperation
import com.zalvono.sylibx.beestation.settings.domain.model.PowerAction
import com.zalvono.sylibx.beestation.settings.ui.SystemSettingActivity
import com.zalvono.sylibx.beestation.settings.ui.SystemSettingUiEvent

/**
 * Beecam-specific customization of SystemSettingActivity.
 */
class BCSystemSettingActivity : SystemSettingActivity() {

    override fun handleSettingsUiEvent(uiEvent: SystemSettingUiEvent.Settings) {
        when (uiEvent) {
            is SystemSettingUiEvent.Settings.OpenNotificationSettings -> {
                startActivity(BCPushNotificationActivity.createSettingsIntent(this))
                resetSystemSettingUiEvent()
            }
            is SystemSettingUiEvent.Settings.PowerManagementAction -> {
                val stationId = uiEvent.stationId
                // Only ShutDown and Reboot map to a status string. Any other action name returns
                // at once, without recording an operation, starting an activity or resetting the
                // event.
                val operationResId = when (uiEvent.actionName) {
                    PowerAction.ShutDown.name -> R.string.lib_bsauth_device_status_shutting_down
                    PowerAction.Reboot.name -> R.string.lib_bsauth_device_status_restarting
                    else -> return
                }

                // The expected minutes are turned into milliseconds: 3 minutes gives 3 * 60 * 1000
                // = 180000.
                BSAuthManager.setStationOperation(
                    stationId, BeeStationOperation(
                        0,
                        operationResId,
                        uiEvent.actionExpectedMinutes * 60 * 1000L,
                        true
                    ), true
                )

                startActivity(BCAuthActivity.createIntent(this))
                resetSystemSettingUiEvent()
            }
            else -> {
                super.handleSettingsUiEvent(uiEvent)
            }
        }
    }

    /**
     * The three factories differ only in the PageType added to the intent.
     */
    companion object {
        fun createUserManagementIntent(context: Context): Intent {
            return Intent(context, BCSystemSettingActivity::class.java).apply {
                addPageTypeToIntent(this, PageType.UserManagement)
            }
        }

        fun createSystemSettingIntent(context: Context): Intent {
            return Intent(context, BCSystemSettingActivity::class.java).apply {
                addPageTypeToIntent(this, PageType.SystemSetting)
            }
        }

        fun createSoftwareUpdateIntent(context: Context): Intent {
            return Intent(context, BCSystemSettingActivity::class.java).apply {
                addPageTypeToIntent(this, PageType.SoftwareUpdate)
            }
        }
    }
}

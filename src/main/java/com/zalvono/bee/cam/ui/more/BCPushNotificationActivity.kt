package com.zalvono.bee.cam.ui.more

import android.content.Context
import android.content.Intent
import com.zalvono.sylibx.beestation.push.BSPushManager
import com.zalvono.sylibx.beestation.push.presentation.navigation.NotificationRoute
import com.zalvono.sylibx.beestation.push.presentation.ui.NotificationActivity

/**
 * Activity for displaying push notifications in Beecam.
 *
 * Extends the base NotificationActivity for Beecam-specific customization.
 */
class BCPushNotificationActivity : NotificationActivity() {

    /**
     * The update dialog's action opens the software update page of BCSystemSettingActivity.
     */
    override fun onUpdateBSMDialogGoToUpdateClick() {
        startActivity(BCSystemSettingActivity.createSoftwareUpdateIntent(this))
    }

    companion object {
        /**
         * Creates an intent to navigate to the DeviceList panel in BCPushNotificationActivity.
         */
        fun createDeviceListIntent(context: Context): Intent {
            // Targets this activity class, so the intent opens BCPushNotificationActivity on the
            // DeviceList route.
            return BSPushManager.createCustomNavigateIntent(
                context,
                NotificationRoute.DeviceList,
                BCPushNotificationActivity::class.java
            )
        }

        /**
         * Creates an intent to navigate to the Settings panel in BCPushNotificationActivity.
         */
        fun createSettingsIntent(context: Context): Intent {
            // Same as above, but opens on the Settings route.
            return BSPushManager.createCustomNavigateIntent(
                context,
                NotificationRoute.Settings,
                BCPushNotificationActivity::class.java
            )
        }
    }
}

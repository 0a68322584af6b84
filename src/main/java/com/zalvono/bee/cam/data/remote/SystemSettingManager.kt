/*
 * Sets up the BeeStation push and system-setting libraries for the app in a single call. init
 * first builds a push configuration and hands it, with a notifier, to BSPushManager. That
 * configuration holds the app version, a fixed event category and four hint texts read from string
 * resources and parsed as legacy HTML. It then assigns a global system-setting configuration
 * naming the app's settings activity and status-bar small icon.
 */
package com.zalvono.bee.cam.data.remote

import android.content.Context
import androidx.core.text.HtmlCompat
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.domain.SystemSettingsPushNotifier
import com.zalvono.bee.cam.ui.more.BCSystemSettingActivity
import com.zalvono.svslib.core.util.SVSUtils
import com.zalvono.sylibx.beestation.push.BSPushManager
import com.zalvono.sylibx.beestation.push.domain.model.BSPushConfiguration
import com.zalvono.sylibx.beestation.settings.BSSystemSettingConfiguration
import com.zalvono.sylibx.beestation.settings.BSSystemSettingManager

object SystemSettingManager {
    /**
     * Public constant, so the same category string that goes into the push configuration can be
     * read outside this object.
     */
    const val EVENT_CATEGORY_BEE_CAM_SYSTEM = "BeeCam_system"

    fun init(context: Context) {
        // Push is set up before the system-setting configuration, though the two steps share no
        // state inside this object.
        setupPush(context)
        setupSystemSetting()
    }

    private fun setupPush(context: Context) {
        val pushConfig = BSPushConfiguration(
            appVersion = SVSUtils.getAppVersionString(),
            eventCategory = EVENT_CATEGORY_BEE_CAM_SYSTEM,
            customNotificationListHint = HtmlCompat.fromHtml(
                context.getString(R.string.notification_list_hint_in_system_notification),
                HtmlCompat.FROM_HTML_MODE_LEGACY
            ),
            customNotificationEmptyHint = HtmlCompat.fromHtml(
                context.getString(R.string.notification_empty_hint_in_system_notification),
                HtmlCompat.FROM_HTML_MODE_LEGACY
            ),
            customNotificationDeviceListHint = HtmlCompat.fromHtml(
                context.getString(R.string.notification_device_list_hint_in_system_notification),
                HtmlCompat.FROM_HTML_MODE_LEGACY
            ),
            customNotificationDeviceListEmptyHint = HtmlCompat.fromHtml(
                context.getString(R.string.notification_device_list_empty_hint_in_system_notification),
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
        )
        // Only the application context is passed on, so an Activity given to init is not what the
        // push manager or notifier receives.
        BSPushManager.initialize(
            context.applicationContext,
            pushConfig,
            SystemSettingsPushNotifier(context.applicationContext)
        )
    }

    private fun setupSystemSetting() {
        // This is a global assignment on BSSystemSettingManager, so each call to init replaces the
        // previous configuration.
        BSSystemSettingManager.configuration =
            BSSystemSettingConfiguration.Builder()
                .setCustomSystemSettingActivityClass(BCSystemSettingActivity::class.java)
                .setNotificationSmallIcon(R.drawable.bc_ic_status_beecam)
                .build()
    }
}

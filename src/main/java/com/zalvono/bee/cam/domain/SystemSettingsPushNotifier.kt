package com.zalvono.bee.cam.domain

import android.content.Context
import com.zalvono.bee.cam.data.remote.model.SystemSettingsPushNotificationModel
import com.zalvono.dscam.sns.EventCategory
import com.zalvono.sylibx.beestation.push.domain.DefaultPushNotifier
import com.zalvono.sylibx.beestation.push.domain.model.sns.Notification

/**
 * Station system pushes (the push configuration's event category); camera events are BeeCamPushNotifier's.
 */
class SystemSettingsPushNotifier(context: Context) : DefaultPushNotifier(context) {
    override suspend fun parseNotification(message: String): Notification? {
        // A push without extra_data (Gson leaves the map null) has no category: a system push too.
        return runCatching {
            gson.fromJson(message, SystemSettingsPushNotificationModel::class.java)
        }.getOrNull()?.takeIf { runCatching { it.eventCategory }.getOrNull() != EventCategory.BEECAM.categoryName }
    }
}

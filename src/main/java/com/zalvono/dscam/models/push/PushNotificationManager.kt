/*
 * Tracks the event ids of shown notifications in shared preferences, keeping the twenty most
 * recent, so they can be cancelled together. Adding an id trims and cancels the oldest entries
 * before the list is written back. Clearing cancels every stored id and then empties the stored
 * list.
 */
package com.zalvono.dscam.models.push

import android.app.NotificationManager
import com.zalvono.dscam.preferences.NotificationDataSharedPreference
import com.zalvono.dscam.sns.SNSUtils
import com.zalvono.svslib.core.define.TagName
import kotlin.jvm.JvmStatic

@Deprecated(
    "This class is deprecated, use:\n" +
            "1. [com.zalvono.bee.cam.data.local.BCNotificationRepository]\n" +
            "2. [com.zalvono.bee.cam.domain.BCPushManager]\n" +
            "3. [com.zalvono.bee.cam.domain.BeeCamPushNotifier]\n" +
            "instead"
)
class PushNotificationManager : TagName {
    companion object {
        private const val NOTIFICATION_LIMIT = 20

        private var mInstance: PushNotificationManager? = null

        @JvmStatic
        fun getInstance(): PushNotificationManager {
            // Double-checked locking: the second check stops two threads that both passed the
            // first check from each creating an instance.
            if (mInstance == null) {
                synchronized(
                    PushNotificationManager::class.java
                ) {
                    if (mInstance == null) {
                        mInstance = PushNotificationManager()
                    }
                }
            }
            return mInstance!!
        }
    }

    fun clearPushedNotifications() {
        val list = NotificationDataSharedPreference.getInstance().notificationExistList
        val notificationManager: NotificationManager = SNSUtils.getNotificationManager()
        for (eventId in list) {
            notificationManager.cancel(eventId)
        }

        NotificationDataSharedPreference.getInstance().clearNotificationExistList()
    }

    fun addNotificationToExistList(eventId: Int) {
        val notificationManager: NotificationManager = SNSUtils.getNotificationManager()
        val list = NotificationDataSharedPreference.getInstance().notificationExistList
        list.add(eventId)

        // The oldest ids sit at the front. With 20 stored, adding a 21st removes and cancels index
        // 0, which leaves 20.
        while (list.size > NOTIFICATION_LIMIT) {
            val noticeId = list.removeAt(0)
            notificationManager.cancel(noticeId)
        }

        // Written back only after trimming, so the trimmed list is what gets stored.
        NotificationDataSharedPreference.getInstance().setNotificationExistList(list)
    }
}

/*
 * Posts and cancels the one system notification shown when a software-update download ends, on a
 * channel it creates itself. getInstance builds a single shared instance from the application
 * context. The init block creates the channel before any notify call can run. The complete and
 * failed notifications share one notification ID, so each replaces the one already showing and
 * dismissNotification removes whichever is up. The complete notification opens the software update
 * page of the given activity when one is passed; without one, tapping only dismisses it.
 */
package com.zalvono.sylibx.beestation.settings.domain.software.upgrade

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat

import com.zalvono.sylibx.beestation.resource.R
import com.zalvono.sylibx.beestation.settings.BSSystemSettingManager
import com.zalvono.sylibx.beestation.settings.ui.SystemSettingActivity

/**
 * This notification manager is specifically designed for notifications after the download is complete.
 */
internal class DownloadNotificationManager private constructor(
    private val appContext: Context,
) {

    /**
     * Looked up once from the application context and used by every method of the instance.
     */
    private val notificationManager =
        appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    init {
        // Runs at construction, so the channel exists before either show method posts to it.
        createNotificationChannel()
    }

    private fun createNotificationChannel() {
        // Returns early when a channel with this ID already exists, so repeated construction does
        // not create it again.
        if (notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID) != null) return
        val channelName =
            appContext.getString(R.string.lib_bssettings_notification_downloand_channel_name)
        notificationManager.createNotificationChannel(
            NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                channelName,
                NotificationManager.IMPORTANCE_DEFAULT,
            ),
        )
    }

    /**
     * Check whether notification is enabled.
     * @return Return true if the notification channel exists and is enabled, otherwise return false
     */
    fun isEnableNotificationChannel() =
        notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID)
            ?.let { it.importance != NotificationManager.IMPORTANCE_NONE } ?: false

    fun dismissNotification() {
        // Uses the ID shared by both show methods, so this cancels whichever of the complete or
        // failed notification is current.
        notificationManager.cancel(DOWNLOADING_NOTIFICATION_ID)
    }

    fun showDownloadCompleteNotification(
        targetActivity: Class<out SystemSettingActivity>?,
    ) {
        val notificationSmallIcon = getNotificationSmallIcon()
        // With no target activity the notification has no content intent, and setAutoCancel only
        // removes it when tapped.
        val notification: Notification = if (targetActivity == null) {
            NotificationCompat.Builder(appContext, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(notificationSmallIcon)
                .setContentText(appContext.getString(R.string.lib_bssettings_notification_download_complete_content))
                .setAutoCancel(true)
                .build()
        } else {
            val notifyIntent = Intent(appContext, targetActivity).apply {
                // NEW_TASK is required to start an activity from outside an activity context;
                // CLEAR_TASK makes the page open in a fresh task.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            }.also {
                // Tags the intent so the activity opens directly on the software update page.
                SystemSettingActivity.addPageTypeToIntent(it, SystemSettingActivity.PageType.SoftwareUpdate)
            }
            // FLAG_IMMUTABLE is mandatory for PendingIntents on Android 12 and above;
            // FLAG_UPDATE_CURRENT replaces the extras of an earlier PendingIntent with request
            // code 0.
            val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            val pendingIntent = PendingIntent.getActivity(appContext, 0, notifyIntent, flags)
            NotificationCompat.Builder(appContext, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(notificationSmallIcon)
                .setContentText(appContext.getString(R.string.lib_bssettings_notification_download_complete_content))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build()
        }

        // The fixed ID replaces any failed notification still showing.
        notificationManager.notify(DOWNLOADING_NOTIFICATION_ID, notification)
    }

    fun showDownloadFailedNotification() {
        val notificationSmallIcon = getNotificationSmallIcon()
        val notification =
            NotificationCompat.Builder(appContext, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(notificationSmallIcon)
                .setContentText(appContext.getString(R.string.lib_bssettings_notification_download_failed_content))
                .setAutoCancel(true)
                .build()
        notificationManager.notify(DOWNLOADING_NOTIFICATION_ID, notification)
    }

    /**
     * Uses the configured icon when one is set, else the library's own drawable.
     */
    private fun getNotificationSmallIcon() =
        BSSystemSettingManager.configuration.notificationSmallIcon
            ?: R.drawable.lib_bs_settings_ic_notification

    companion object {
        private const val DOWNLOADING_NOTIFICATION_ID = 990122

        private const val NOTIFICATION_CHANNEL_ID = "bs_setting_channel"

        /**
         * Volatile makes the instance written inside the lock visible to threads that read it
         * without locking.
         */
        @Volatile
        private var instance: DownloadNotificationManager? = null

        internal fun getInstance(context: Context): DownloadNotificationManager {
            // Keeps only the application context, so the singleton holds no activity.
            val appContext = context.applicationContext
            // Double-checked locking: the unlocked read serves the common case, and the second
            // check inside synchronized stops two threads from both constructing.
            return instance ?: synchronized(this) {
                instance ?: DownloadNotificationManager(appContext).also {
                    instance = it
                }
            }
        }
    }
}

/*
 * Turns push message JSON into Android notifications. Gson parses payloads into NotificationModel,
 * reading the "raw_data" field as the message text, and history entries go through the same
 * parser. showNotification registers a high-importance channel, then posts the message as
 * expandable text. Subclasses can reuse the open protected context, manager and Gson.
 */
package com.zalvono.sylibx.beestation.push.domain

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context

import androidx.core.app.NotificationCompat

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import com.zalvono.sylibx.beestation.push.domain.model.sns.Notification
import com.zalvono.sylibx.beestation.resource.R

import java.util.Random

public open class DefaultPushNotifier(context: Context) : PushNotifier<Notification> {
    /**
     * Holding the application context keeps this object from retaining an Activity.
     */
    protected val context: Context = context.applicationContext

    protected val notificationManager: NotificationManager by lazy {
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    protected val gson: Gson by lazy {
        GsonBuilder()
            .create()
    }

    override fun showNotification(notification: Notification) {
        val content = notification.message
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            // Set default notification icon.
            .setSmallIcon(R.drawable.lib_push_ic_notification)
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(content),
            ).setContentText(content)

        // The channel must be registered before notify, and registering the same id again does not
        // create a duplicate channel.
        val notificationChannel = NotificationChannel(
            CHANNEL_ID,
            CHANNEL_NAME,
            NotificationManager.IMPORTANCE_HIGH,
        )

        notificationManager.createNotificationChannel(notificationChannel)

        val notification = builder.build()
        // A fresh random id per call means each notification is posted on its own instead of
        // replacing the previous one.
        val notificationId = Random().nextInt()
        notificationManager.notify(notificationId, notification)
    }

    override suspend fun parseHistory(message: String): Notification? {
        return parseNotification(message)
    }

    override suspend fun parseNotification(message: String): Notification? {
        // Malformed JSON or any exception from Gson yields null instead of propagating to the
        // caller.
        return runCatching {
            gson.fromJson(message, NotificationModel::class.java)
        }.getOrNull()
    }

    public data class NotificationModel(
        @SerializedName("raw_data") override val message: String,
    ) : Notification

    public companion object {
        private const val CHANNEL_ID = "bs_push_channel"
        private const val CHANNEL_NAME = "BeeStation system push notification"
    }
}

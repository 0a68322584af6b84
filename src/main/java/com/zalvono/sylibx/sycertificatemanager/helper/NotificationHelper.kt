/*
 * Posts a notification the caller has built under one fixed channel. The channel is created on
 * every call, and nothing is posted while the user has turned notifications off for the app.
 */
package com.zalvono.sylibx.sycertificatemanager.helper

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

/**
 * Posts the certificate notifications on their own channel.
 */
class NotificationHelper private constructor(private val context: Context) {

    fun showNotification(builder: NotificationCompat.Builder, id: Int) {
        val manager = context.getSystemService(NotificationManager::class.java)
        // Creating a channel with an id that already exists keeps that channel rather than adding
        // a second one. The channel name is the id itself, and NotificationChannel needs API 26.
        manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT))
        builder.setChannelId(CHANNEL_ID)
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            manager.notify(id, builder.build())
        }
    }

    companion object {
        private const val CHANNEL_ID = "certificate"

        /**
         * Not a singleton: each call wraps the application context in a new helper.
         */
        fun getInstance(context: Context) = NotificationHelper(context.applicationContext)
    }
}

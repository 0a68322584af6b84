package com.zalvono.sylibx.pushutil.common

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONObject

/**
 * The push library's receiving service: Firebase Messaging hands it each data message and each new
 * registration token, which it passes on through [PushCallbackHelper].
 */
class PushMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(message: RemoteMessage) {
        // Data values are strings: one that holds a JSON object (extra_data) is handed on as that object.
        val json = JSONObject()
        message.data.forEach { (key, value) -> json.put(key, runCatching { JSONObject(value) }.getOrDefault(value)) }
        PushCallbackHelper.onMessageReceived(json.toString())
    }

    override fun onNewToken(token: String) {
        PushCallbackHelper.onNewToken(applicationContext, token)
    }
}

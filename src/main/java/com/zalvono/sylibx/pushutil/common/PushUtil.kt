package com.zalvono.sylibx.pushutil.common

import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging

/**
 * Starts the push service: asks Firebase Messaging for this install's registration token and reports
 * it through [PushCallbackHelper] (on the main thread); later tokens and the messages come through
 * [PushMessagingService]. Firebase starts from the build's google-services values; a build without
 * them has no Firebase app to ask.
 */
object PushUtil {
    fun getServiceProviderType(): ServiceProviderType = ServiceProviderType.FCM

    fun checkPushServiceAvailable(context: Context): Boolean = true

    fun startPushService(context: Context) {
        if (FirebaseApp.getApps(context).isEmpty()) return
        FirebaseMessaging.getInstance().token.addOnSuccessListener { PushCallbackHelper.onNewToken(context.applicationContext, it) }
    }
}

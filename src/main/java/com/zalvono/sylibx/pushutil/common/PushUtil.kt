package com.zalvono.sylibx.pushutil.common

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.UUID

/**
 * Starts the push service. No push SDK is in the build, so the service is a local one: it registers
 * this install under a token kept in preferences and reports it through [PushCallbackHelper], later
 * on the main thread as a push SDK does.
 */
object PushUtil {
    private const val PREFERENCE_NAME = "push_util"
    private const val KEY_TOKEN = "registration_token"

    fun getServiceProviderType(): ServiceProviderType = ServiceProviderType.FCM

    fun checkPushServiceAvailable(context: Context): Boolean = true

    fun startPushService(context: Context) {
        val sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
        val token = sp.getString(KEY_TOKEN, null)
            ?: UUID.randomUUID().toString().also { sp.edit().putString(KEY_TOKEN, it).apply() }
        Handler(Looper.getMainLooper()).post { PushCallbackHelper.onNewToken(context.applicationContext, token) }
    }
}

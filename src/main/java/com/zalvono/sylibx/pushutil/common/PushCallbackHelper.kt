package com.zalvono.sylibx.pushutil.common

import android.content.Context

/**
 * Hands what the push service delivers (messages, registration tokens) to the one registered callback.
 */
object PushCallbackHelper {
    private var callback: Callback? = null

    fun init(callback: Callback) {
        this.callback = callback
    }

    fun onMessageReceived(message: String) {
        callback?.onReceiveMessage(message)
    }

    fun onNewToken(context: Context, token: String) {
        callback?.onReceiveRegisterToken(context, token)
    }

    abstract class Callback {
        open fun onReceiveMessage(message: String) {}

        open fun onReceiveRegisterToken(context: Context, token: String) {}
    }
}

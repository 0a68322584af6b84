/*
 * Keeps one manager per process that starts the push service and passes push callbacks on to
 * registered listeners. initialize must be called once before instance is read. A second call to
 * initialize fails its check, and reading instance before initialize throws IllegalStateException.
 * Construction installs one PushCallbackHelper callback and then starts the service. From then on,
 * each received message or token is forwarded to every PushUtilCallback in the set.
 */
package com.zalvono.sylibx.beestation.push

import android.content.Context
import com.zalvono.sylibx.beestation.push.domain.PushUtilCallback
import com.zalvono.sylibx.beestation.push.utils.ProcessUtils
import com.zalvono.sylibx.pushutil.common.PushCallbackHelper
import com.zalvono.sylibx.pushutil.common.PushUtil
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.jvm.JvmStatic

class PushServiceManager private constructor(private val context: Context) {

    /**
     * A copy-on-write set ignores duplicate registrations, and forEach walks a snapshot, so
     * listeners may register or unregister while a dispatch is in progress.
     */
    private val pushUtilCallbacks = CopyOnWriteArraySet<PushUtilCallback>()

    init {
        registerPushUtilCallback()
        PushUtil.startPushService(context)
    }

    fun registerCallback(callback: PushUtilCallback) {
        pushUtilCallbacks.add(callback)
    }

    fun unregisterCallback(callback: PushUtilCallback) {
        pushUtilCallbacks.remove(callback)
    }

    private fun registerPushUtilCallback(){
        PushCallbackHelper.init(object: PushCallbackHelper.Callback() {
            override fun onReceiveMessage(message: String) {
                pushUtilCallbacks.forEach { it.onReceiveMessage(message) }
            }

            override fun onReceiveRegisterToken(context: Context, token: String) {
                pushUtilCallbacks.forEach { it.onReceiveRegisterToken(context, token) }
            }
        })
    }

    companion object {
        private var defaultInstance: PushServiceManager? = null

        @JvmStatic
        fun initialize(context: Context): PushServiceManager =
            synchronized(this) {
                check(defaultInstance == null) {
                    "PushServiceManager is already initialized."
                }

                // Only the application context is kept, so the singleton does not hold on to a
                // shorter-lived context.
                PushServiceManager(context.applicationContext).also {
                    defaultInstance = it
                }
            }

        @get:JvmStatic
        val instance: PushServiceManager
            get() =
                synchronized(this) {
                    defaultInstance
                        ?: throw IllegalStateException(
                            "Default PushServiceManager is not initialized in this process ${ProcessUtils.getProcessName()}. Make sure to call PushServiceManager.initialize(Context) first.",
                        )
                }
    }
}

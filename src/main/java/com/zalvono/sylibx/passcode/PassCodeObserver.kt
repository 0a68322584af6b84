package com.zalvono.sylibx.passcode

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Watches the app's activities and tells the callbacks when the app comes to the foreground (its
 * first activity starts) and goes to the background (its last started activity stops).
 */
object PassCodeObserver {

    interface AppCallback {
        fun onForeground()
        fun onBackground()
    }

    private val callbacks = CopyOnWriteArrayList<AppCallback>()
    private var startedActivities = 0
    private var registered = false
    private var changingConfiguration = false

    private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityStarted(activity: Activity) {
            if (startedActivities++ == 0 && !changingConfiguration) callbacks.forEach { it.onForeground() }
            changingConfiguration = false
        }

        override fun onActivityStopped(activity: Activity) {
            if (activity.isChangingConfigurations) {
                startedActivities--
                changingConfiguration = true
                return
            }
            if (--startedActivities == 0) callbacks.forEach { it.onBackground() }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    @JvmStatic
    fun register(application: Application, appCallback: AppCallback) {
        if (!registered) {
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
            registered = true
        }
        registerAppCallback(appCallback)
    }

    @JvmStatic
    fun registerAppCallback(appCallback: AppCallback) {
        callbacks.addIfAbsent(appCallback)
    }

    @JvmStatic
    fun unregisterAppCallback(appCallback: AppCallback) {
        callbacks.remove(appCallback)
    }
}

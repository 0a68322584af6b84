/*
 * Declares the usage-analytics reporting interface and a process-wide singleton for it. The first
 * call to getInstance picks the implementation: a no-op one for China builds, otherwise a
 * Firebase-backed one. Double-checked locking on the volatile field lets only one instance be
 * created. release clears it, so the next getInstance builds a fresh one.
 */
package com.zalvono.dscam.utils

import android.app.Activity
import android.os.Bundle
import com.zalvono.dscam.misc.App
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.svslibx.log.SLog

interface UdcManager {

    fun setCurrentScreen(activity: Activity?, strScreenName: String?)
    fun sendLoginType()
    fun sendUserSetting()
    fun sendAnalyticsLogEvent(strKey: String, bundle: Bundle?)
    fun sendAnalyticsLogEvent(strKey: String)
    fun sendMultiViewStayTime(stayTime: String)
    /**
     * Default implementations that implementers may override.
     */
    fun isPTZBtnStyleIcon() = true
    fun getDecoderWorkaroundModels() = ""
    fun setAnalyticsCollectionEnabled(isEnabled: Boolean)
    fun isAnalyticsCollectionEnabled(): Boolean


    companion object {

        private val TAG = UdcManager::class.java.name
        @Volatile
        private var mInstance: UdcManager? = null

        @JvmStatic
        fun getInstance(): UdcManager {
            return mInstance
                ?: synchronized(UdcManager::class.java) {
                    // The second check inside the lock stops two threads that both saw null from
                    // each creating an instance.
                    mInstance ?: kotlin.run {
                        val instance =if (SynoUtils.isChinaApk()){
                            SLog.d(LogCategory.Firebase, "Create a new NoOpUdcManager", null)
                            NoOpUdcManager
                        } else {
                            SLog.d(LogCategory.Firebase, "Create a new FirebaseUdcManager", null)
                            FirebaseUdcManager(App.getContext())
                        }
                        mInstance = instance
                        instance
                    }
                }
        }
        /**
         * Only drops the reference; it makes no call on the released instance.
         */
        fun release(){
            mInstance?.let {
                synchronized(UdcManager::class.java){
                    mInstance?.let {
                        mInstance = null
                    }
                }
            }
        }
    }
}

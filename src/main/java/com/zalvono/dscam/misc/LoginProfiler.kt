/*
 * Times login phases with wall-clock milliseconds and reports their durations as analytics events
 * through UdcManager. loginStart resets every step and starts LoginTotal and VideoPlayTotal.
 * Callers time QueryAll, TestSession, Auth and FetchData with stepStart and stepEnd. loginComplete
 * then ends LoginTotal and sends those durations. If multiview is the default page, DataParse runs
 * from login completion to onVideoPlay, VideoPlay runs until onVideoStart, and a second event
 * carries those timings. All timing state lives in the LoginStep constants, so it is shared across
 * the whole process.
 */
package com.zalvono.dscam.misc

import android.os.Bundle
import com.zalvono.dscam.fragments.info.PrimaryFragmentInfo
import com.zalvono.dscam.utils.PrefUtils
import com.zalvono.dscam.utils.UdcManager
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslibx.log.SLog
import kotlin.jvm.JvmStatic

object LoginProfiler : TagName {
    /**
     * Set only in loginComplete. It gates both video callbacks, which do nothing until a login
     * completes with multiview as the default page.
     */
    private var isFocusOnMultiviewAsDefault = false

    private val current: Long
        get() = System.currentTimeMillis()

    @JvmStatic
    fun loginStart() {
        // The constants keep their timestamps between logins, so without this reset the zero
        // checks in onVideoPlay and onVideoStart would skip every login after the first.
        LoginStep.values().forEach { it.reset() }
        stepStart(LoginStep.LoginTotal)
        stepStart(LoginStep.VideoPlayTotal)
    }

    @JvmStatic
    fun loginComplete() {
        updateIsFocusOnMultiviewAsDefault()
        stepEnd(LoginStep.LoginTotal)
        val bundle = Bundle()
        listOf(
            LoginStep.QueryAll,
            LoginStep.TestSession,
            LoginStep.Auth,
            LoginStep.FetchData,
            LoginStep.LoginTotal,
        ).forEach {
            it.appendTo(bundle)
        }
        sendFirebaseEvent(FirebaseEvent.Login, bundle)

        if (isFocusOnMultiviewAsDefault) {
            stepStart(LoginStep.DataParse)
        }
    }

    @JvmStatic
    fun onVideoPlay() {
        // The zero start check means only the first video play after loginStart is timed; later
        // calls are ignored.
        if (isFocusOnMultiviewAsDefault && LoginStep.VideoPlay.startTimeStamp == 0L) {
            stepEnd(LoginStep.DataParse)
            stepStart(LoginStep.VideoPlay)
        }
    }

    @JvmStatic
    fun onVideoStart() {
        // The zero end check sends the video event at most once per login.
        if (isFocusOnMultiviewAsDefault && LoginStep.VideoPlay.endTimeStamp == 0L) {
            stepEnd(LoginStep.VideoPlay)
            stepEnd(LoginStep.VideoPlayTotal)
            val bundle = Bundle()
            listOf(
                LoginStep.DataParse,
                LoginStep.VideoPlay,
                LoginStep.VideoPlayTotal,
            ).forEach {
                it.appendTo(bundle)
            }
            sendFirebaseEvent(FirebaseEvent.Login, bundle)
        }
    }

    @JvmStatic
    fun queryAllFallbackSuccess() {
        sendFirebaseEvent(FirebaseEvent.QueryAllFallbackSuccess)
    }

    @JvmStatic
    fun stepStart(step: LoginStep) {
        step.startTimeStamp = current
        SLog.i(LogCategory.Login, "${step.paramNamePostfix} start")
    }

    @JvmStatic
    fun stepEnd(step: LoginStep) {
        step.endTimeStamp = current
        SLog.i(LogCategory.Login, "${step.paramNamePostfix} end, spend: ${step.duration} ms")
    }

    private fun updateIsFocusOnMultiviewAsDefault() {
        // The lambda runs immediately. A start index of -1 means no fixed start page, so the last
        // selected primary page is used. The chosen index must fall within
        // PrimaryFragmentInfo.values().
        isFocusOnMultiviewAsDefault = {
            val startFragmentIdx = PrefUtils.getStartFragmentIdx()
            val lastSelectFragmentIdx = if (startFragmentIdx == -1) {
                PrefUtils.getLastSelectPrimaryFragmentIndex()
            } else {
                startFragmentIdx
            }
            PrimaryFragmentInfo.values()[lastSelectFragmentIdx] == PrimaryFragmentInfo.MULTIVIEW
        }()
    }

    private fun sendFirebaseEvent(event: FirebaseEvent, params: Bundle? = null) {
        // When analytics collection is off, nothing is sent and nothing is logged.
        if (!UdcManager.getInstance().isAnalyticsCollectionEnabled()) {
            return
        }

        SLog.i(LogCategory.Login, "send to Firebase: ${event.eventName}")
        if (params != null) {
            UdcManager.getInstance().sendAnalyticsLogEvent(event.eventName, params)
        } else {
            UdcManager.getInstance().sendAnalyticsLogEvent(event.eventName)
        }
    }

    private enum class FirebaseEvent(val eventName: String) {
        Login(eventName = "login_profile"),
        QueryAllFallbackSuccess(eventName = "query_all_fallback_success")
    }

    enum class LoginStep(internal val paramNamePostfix: String) {
        QueryAll(paramNamePostfix = "query_all"),
        TestSession(paramNamePostfix = "test_session"),
        Auth(paramNamePostfix = "auth"),
        FetchData(paramNamePostfix = "fetch_data"),
        LoginTotal(paramNamePostfix = "login_total"),

        // reported at onVideoStart, only when multiview is the default page
        DataParse(paramNamePostfix = "data_parse"),
        VideoPlay(paramNamePostfix = "video_play"),
        VideoPlayTotal(paramNamePostfix = "video_play_total");

        /**
         * For example, Auth gives "login_profile_auth".
         */
        private val paramName: String
            get() = "login_profile_$paramNamePostfix"

        internal var startTimeStamp: Long = 0
        internal var endTimeStamp: Long = 0

        /**
         * For example, start 1000 and end 1450 give 450. A step that was started but never ended
         * gives a negative value.
         */
        internal val duration get() = endTimeStamp - startTimeStamp

        internal fun reset() {
            startTimeStamp = 0L
            endTimeStamp = 0L
        }

        internal fun appendTo(bundle: Bundle) {
            // A zero duration is left out of the bundle. This covers a step that was never started
            // or ended, since both timestamps are 0, and one that started and ended in the same
            // millisecond.
            if (duration != 0L) {
                bundle.putLong(paramName, duration)
            }
        }
    }
}

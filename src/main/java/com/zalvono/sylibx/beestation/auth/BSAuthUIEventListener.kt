/*
 * Declares the callbacks a UI implements to follow the auth flow: progress, redirects, station
 * switching with its failure or success, settings, logout, cancellation, and page readiness or
 * updates. All but onHideProgress return a Boolean, and isProgress may return null.
 */
package com.zalvono.sylibx.beestation.auth

import com.zalvono.sylibx.beestation.auth.data.BeeStation
import com.zalvono.sylibx.beestation.auth.data.BeeStationSession
import com.zalvono.sylibx.beestation.auth.util.BSAuthEvent
import com.zalvono.sylibx.beestation.auth.util.BSAuthStep

interface BSAuthUIEventListener {
    fun onShowProgress(authStep: BSAuthStep): Boolean
    fun onHideProgress()
    fun onHandleRedirected(beeStation: BeeStation): Boolean
    fun onHandleSwitch(step: BSAuthStep): Boolean
    fun onHandleSwitchFail(beeStation: BeeStation, error: String): Boolean
    fun onHandleSwitchSuccess(beeStationSession: BeeStationSession?): Boolean
    fun onHandleSetting(): Boolean
    /**
     * The logout event is optional and defaults to null, so callers can invoke this without one.
     */
    fun onHandleLogout(event: BSAuthEvent.BSLocalEvent.LOGOUT? = null): Boolean

    fun onHandleCancel(step: BSAuthStep): Boolean
    fun onPageReady(): Boolean
    fun onPageUpdate(list: List<BeeStation>?, beeStation: BeeStation?): Boolean

    fun isProgress(): Boolean?
}

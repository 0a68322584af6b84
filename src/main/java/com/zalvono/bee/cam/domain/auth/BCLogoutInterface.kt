/*
 * Declares suspending logout hooks for BeeCam and BeeCloud, each taking a sealed Event; only
 * SwitchAccount carries data, a nullable LOGOUT auth event.
 */
package com.zalvono.bee.cam.domain.auth

import com.zalvono.sylibx.beestation.auth.util.BSAuthEvent

interface BCLogoutInterface {
    sealed class Event {
        object Normal : Event()
        class SwitchAccount(val bsAuthEvent: BSAuthEvent.BSLocalEvent.LOGOUT?) : Event()
        object SwitchBeeCam : Event()
    }

    /**
     * Every hook is a suspend function, so callers must run it from a coroutine.
     */
    suspend fun beforeLogoutBeeCam(event: Event)
    suspend fun doLogoutBeeCam(event: Event)
    suspend fun afterLogoutBeeCam(event: Event)
    suspend fun beforeLogoutBeeCloud(event: Event)
    suspend fun doLogoutBeeCloud(event: Event)
    suspend fun afterLogout(event: Event)
}

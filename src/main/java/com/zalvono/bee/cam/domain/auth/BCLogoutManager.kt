/*
 * Runs logout sequences through a delegate on a shared IO coroutine scope. init must run before
 * any other call, because context and delegate are lateinit and would throw if read first. One
 * mutex makes sequences run one after another instead of interleaving. The fire-and-forget entry
 * points launch on the scope, and the suspend variant lets callers wait for completion.
 */
package com.zalvono.bee.cam.domain.auth

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

object BCLogoutManager {
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope for later logouts.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val mutex = Mutex()
    internal lateinit var context: Context
    internal lateinit var delegate: BCLogoutInterface

    fun init(context: Context) {
        BCLogoutManager.context = context.applicationContext
        delegate = BCLogoutDelegate(context.applicationContext, scope)
    }

    fun logoutBeeCamIfNotLoggedIn() {
        scope.launch(Dispatchers.IO) {
            // The BeeCam logout runs only when isLogin reports false.
            val loggedIn = BCLoginManager.isLogin(context)
            if (!loggedIn) {
                logoutBeeCam(BCLogoutInterface.Event.Normal)
            }
        }
    }

    fun logoutBeeCam() {
        scope.launch(Dispatchers.IO) {
            logoutBeeCam(BCLogoutInterface.Event.Normal)
        }
    }

    suspend fun logoutBeeCam(event: BCLogoutInterface.Event = BCLogoutInterface.Event.Normal) {
        withContext(Dispatchers.IO) {
            // Mutex is not reentrant, so a delegate step that calls back into this method while
            // the lock is held would suspend forever.
            mutex.withLock {
                delegate.beforeLogoutBeeCam(event)
                delegate.doLogoutBeeCam(event)
                delegate.afterLogoutBeeCam(event)
                // afterLogout runs here without the BeeCloud steps that logout adds.
                delegate.afterLogout(event)
            }
        }
    }

    // Logs out of BeeCam first, then of BeeCloud, while holding the logout lock
    @JvmOverloads
    fun logout(event: BCLogoutInterface.Event = BCLogoutInterface.Event.Normal) {
        scope.launch(Dispatchers.IO) {
            mutex.withLock {
                delegate.beforeLogoutBeeCam(event)
                delegate.doLogoutBeeCam(event)
                delegate.afterLogoutBeeCam(event)
                delegate.beforeLogoutBeeCloud(event)
                delegate.doLogoutBeeCloud(event)
                delegate.afterLogout(event)
            }
        }
    }
}

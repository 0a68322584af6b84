package com.zalvono.sylibx.switchaccount.core.ui.viewmodel

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.franmontiel.persistentcookiejar.ClearableCookieJar
import com.zalvono.sylibx.login.interfaces.LogoutHandler
import com.zalvono.sylibx.login.model.LoginData
import com.zalvono.sylibx.login.ui.SingleLiveEvent
import com.zalvono.sylibx.login.ui.viewmodel.BaseLoginViewModel
import com.zalvono.sylibx.switchaccount.core.history.manager.ShareHistoryManager
import com.zalvono.sylibx.switchaccount.core.manager.SwitchAccountManager
import com.zalvono.sylibx.switchaccount.core.manager.other.interfaces.MultipleLoginHandler
import com.zalvono.sylibx.switchaccount.core.manager.other.interfaces.SwitchHandler
import com.zalvono.sylibx.switchaccount.core.ui.interfaces.ActivityCallBack

/**
 * Sign-in model of the switch-account screens: signs in through [SwitchAccountManager], so each
 * connection is kept in the shared history, and reconnects or signs out saved connections.
 */
abstract class SwitchLoginViewModel(application: Application) : BaseLoginViewModel(application),
    LogoutHandler, SwitchHandler, MultipleLoginHandler {

    /** The connection the app is signed in to now; null when none. */
    abstract val currentLoginData: LoginData?

    abstract val activityCallBack: ActivityCallBack

    /** The app's own cookie jar, which a finished sign-in's session cookies go to. */
    abstract val clearableCookieJar: ClearableCookieJar

    override val loginManager: SwitchAccountManager by lazy {
        SwitchAccountManager(application, viewModelScope, clearableCookieJar, this, this, this, this, this)
    }

    /** A finished sign-out: its connection and whether the server accepted it. */
    val logoutResult = SingleLiveEvent<Pair<LoginData?, Boolean>>(null to false)

    /** True when the current connection is no longer in the shared history (removed elsewhere). */
    val isCurrentLeaved = SingleLiveEvent<Boolean?>(null)

    init {
        val current = currentLoginData
        if (current?.baseUrl != null && ShareHistoryManager.getInstance(application).getHistory(current) == null) {
            isCurrentLeaved.value = true
        }
    }

    /** Signs in again to a saved connection. */
    open fun recoverConnection(loginData: LoginData) {
        isProcessing.set(true)
        loginManager.recoverConnection(loginData)
    }

    fun logout(loginData: LoginData) {
        loginManager.logout(loginData, clearableCookieJar)
    }

    override fun onLogoutSuccess(loginData: LoginData) {
        logoutResult.value = loginData to true
    }

    override fun onLogoutFail(e: Exception, loginData: LoginData) {
        logoutResult.value = loginData to false
    }
}

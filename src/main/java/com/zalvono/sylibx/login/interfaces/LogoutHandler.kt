package com.zalvono.sylibx.login.interfaces

import com.zalvono.sylibx.login.model.LoginData

/**
 * Told how a sign-out of LoginManager went; by default both outcomes end in onLogoutFinish.
 */
interface LogoutHandler {
    fun onLogoutSuccess(loginData: LoginData) {
        onLogoutFinish(true)
    }

    fun onLogoutFail(e: Exception, loginData: LoginData) {
        onLogoutFinish(false)
    }

    fun onLogoutFinish(isSuccess: Boolean) {}
}

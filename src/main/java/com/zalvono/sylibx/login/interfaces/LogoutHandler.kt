package com.zalvono.sylibx.login.interfaces

import com.zalvono.sylibx.login.model.LoginData

interface LogoutHandler {
    fun onLogoutSuccess(loginData: LoginData)

    fun onLogoutFail(e: Exception, loginData: LoginData)
}

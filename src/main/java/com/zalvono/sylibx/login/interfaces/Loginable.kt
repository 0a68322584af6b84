package com.zalvono.sylibx.login.interfaces

import com.zalvono.sylibx.login.model.LoginData

interface Loginable {
    /** Finds the server at the data's address and signs in. */
    fun createNewConnection(loginData: LoginData)

    fun cancelLogin()
}

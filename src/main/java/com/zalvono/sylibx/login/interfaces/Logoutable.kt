/*
 * Ends a connection's sign-in, either for good or as a suspend, each given the connection's cookie
 * jar.
 */
package com.zalvono.sylibx.login.interfaces

import com.franmontiel.persistentcookiejar.ClearableCookieJar
import com.zalvono.sylibx.login.model.LoginData

interface Logoutable {
    fun logout(loginData: LoginData, clearableCookieJar: ClearableCookieJar)

    fun suspend(loginData: LoginData, clearableCookieJar: ClearableCookieJar)
}

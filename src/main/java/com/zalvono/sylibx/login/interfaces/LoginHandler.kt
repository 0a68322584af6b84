package com.zalvono.sylibx.login.interfaces

import com.zalvono.sylib.syapi.webapi.vos.ApiVo
import com.zalvono.sylibx.login.model.AuthVo
import com.zalvono.sylibx.login.model.LoginData
import com.zalvono.sylibx.webapi.ConnectionManager
import com.zalvono.sylibx.webapi.throwable.WebApiException

/**
 * Told how a sign-in of LoginManager goes.
 */
interface LoginHandler {
    /** Throws to refuse a server whose API list the app cannot work with. */
    fun validateQueryAll(allAPIs: Map<String, ApiVo>, loginData: LoginData)

    /** Throws to refuse a signed-in session before it counts as a success. */
    suspend fun validateAfterAuthenticated(connectionManager: ConnectionManager, loginData: LoginData)

    fun onLoginSuccess(authVo: AuthVo, loginData: LoginData)

    fun onLoginFail(exception: Exception, loginData: LoginData?)

    /** The server wants a 2-step verification code (or a correct one). */
    fun onOtpError(exception: WebApiException, loginData: LoginData, isSupportTrustDevice: Boolean)

    fun onLoginCancel()

    /** The server suggests signing in at another address. */
    fun onSuggestConn(authVo: AuthVo, loginData: LoginData, url: String)
}

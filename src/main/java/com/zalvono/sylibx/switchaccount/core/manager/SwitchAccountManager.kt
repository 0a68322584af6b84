package com.zalvono.sylibx.switchaccount.core.manager

import android.content.Context
import com.franmontiel.persistentcookiejar.ClearableCookieJar
import com.zalvono.sylibx.login.LoginManager
import com.zalvono.sylibx.login.interfaces.LoginHandler
import com.zalvono.sylibx.login.interfaces.LogoutHandler
import com.zalvono.sylibx.login.interfaces.WebLoginHandler
import com.zalvono.sylibx.login.model.AuthVo
import com.zalvono.sylibx.login.model.LoginData
import com.zalvono.sylibx.login.util.SynoLoginUtil
import com.zalvono.sylibx.switchaccount.core.history.LoginCommon
import com.zalvono.sylibx.switchaccount.core.history.manager.ShareHistoryManager
import com.zalvono.sylibx.switchaccount.core.history.model.HistoryRecord
import com.zalvono.sylibx.switchaccount.core.manager.other.interfaces.MultipleLoginHandler
import com.zalvono.sylibx.switchaccount.core.manager.other.interfaces.SwitchHandler
import com.zalvono.sylibx.switchaccount.core.manager.other.model.CookieData
import kotlinx.coroutines.CoroutineScope

/**
 * A LoginManager whose sign-ins are kept as saved connections: each finished sign-in hands its
 * session cookies to the app's cookie jar and is saved to the shared history together with them,
 * so the connection can be listed and switched to later.
 */
open class SwitchAccountManager(
    context: Context,
    coroutineScope: CoroutineScope,
    private val appCookieJar: ClearableCookieJar,
    loginHandler: LoginHandler? = null,
    logoutHandler: LogoutHandler? = null,
    webLoginHandler: WebLoginHandler? = null,
    protected val switchHandler: SwitchHandler? = null,
    protected val multipleLoginHandler: MultipleLoginHandler? = null,
) : LoginManager(context, coroutineScope, loginHandler, logoutHandler, webLoginHandler) {

    private val appContext = context.applicationContext

    /** Signs in again to a saved connection: with its noise keys when kept, else with its password. */
    open fun recoverConnection(loginData: LoginData) {
        if (loginData.noise != null) resumeConnection(loginData) else createNewConnection(loginData)
    }

    /** Finishes switching to a connection whose session is already signed in. */
    fun doSwitchAccount(authVo: AuthVo, loginData: LoginData) {
        doLoginFinish(authVo, loginData)
    }

    override fun doLoginFinish(authVo: AuthVo, loginData: LoginData) {
        val baseUrl = loginData.baseUrl
        if (baseUrl != null && loginData.account.isNotEmpty()) {
            val realUrl = SynoLoginUtil.parseRealUrl(baseUrl)
            val cookies = libCookieJar.loadForRequest(realUrl)
            appCookieJar.saveFromResponse(realUrl, cookies)
            ShareHistoryManager.getInstance(appContext)
                .saveHistory(HistoryRecord(loginData, LoginCommon.getSynoService(appContext.packageName)))
            CookieManager.getInstance(appContext)
                .setCookieData(loginData, CookieData(baseUrl, realUrl, cookies.toMutableList(), authVo))
        }
        super.doLoginFinish(authVo, loginData)
    }
}

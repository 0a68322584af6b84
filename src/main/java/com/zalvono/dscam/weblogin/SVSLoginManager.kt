/*
 * Adds login profiling, an analytics interceptor, a time limit and an HTTPS fallback to the
 * inherited switch-account login flow. doQueryAll resets and may set shouldForceHttps, which the
 * later doAuth reads, so on one instance the query step must run before authentication.
 * doSwitchAccount builds LoginData from a BeeStationSession, hands the session to bcLoginHandler
 * and then runs the query and the inherited switch. BCLoginHandler copies that session's cookies
 * into the app cookie jar before passing login success on.
 */
package com.zalvono.dscam.weblogin

import android.content.Context
import com.franmontiel.persistentcookiejar.ClearableCookieJar
import com.zalvono.dscam.helper.LongHolePunchingException
import com.zalvono.dscam.misc.LoginProfiler
import com.zalvono.dscam.utils.AnalyticsImpl
import com.zalvono.svslib.core.util.SVSNetworkUtils
import com.zalvono.sylibx.beestation.auth.data.BeeStationSession
import com.zalvono.sylibx.login.codeauth.NoiseData
import com.zalvono.sylibx.login.interfaces.LoginHandler
import com.zalvono.sylibx.login.interfaces.LogoutHandler
import com.zalvono.sylibx.login.interfaces.WebLoginHandler
import com.zalvono.sylibx.login.model.AuthVo
import com.zalvono.sylibx.login.model.LoginData
import com.zalvono.sylibx.switchaccount.core.manager.SwitchAccountManager
import com.zalvono.sylibx.switchaccount.core.manager.other.interfaces.MultipleLoginHandler
import com.zalvono.sylibx.switchaccount.core.manager.other.interfaces.SwitchHandler
import com.zalvono.sylibx.webapi.ConnectionManager
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * When bcLoginHandler is given, the superclass receives it instead of loginHandler, so
 * loginHandler is then not used directly.
 */
class SVSLoginManager(
    context: Context,
    coroutineScope: CoroutineScope,
    appCookieJar: ClearableCookieJar,
    loginHandler: LoginHandler? = null,
    logoutHandler: LogoutHandler? = null,
    webLoginHandler: WebLoginHandler? = null,
    switchHandler: SwitchHandler? = null,
    multipleLoginHandler: MultipleLoginHandler? = null,
    val bcLoginHandler: BCLoginHandler? = null,
) : SwitchAccountManager(
    context,
    coroutineScope,
    appCookieJar,
    bcLoginHandler ?: loginHandler,
    logoutHandler,
    webLoginHandler,
    switchHandler,
    multipleLoginHandler
) {

    /**
     * Reset at the start of each doQueryAll and set only by its HTTPS retry, so it carries that
     * outcome into the next doAuth.
     */
    private var shouldForceHttps = false

    override suspend fun doQueryAll(loginData: LoginData) {
        LoginProfiler.stepStart(LoginProfiler.LoginStep.QueryAll)
        shouldForceHttps = false
        try {
            // The limit applies only off Wi-Fi when the base URL's connectivity check returns 6;
            // otherwise the query may run without limit.
            val timeout = if (getNeedCheckQueryAllTime(loginData)) {
                queryAllTimeout
            } else {
                Duration.INFINITE
            }
            withTimeout(timeout) {
                super.doQueryAll(loginData)
            }
        } catch (e: Exception) {
            // A timeout becomes LongHolePunchingException and is not retried. Any other failure on
            // an HTTP attempt is retried once over HTTPS, outside the timeout, and errors from
            // that retry propagate. A failure that was already over HTTPS is rethrown.
            when {
                e is TimeoutCancellationException -> throw LongHolePunchingException()
                loginData.isHttps -> throw e
                else -> {
                    // Retry over HTTPS and keep it for the following auth step
                    shouldForceHttps = true
                    loginData.isHttps = true
                    super.doQueryAll(loginData)
                    LoginProfiler.queryAllFallbackSuccess()
                }
            }
        }

        LoginProfiler.stepEnd(LoginProfiler.LoginStep.QueryAll)
    }

    override suspend fun doAuth(loginData: LoginData) {
        LoginProfiler.stepStart(LoginProfiler.LoginStep.Auth)

        // Forces HTTPS when the preceding doQueryAll had to fall back, even if this loginData says
        // otherwise.
        if (shouldForceHttps) {
            loginData.isHttps = true
        }
        super.doAuth(loginData)

        LoginProfiler.stepEnd(LoginProfiler.LoginStep.Auth)
    }

    override fun createConnectionManager(
        baseUrl: HttpUrl,
        account: String,
        userInputAddress: String,
        cookieJar: ClearableCookieJar?
    ): ConnectionManager {
        // Profiling starts whenever a connection manager is built, and the analytics interceptor
        // is added only when one is set.
        return super.createConnectionManager(baseUrl, account, userInputAddress, cookieJar).apply {
            LoginProfiler.loginStart()
            AnalyticsImpl.interceptor?.also { addInterceptor(it) }
        }
    }

    override fun recoverConnection(loginData: LoginData) {
        LoginProfiler.loginStart()
        super.recoverConnection(loginData)
    }

    private val queryAllTimeout = 20.toDuration(DurationUnit.SECONDS)

    private fun getNeedCheckQueryAllTime(loginData: LoginData): Boolean {
        // False when on Wi-Fi or when loginData has no baseUrl.
        return !SVSNetworkUtils.isConnectToWifi() && loginData.baseUrl?.let {
            SVSNetworkUtils.getConnectivity(it.toUrl()) == 6
        } ?: false
    }

    class BCLoginHandler(
        val loginHandler: LoginHandler,
        val appCookieJar: CookieJar
    ) : LoginHandler by loginHandler {

        /**
         * Read when login succeeds; if it is still null, no cookies are copied.
         */
        var beeStationSession: BeeStationSession? = null

        override fun onLoginSuccess(authVo: AuthVo, loginData: LoginData) {
            // With no baseUrl this throws before the wrapped handler hears of the success.
            val baseUrl = loginData.baseUrl ?: throw RuntimeException("baseUrl is null")
            val bcCookieJar = beeStationSession?.beeStationCookieJar
            // Cookies that the session jar holds for baseUrl are saved into the app jar, so app
            // requests to that URL carry them.
            bcCookieJar?.loadForRequest(baseUrl)?.also {
                appCookieJar.saveFromResponse(
                    baseUrl,
                    it
                )
            }
            loginHandler.onLoginSuccess(authVo, loginData)
        }
    }

    suspend fun doSwitchAccount(beeStationSession: BeeStationSession) {
        try {
            // Set before the query so the cookie copy on success uses this session; with no
            // bcLoginHandler the session is not stored.
            bcLoginHandler?.beeStationSession = beeStationSession
            val beeStation = beeStationSession.beeStation
            val beeStationLoginInfo = beeStationSession.beeStationLoginInfo
            val qcId = beeStation.qcId
            // A missing URL throws here, and the catch below reports it through onLoginFail.
            val synoUrl = beeStation.getSynoUrl() ?: throw IllegalStateException()
            val account = beeStationLoginInfo.account
            val authVo = AuthVo(
                sid = beeStationLoginInfo.sid,
                did = beeStationLoginInfo.noiseData.did
            )
            val loginData = LoginData(
                qcId,
                account,
                synoUrl.isHttps,
                false,
                null,
                synoUrl.url.toHttpUrlOrNull(),
                null,
                NoiseData(
                    pk = beeStationLoginInfo.noiseData.pk,
                    sk = beeStationLoginInfo.noiseData.sk,
                    rs = beeStationLoginInfo.noiseData.rs,
                    did = beeStationLoginInfo.noiseData.did
                )
            )
            doQueryAll(loginData)
            // doQueryAll runs first, so any HTTPS fallback is already written into loginData
            // before the switch.
            doSwitchAccount(authVo, loginData)
        } catch (e: Exception) {
            // Every failure here, including LongHolePunchingException, is reported on the main
            // dispatcher instead of being thrown to the caller.
            withContext(Dispatchers.Main) { onLoginFail(e, null) }
        }
    }
}

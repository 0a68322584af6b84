/*
 * Runs login, web login and logout against a server's WebApi, and reports each result to optional
 * handler callbacks. Most entry points launch a coroutine on the supplied scope.
 * createNewConnection and resumeConnection first run doQueryAll, which probes candidate URLs,
 * queries the API list and sets webApiLoginManager, and only then authenticate by password or
 * noise data. Web login goes through checkSupportWebLogin, which builds codeAuthHelper, then
 * launchWebLogin, then doCodeAuth with the redirect URI. All login paths share one encrypted
 * cookie jar, which is cleared whenever a new connection is built. Failures are routed into
 * onLoginFail, which separates cancellation from real errors.
 */
package com.zalvono.sylibx.login

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import com.franmontiel.persistentcookiejar.ClearableCookieJar
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.CookiePersistor
import com.zalvono.sylib.syapi.webapi.vos.ApiVo
import com.zalvono.sylibx.login.api.AuthTypeApi
import com.zalvono.sylibx.login.api.SuggestConnWebApi
import com.zalvono.sylibx.login.codeauth.CodeAuthConfig
import com.zalvono.sylibx.login.codeauth.CodeAuthHelper
import com.zalvono.sylibx.login.codeauth.NoiseData
import com.zalvono.sylibx.login.interfaces.AmfaRegisterable
import com.zalvono.sylibx.login.interfaces.LoginHandler
import com.zalvono.sylibx.login.interfaces.Loginable
import com.zalvono.sylibx.login.interfaces.LogoutHandler
import com.zalvono.sylibx.login.interfaces.Logoutable
import com.zalvono.sylibx.login.interfaces.WebLoginHandler
import com.zalvono.sylibx.login.model.AuthVo
import com.zalvono.sylibx.login.model.ConnectionInfoProvider
import com.zalvono.sylibx.login.model.LoginData
import com.zalvono.sylibx.login.throwable.BeeNotSupportException
import com.zalvono.sylibx.login.throwable.LoginRevokedException
import com.zalvono.sylibx.login.util.AddressUtil
import com.zalvono.sylibx.login.util.ObjectProvider
import com.zalvono.sylibx.login.util.QueryAllUtil
import com.zalvono.sylibx.login.util.SynoLoginUtil
import com.zalvono.sylibx.webapi.ConnectionManager
import com.zalvono.sylibx.webapi.EncryptedSharedPrefsCookiePersistor
import com.zalvono.sylibx.webapi.extension.require
import com.zalvono.sylibx.webapi.throwable.WebApiErrorCode
import com.zalvono.sylibx.webapi.throwable.WebApiException
import java.net.URL
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Open so that subclasses can override the protected hooks: doQueryAll, doAuth, doResume,
 * createConnectionManager, onQueryAllSuccess and the login and logout callbacks. Every handler is
 * optional, and each callback is skipped when its handler is null.
 */
open class LoginManager(
    context: Context,
    protected val coroutineScope: CoroutineScope,
    internal val loginHandler: LoginHandler? = null,
    private val logoutHandler: LogoutHandler? = null,
    private val webLoginHandler: WebLoginHandler? = null,
) : Loginable, Logoutable {
    /**
     * Set only by onQueryAllSuccess. auth throws IllegalStateException while it is still null, so
     * a query-all must succeed before doAuth or doResume runs.
     */
    protected var webApiLoginManager: WebApiLoginManager? = null
        private set
    /**
     * Keeps the application context instead of the passed one, so the manager never holds on to an
     * Activity.
     */
    private val context = context.applicationContext

    /**
     * Built by checkSupportWebLogin when web login is supported, or by restoreSavedState.
     * launchWebLogin and doCodeAuthInternal depend on it being present.
     */
    private var codeAuthHelper: CodeAuthHelper? = null

    /**
     * Null when no helper exists. Lets a caller keep the helper's state as a string and later pass
     * it back to restoreSavedState.
     */
    val savedState: String?
        get() = codeAuthHelper?.savedState
    fun restoreSavedState(state: String?) {
        // An existing helper is never replaced by restored state, so this call only has an effect
        // before checkSupportWebLogin has created a helper.
        if (codeAuthHelper != null) {
            return
        }
        codeAuthHelper = CodeAuthHelper.createFromSavedState(context, state)
    }

    /**
     * Null unless a subclass overrides it. The value is copied into CodeAuthConfig.otpUrl when web
     * login is set up.
     */
    protected open val otpUrl: String?
        get() = null

    private val libCookieName = "cookie-loginmanager"
    /**
     * Created lazily on first use. Cookies are stored under libCookieName through an encrypted
     * shared-preferences persistor.
     */
    protected val cookiePersistor: CookiePersistor by lazy {
        EncryptedSharedPrefsCookiePersistor(context, libCookieName)
    }
    /**
     * Uses the same persistor as cookiePersistor. Because of this, cookies set during requests
     * made through this jar can later be read directly from cookiePersistor, as the password
     * first-time-install path does.
     */
    protected val libCookieJar: ClearableCookieJar by lazy {
        PersistentCookieJar(SetCookieCache(), cookiePersistor)
    }

    companion object {
        /**
         * Name of the persisted cookie whose value is sent as rs in
         * doAuthByPasswordForFirstTimeInstall.
         */
        private const val KEY_COOKIE_SSID = "_SSID"
        /**
         * Shared by the whole process and set through initAmfaComponent. While it is null,
         * tryRegisterAmfa returns without doing anything.
         */
        internal var amfaHelper: AmfaRegisterable? = null
            private set
        fun initAmfaComponent(amfaRegisterable: AmfaRegisterable) {
            amfaHelper = amfaRegisterable
        }

        internal val TAG = LoginManager::class.simpleName

        /**
         * Shared by the whole process. Passing null to bindWithSwitchAccount unbinds it, and
         * getNoiseDataFromSwitchAccount then returns null.
         */
        private var noiseDataGetter: ((connectionInfo: ConnectionInfoProvider) -> NoiseData)? = null
        fun bindWithSwitchAccount(noiseDataGetter: ((connectionInfo: ConnectionInfoProvider) -> NoiseData)?) {
            LoginManager.noiseDataGetter = noiseDataGetter
        }

        internal fun getNoiseDataFromSwitchAccount(connInfo: ConnectionInfoProvider): NoiseData? {
            return noiseDataGetter?.invoke(connInfo)
        }
    }

    /**
     * Runs query-all and then auth in one coroutine. ensureActive throws CancellationException if
     * the job was cancelled between the two steps. onLoginFail turns that into onLoginCancel, and
     * turns any other exception into a failure report.
     */
    override fun createNewConnection(loginData: LoginData) {
        coroutineScope.launch {
            try {
                doQueryAll(loginData)
                ensureActive()
                doAuth(loginData)
            } catch (e: Exception) {
                onLoginFail(e, loginData)
            }
        }
    }

    /**
     * Same flow as createNewConnection, but uses doResume. On resume, post-auth validation and
     * AMFA registration are skipped.
     */
    fun resumeConnection(loginData: LoginData) {
        coroutineScope.launch {
            try {
                doQueryAll(loginData)
                ensureActive()
                doResume(loginData)
            } catch (e: Exception) {
                onLoginFail(e, loginData)
            }
        }
    }

    @Throws(BeeNotSupportException::class, IllegalAccessException::class)
    protected open fun doValidateQueryAll(allAPIs: Map<String, ApiVo>, loginData: LoginData) {
        if (!SynoLoginUtil.isSupportBeeStation(context)) {
            if (allAPIs.containsKey("SYNO.Bee.Available")) {
                throw BeeNotSupportException()
            }
        }
        loginHandler?.validateQueryAll(allAPIs, loginData)
    }

    protected open suspend fun doQueryAll(loginData: LoginData) {
        // Expands the user's address into the candidate URLs that the probe tries.
        val urlList = SynoLoginUtil.getPossibleUrlList(
            context,
            loginData.userInputAddress,
            loginData.isHttps,
        )
        testPortAndQueryAllForUrls(loginData, urlList)
    }

    /**
     * Probes the URLs and stores the chosen baseUrl in loginData before validation, so a rejected
     * server still leaves its address available for display. The shared jar is cleared before the
     * new connection is built, so cookies from an earlier server or session are not sent. The API
     * info is then set and cached before onQueryAllSuccess hands the connection on.
     */
    internal suspend fun testPortAndQueryAllForUrls(loginData: LoginData, urlList: List<URL>) {
        val account = loginData.account
        val userInputAddress = loginData.userInputAddress
        try {
            val pair = QueryAllUtil.testPortAndQueryAll(context, userInputAddress, urlList)
            val baseUrl = pair.first.baseUrl
            val allAPIs = pair.second
            loginData.baseUrl = baseUrl
            doValidateQueryAll(allAPIs, loginData)

            val cookieJar = libCookieJar
            cookieJar.clear()

            val connectionManager = createConnectionManager(baseUrl, account, userInputAddress, cookieJar)

            connectionManager.setWebApiInfo(allAPIs)
            connectionManager.saveWebApiInfoToCache()
            onQueryAllSuccess(connectionManager, allAPIs)
        } catch (e: Exception) {
            // On any failure, fills an unset baseUrl with the first candidate so the failure can
            // show an address, then rethrows. If that candidate does not convert, toHttpUrlOrNull
            // leaves baseUrl null.
            if (loginData.baseUrl == null && urlList.isNotEmpty()) {
                loginData.baseUrl = urlList.first().toHttpUrlOrNull()
            }
            throw e
        }
    }

    protected open fun createConnectionManager(
        baseUrl: HttpUrl,
        account: String,
        userInputAddress: String,
        cookieJar: ClearableCookieJar? = null,
    ): ConnectionManager {
        // Default connection factory. Passing a null cookieJar gives the ConnectionManager none
        // from this class.
        return ConnectionManager(context, baseUrl, account, userInputAddress, cookieJar)
    }

    protected open fun onQueryAllSuccess(connectionManager: ConnectionManager, allAPIs: Map<String, ApiVo>) {
        // An override that does not call this leaves webApiLoginManager null, and auth will then
        // throw IllegalStateException.
        webApiLoginManager = WebApiLoginManager(context, connectionManager)
    }

    protected open suspend fun doAuth(loginData: LoginData) {
        auth(loginData, false)
    }

    protected open suspend fun doResume(loginData: LoginData) {
        auth(loginData, true)
    }

    /**
     * Authenticates by password, or by noise data when no password is given.
     * On resume, the post-authentication validation and AMFA registration are skipped.
     */
    private suspend fun auth(loginData: LoginData, isResume: Boolean) {
        // Read once into a local variable, so the whole attempt and its error handling use the
        // same instance.
        val webApiLoginManager = this.webApiLoginManager
            ?: throw IllegalStateException("webApiLoginManager should not be null, ensure doQueryAll() is called first.")
        try {
            val noiseData = loginData.noise
            val password = loginData.password

            // Password takes precedence when both password and noise are set. The noise path
            // builds its AuthVo from the returned sid and the noise's did.
            val authVo = if (password != null) {
                webApiLoginManager.auth(
                    loginData.account,
                    password,
                    SynoLoginUtil.getAuthSessionName(context),
                    SynoLoginUtil.getAuthDeviceName(context),
                    loginData.otpCode,
                    loginData.isTrustDevice,
                )
            } else if (noiseData != null) {
                webApiLoginManager.auth(
                    loginData.account,
                    SynoLoginUtil.getAuthSessionName(context),
                    noiseData,
                ).let {
                    AuthVo(it.sid, noiseData.did)
                }
            } else {
                // Neither credential is present. The generic catch below reports this through
                // onLoginFail.
                throw IllegalArgumentException("loginData is not recoverable")
            }

            val connectionManager = webApiLoginManager.connectionManager
            // On resume, post-auth validation and AMFA registration are skipped.
            if (!isResume) {
                loginHandler?.validateAfterAuthenticated(connectionManager, loginData)
                tryRegisterAmfa(connectionManager, loginData)
            }
            doLoginFinish(authVo, loginData)
        } catch (e: WebApiException) {
            // OTP errors are not reported as failures. The handler receives the error and whether
            // a trusted device is supported, and running jobs are stopped, so a caller can retry
            // with loginData.otpCode filled in.
            if (e.webApiErrorCode.isOtpError) {
                loginHandler?.onOtpError(e, loginData, webApiLoginManager.isSupportTrustDevice())
                shutDownJob()
            } else if (e.webApiErrorCode == WebApiErrorCode.WEBAPI_AUTH_ERR_INVALID && loginData.password == null) {
                onLoginFail(LoginRevokedException(), loginData)
            } else {
                onLoginFail(e, loginData)
            }
        } catch (e: Exception) {
            onLoginFail(e, loginData)
        }
    }

    protected open fun doLoginFinish(authVo: AuthVo, loginData: LoginData) {
        // Throws when baseUrl is null or the account is empty, whatever the message says. Every
        // caller shown here catches this and routes it to onLoginFail.
        if (loginData.baseUrl == null || loginData.account.isEmpty()) {
            throw IllegalArgumentException("LoginData is null")
        }
        loginHandler?.onLoginSuccess(authVo, loginData)
    }

    internal fun doSuggestConn(authVo: AuthVo, loginData: LoginData, url: String) {
        // Reached from hasSuggestConn on the main dispatcher. The login then waits for
        // acceptSuggestConn or denySuggestConn.
        loginHandler?.onSuggestConn(authVo, loginData, url)
    }

    open fun onLoginFail(e: Exception, loginData: LoginData?) {
        // Cancellation only notifies onLoginCancel and leaves other jobs running. Any other error
        // first cancels every child of the scope, including the coroutine reporting it. The
        // handler call after that is a plain function call, so it still runs.
        if (e is QueryAllUtil.QueryAllCancellationException || e is CancellationException) {
            onLoginCancel()
        } else {
            shutDownJob()
            loginHandler?.onLoginFail(e, loginData)
        }
    }

    /**
     * Probes again at the accepted URL. This clears the shared jar and replaces
     * webApiLoginManager, then finishes with the AuthVo from the earlier authentication without
     * authenticating again.
     */
    fun acceptSuggestConn(authVo: AuthVo, loginData: LoginData, url: String) {
        coroutineScope.launch {
            try {
                val urlList = SynoLoginUtil.getPossibleUrlList(context, url, loginData.isHttps)
                testPortAndQueryAllForUrls(loginData, urlList)
                doLoginFinish(authVo, loginData)
            } catch (e: Exception) {
                onLoginFail(e, loginData)
            }
        }
    }

    /**
     * Keeps the original address and reuses the shared jar without clearing it, registers AMFA on
     * the IO dispatcher, then finishes on the main dispatcher. A null baseUrl fails at the !! and
     * is reported through onLoginFail.
     */
    fun denySuggestConn(authVo: AuthVo, loginData: LoginData) {
        coroutineScope.launch {
            try {
                val connectionManager = createConnectionManager(
                    loginData.baseUrl!!,
                    loginData.account,
                    loginData.userInputAddress,
                    libCookieJar,
                )
                withContext(ObjectProvider.provideIODispatcher()) {
                    tryRegisterAmfa(connectionManager, loginData)
                    withContext(ObjectProvider.provideMainDispatcher()) {
                        doLoginFinish(authVo, loginData)
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, e.toString())
                onLoginFail(e, loginData)
            }
        }
    }

    override fun cancelLogin() {
        // Stops every job first, then reports the cancel directly, without going through
        // onLoginFail.
        shutDownJob()
        onLoginCancel()
    }

    private fun shutDownJob() {
        // Cancels only the children, so the scope itself stays usable for later launches. destroy
        // is the call that cancels the scope itself.
        coroutineScope.coroutineContext.cancelChildren()
        QueryAllUtil.shutdown()
    }

    protected open fun onLoginCancel() {
        loginHandler?.onLoginCancel()
    }

    /**
     * Logs out of the WebApi session.
     */
    override fun logout(loginData: LoginData, clearableCookieJar: ClearableCookieJar) {
        logoutInternal(loginData, clearableCookieJar)
    }

    /**
     * Same as [logout], but flagged as a suspend of the session.
     */
    override fun suspend(loginData: LoginData, clearableCookieJar: ClearableCookieJar) {
        logoutInternal(loginData, clearableCookieJar, true)
    }

    private fun logoutInternal(loginData: LoginData, clearableCookieJar: ClearableCookieJar, isSuspend: Boolean = false) {
        // When baseUrl is null, nothing is sent and no logout callback fires. Logout builds its
        // own WebApiLoginManager from the given cookie jar, so it needs no earlier query-all.
        // onLogoutFinish runs after both success and failure. A cancelled launch also lands in the
        // catch, because CancellationException is an Exception.
        val baseUrl = loginData.baseUrl ?: return
        val connectionManager = createConnectionManager(
            baseUrl,
            loginData.account,
            loginData.userInputAddress,
            clearableCookieJar,
        )
        val logoutWebApiLoginManager = getWebApiLoginManager(connectionManager)
        val sessionName = SynoLoginUtil.getAuthSessionName(context)

        coroutineScope.launch {
            try {
                withContext(ObjectProvider.provideIODispatcher()) {
                    logoutWebApiLoginManager.logout(sessionName, isSuspend)
                }
                onLogoutSuccess(loginData)
            } catch (e: Exception) {
                onLogoutFail(e, loginData)
            } finally {
                onLogoutFinish(loginData)
            }
        }
    }

    private fun getWebApiLoginManager(connectionManager: ConnectionManager): WebApiLoginManager {
        return WebApiLoginManager(context, connectionManager)
    }

    protected open fun onLogoutSuccess(loginData: LoginData) {
        logoutHandler?.onLogoutSuccess(loginData)
    }

    protected open fun onLogoutFail(exception: Exception, loginData: LoginData) {
        logoutHandler?.onLogoutFail(exception, loginData)
    }

    /**
     * Empty hook that subclasses can override. It runs after every logout attempt that reached the
     * network call.
     */
    protected open fun onLogoutFinish(loginData: LoginData) {}

    @Suppress("MemberVisibilityCanBePrivate")
    class ForceRedirectToHttpsException : Exception("Force HTTPS Redirect")
    /**
     * Returns the launched Job so the caller can cancel the check. The probe and validation match
     * testPortAndQueryAllForUrls, except the cookie jar is not cleared and webApiLoginManager is
     * not set. The ensureActive calls stop the work between the network steps.
     */
    fun checkSupportWebLogin(loginData: LoginData): Job {
        return coroutineScope.launch {
            val urlList = SynoLoginUtil.getPossibleUrlList(
                context,
                loginData.userInputAddress,
                loginData.isHttps,
            )

            try {
                val pair = QueryAllUtil.testPortAndQueryAll(context, loginData.userInputAddress, urlList)
                ensureActive()
                val connectionManager = pair.first
                val allAPIs = pair.second
                val baseUrl = connectionManager.baseUrl
                loginData.baseUrl = baseUrl
                doValidateQueryAll(allAPIs, loginData)
                ensureActive()

                val redirectUri = SynoLoginUtil.getRedirectUri(context)
                var hasWebLoginSupport = false
                var hasAgreementChange = false
                // Without a redirect URI both flags stay false, no helper is built, and the
                // handler is told that web login is unsupported.
                if (redirectUri != null) {
                    val pair1 = isSupportWebLogin(connectionManager, redirectUri)
                    hasWebLoginSupport = pair1.first
                    hasAgreementChange = pair1.second
                }
                ensureActive()

                if (hasWebLoginSupport && redirectUri != null) {
                    val realUrl = SynoLoginUtil.parseRealUrl(baseUrl)
                    // A forced HTTPS redirect ends the check as a failure. No helper is built and
                    // onCheckWebLoginSuccess is not called.
                    if (isForceRedirectToHttps(realUrl)) {
                        onLoginFail(ForceRedirectToHttpsException(), loginData)
                        return@launch
                    }
                    val codeAuthConfig = CodeAuthConfig(
                        address = loginData.userInputAddress,
                        baseUrl = baseUrl,
                        realUrl = realUrl,
                        clientId = SynoLoginUtil.getAuthClientId(context),
                        redirectUri = redirectUri,
                        session = SynoLoginUtil.getAuthSessionName(context),
                        account = loginData.account,
                        otpUrl = otpUrl,
                        hasRescueFeatureApi = allAPIs.containsKey("SYNO.Auth.RescueEmail"),
                    )
                    codeAuthHelper = CodeAuthHelper(context, codeAuthConfig)
                }

                // Called whenever the check gets this far, even when web login is unsupported,
                // with both flags false.
                webLoginHandler?.onCheckWebLoginSuccess(hasWebLoginSupport, hasAgreementChange)
            } catch (e: Exception) {
                // Same display-address fallback as testPortAndQueryAllForUrls. A failure while
                // building that address is ignored, so the original error is still the one
                // reported.
                if (loginData.baseUrl == null && urlList.isNotEmpty()) {
                    try {
                        loginData.baseUrl = urlList[0].toHttpUrlOrNull()
                    } catch (displayError: Exception) {
                        // Silent fail display url
                    }
                }
                onLoginFail(e, loginData)
            }
        }
    }

    /**
     * Returns a pair of support and agreement change. No request is made when there is no
     * webLoginHandler or when it declines the connection. The redirect URI check runs on the IO
     * dispatcher through a new WebApiLoginManager.
     */
    protected open suspend fun isSupportWebLogin(connectionManager: ConnectionManager, redirectUri: String?): Pair<Boolean, Boolean> {
        if (webLoginHandler == null || !webLoginHandler.isSupportWebLogin(connectionManager)) {
            return Pair(false, false)
        }
        var isSupport = false
        var hasAgreementChange = false
        withContext(ObjectProvider.provideIODispatcher()) {
            val result = getWebApiLoginManager(connectionManager).checkRedirectUri(redirectUri)
            isSupport = result.first
            hasAgreementChange = result.second
        }
        return Pair(isSupport, hasAgreementChange)
    }

    fun launchWebLogin(launcher: ActivityResultLauncher<Intent>) {
        // Does nothing when checkSupportWebLogin has not created a helper.
        codeAuthHelper?.requestAuthorization(launcher)
    }

    open fun doCodeAuth(uri: Uri?) {
        doCodeAuthInternal(uri)
    }

    open fun doCodeAuthForSynologyAccount(uri: Uri?, saAccount: String) {
        doCodeAuthInternal(uri, saAccount)
    }

    private fun doCodeAuthInternal(uri: Uri?, saAccount: String? = null) {
        // A null URI is ignored silently. A missing code, rs or helper throws straight to the
        // caller, because this part runs before any coroutine is launched. The account comes from
        // the code first and falls back to saAccount. The shared jar is cleared before the
        // connection is built, and only the network exchange runs in the launched coroutine.
        if (uri == null) {
            return
        }
        val code = uri.getQueryParameter("code") ?: throw IllegalArgumentException("code is required.")
        val rs = uri.getQueryParameter("rs") ?: throw IllegalArgumentException("rs is required.")

        val helper = codeAuthHelper ?: throw IllegalArgumentException("codeAuthHelper is null")
        val config = helper.codeAuthConfig
        val baseUrl = config.baseUrl
        val isHttps = baseUrl.isHttps
        val address = config.address

        val account = helper.parseAccountFromCode(code) ?: saAccount
            ?: throw IllegalStateException("Failed to get account from code: $code")

        val cookieJar = libCookieJar
        cookieJar.clear()
        val connectionManager = createConnectionManager(
            baseUrl,
            account,
            address,
            cookieJar,
        )

        coroutineScope.launch {
            internalDoCodeAuth(connectionManager, code, rs, address, account, isHttps, baseUrl)
        }
    }

    /**
     * Allowed only when the auth session name is "finder", and throws otherwise. Both paths return
     * null on failure instead of calling any handler. Noise data is used whenever it is present.
     */
    suspend fun doAuthForFirstTimeInstall(loginData: LoginData): Pair<AuthVo, LoginData>? {
        val session = SynoLoginUtil.getAuthSessionName(context)
        if (session != "finder") {
            throw IllegalStateException("This function must be called only when doing first time installation.")
        }

        return if (loginData.noise != null) { // Noise login
            doAuthByNoiseForFirstTimeInstall(loginData, session)
        } else { // Password login
            doAuthByPasswordForFirstTimeInstall(loginData, session)
        }
    }

    /**
     * The require calls sit outside the try, so a missing baseUrl or noise propagates to the
     * caller. Every later failure returns null, and so does a server without
     * "SYNO.API.Auth.RedirectURI". On success it returns an empty AuthVo together with the
     * unchanged loginData.
     */
    private suspend fun doAuthByNoiseForFirstTimeInstall(loginData: LoginData, session: String): Pair<AuthVo, LoginData>? {
        val address = loginData.userInputAddress
        val baseUrl = require(loginData.baseUrl)
        val account = loginData.account
        val noiseData = require(loginData.noise)
        try {
            val cookieJar = libCookieJar
            cookieJar.clear()
            val connectionManager = createConnectionManager(
                baseUrl,
                account,
                address,
                cookieJar,
            )

            connectionManager.queryAllAsync()
            if (!connectionManager.containApi("SYNO.API.Auth.RedirectURI")) {
                return null
            }

            val webApiLoginManager = getWebApiLoginManager(connectionManager)
            webApiLoginManager.auth(account, session, noiseData)
            tryRegisterAmfa(connectionManager, loginData)
            return Pair(AuthVo(), loginData)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Requests the auth type first, which is expected to leave the _SSID cookie in the shared
     * persistor. That cookie's value is sent as rs. The auth result is a pair of AuthVo and noise,
     * and the new LoginData carries that noise and no password. AMFA registration uses this new
     * LoginData.
     */
    private suspend fun doAuthByPasswordForFirstTimeInstall(loginData: LoginData, session: String): Pair<AuthVo, LoginData>? {
        val address = loginData.userInputAddress
        val baseUrl = require(loginData.baseUrl)
        val account = loginData.account
        val password = require(loginData.password)
        val isHttps = loginData.isHttps
        try {
            val cookieJar = libCookieJar
            cookieJar.clear()
            val connectionManager = createConnectionManager(
                baseUrl,
                account,
                address,
                cookieJar,
            )

            connectionManager.queryAllAsync()
            if (!connectionManager.containApi("SYNO.API.Auth.RedirectURI")) {
                return null
            }

            AuthTypeApi.getAsync(connectionManager).await()
                .also { connectionManager.validate(it) }

            val rs = cookiePersistor.loadAll().find { cookie ->
                cookie.name == KEY_COOKIE_SSID
            }?.value ?: throw IllegalStateException("rs not found")

            val webApiLoginManager = getWebApiLoginManager(connectionManager)
            // require throws when auth returns null. The catch below turns that into a null
            // result.
            val vo = require(webApiLoginManager.auth(account, password, null, rs, session)).let {
                val authVo = it.first
                val newLoginData = LoginData(address, account, isHttps, noise = it.second, baseUrl = baseUrl)
                return@let Pair(authVo, newLoginData)
            }

            tryRegisterAmfa(connectionManager, vo.second)
            return vo
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Runs the exchange on the IO dispatcher and builds LoginData carrying the returned noise.
     * When a suggested connection is offered, the flow stops here and accept or deny finishes it.
     * Otherwise AMFA registration runs, and doLoginFinish runs on the main dispatcher. A failure
     * reports LoginData with an empty account, so only the address and baseUrl reach the handler.
     */
    private suspend fun internalDoCodeAuth(
        conn: ConnectionManager,
        code: String,
        rs: String,
        address: String,
        account: String,
        isHttps: Boolean,
        baseUrl: HttpUrl,
    ) {
        try {
            withContext(ObjectProvider.provideIODispatcher()) {
                val session = SynoLoginUtil.getAuthSessionName(context)
                val result = require(getWebApiLoginManager(conn).auth(account, null, code, rs, session))
                val authVo = result.first
                val loginData = LoginData(address, account, isHttps, noise = result.second, baseUrl = baseUrl)
                if (!hasSuggestConn(conn, authVo, loginData)) {
                    tryRegisterAmfa(conn, loginData)
                    withContext(ObjectProvider.provideMainDispatcher()) {
                        doLoginFinish(authVo, loginData)
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            onLoginFail(e, LoginData(address, "", isHttps, baseUrl = baseUrl))
        }
    }

    fun copyCookie(targetCookieName: String) {
        // Copies every cookie held by this manager's persistor into a persistor stored under
        // targetCookieName.
        val destCookiePersistor = EncryptedSharedPrefsCookiePersistor(context, targetCookieName)
        val cookies = cookiePersistor.loadAll()
        destCookiePersistor.saveAll(cookies)
    }

    fun destroy() {
        // Unlike shutDownJob, this cancels the scope itself, so later entry points that launch on
        // the same scope will not run.
        coroutineScope.cancel()
        QueryAllUtil.shutdown()
        codeAuthHelper?.destroy()
    }

    /**
     * Returns false when the feature is off, the address is a QuickConnect link, the API is
     * missing, no change is needed, the URL is empty, or any step throws. It returns true only
     * after doSuggestConn has been dispatched on the main dispatcher.
     */
    internal suspend fun hasSuggestConn(conn: ConnectionManager, authVo: AuthVo, loginData: LoginData): Boolean {
        if (!SynoLoginUtil.isSupportSuggestConn(context) ||
            AddressUtil.isQuickConnectLink(loginData.userInputAddress)
        ) {
            return false
        }
        try {
            if (!conn.containApi("SYNO.SecureSignIn.AMFA.SuggestConn")) {
                return false
            }
            SuggestConnWebApi.getSuggestConnAsync(conn).await().also {
                conn.validate(it)
            }.apply {
                val data = data
                // The != true test also treats a null needChange as meaning no change.
                if (data.needChange != true) {
                    return false
                }
                val url = data.url
                if (url.isNullOrEmpty()) {
                    return false
                }
                val unifyAddress = AddressUtil.unifyAddress(url)
                withContext(ObjectProvider.provideMainDispatcher()) {
                    doSuggestConn(authVo, loginData, unifyAddress)
                }
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * A missing amfaHelper returns early. Registration errors are only logged, so login continues
     * without AMFA.
     */
    internal suspend fun tryRegisterAmfa(conn: ConnectionManager, loginData: LoginData) {
        try {
            amfaHelper?.register(context, conn, loginData)
                ?: return
        } catch (e: Exception) {
            Log.d(TAG, "Failed to register AMFA, just ignore.")
            e.printStackTrace()
        }
    }

    /**
     * Checks whether the plain HTTP address redirects to HTTPS.
     */
    private suspend fun isForceRedirectToHttps(realUrl: HttpUrl): Boolean {
        try {
            if (realUrl.isHttps) return false
            return withContext(Dispatchers.IO) {
                val client = OkHttpClient.Builder()
                    .followRedirects(false)
                    .followSslRedirects(false)
                    .build()
                client.newCall(Request.Builder().url(realUrl).build()).execute().use { response ->
                    response.isRedirect &&
                        response.header("Location")?.let { realUrl.resolve(it) }?.isHttps == true
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
        }
        return false
    }

    /**
     * Exposes the protected query-all step so tests can call it directly.
     */
    suspend fun testDoQueryAll(loginData: LoginData) {
        doQueryAll(loginData)
    }

    /**
     * Exposes the protected doAuth step so tests can call it directly.
     */
    suspend fun testDoAuth(loginData: LoginData) {
        doAuth(loginData)
    }

    /**
     * Exposes the private code exchange so tests can call it directly, using the same argument
     * order as internalDoCodeAuth.
     */
    suspend fun testInternalDoCodeAuth(
        conn: ConnectionManager,
        code: String,
        rs: String,
        address: String,
        accountFromCode: String,
        isHttps: Boolean,
        baseUrl: HttpUrl,
    ) {
        internalDoCodeAuth(conn, code, rs, address, accountFromCode, isHttps, baseUrl)
    }
}

/*
 * Runs the part of a switch-account login that follows authentication. The base
 * SwitchLoginViewModel reports success through onLoginSuccess, which starts one coroutine that
 * checks compatibility, reads server info and session data, and checks license, version and
 * privilege. It then does a CGI login and fills shared singletons before passing control back to
 * the superclass. Any exception in that chain goes to onLoginFail, which, like onLoginCancel,
 * cancels the chain's Job, logs out through BCLogoutManager and then calls the superclass.
 * isLoginSucceeded is cleared at each new attempt and set only when the whole chain completes.
 */
package com.zalvono.dscam.activities

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.franmontiel.persistentcookiejar.ClearableCookieJar
import com.zalvono.bee.cam.data.local.BCSystemDataManager
import com.zalvono.bee.cam.data.remote.BeeCamApiManager
import com.zalvono.bee.cam.data.remote.SystemRepository
import com.zalvono.bee.cam.data.remote.exception.CompatibilityException
import com.zalvono.bee.cam.domain.auth.BCLoginManager
import com.zalvono.bee.cam.domain.auth.BCLogoutInterface
import com.zalvono.bee.cam.domain.auth.BCLogoutManager
import com.zalvono.bee.cam.domain.auth.BCPrivilegeManager
import com.zalvono.dscam.exceptions.NoApiException
import com.zalvono.dscam.helper.ActivityCallBackHelper
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.misc.LoginProfiler
import com.zalvono.dscam.models.CmsListModel
import com.zalvono.dscam.models.CmsModel
import com.zalvono.dscam.models.DsInfoDataManager
import com.zalvono.dscam.models.OfflineLicenseDataManager
import com.zalvono.dscam.models.SourceFilterListModel
import com.zalvono.dscam.net.DSMApiErrorInfo
import com.zalvono.dscam.net.SVSApiErrorInfo
import com.zalvono.dscam.net.WebAPI
import com.zalvono.dscam.net.svswebapi.ApiSrvInfo
import com.zalvono.dscam.pip.PIPManager
import com.zalvono.dscam.recording.RecPageFilterModel
import com.zalvono.dscam.utils.AnalyticsImpl
import com.zalvono.dscam.utils.SessionDataManager
import com.zalvono.dscam.utils.UdcManager
import com.zalvono.dscam.vos.svswebapi.preload.SVSSessionVo
import com.zalvono.dscam.webapi.SVSCmsApiBehavior
import com.zalvono.dscam.webapi.SVSGeneralApiBehavior
import com.zalvono.dscam.webapi.manager.CmsApiManager
import com.zalvono.dscam.webapi.manager.GeneralApiManager
import com.zalvono.dscam.webapi.param.SVSLoginInfoParam
import com.zalvono.dscam.weblogin.SVSLoginManager
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.util.SVSNetworkUtils
import com.zalvono.svslib.core.util.SVSPkgVersionUtils
import com.zalvono.svslib.core.util.SVSPrefUtils
import com.zalvono.svslib.core.util.SVSUtils
import com.zalvono.svslib.core.vos.misc.SrvInfoVo
import com.zalvono.svslibx.log.SLog
import com.zalvono.sylib.syapi.webapi.vos.ApiVo
import com.zalvono.sylibx.beestation.auth.BSAuthManager
import com.zalvono.sylibx.beestation.auth.data.BeeStation
import com.zalvono.sylibx.beestation.auth.data.BeeStationSession
import com.zalvono.sylibx.login.model.AuthVo
import com.zalvono.sylibx.login.model.LoginData
import com.zalvono.sylibx.pushutil.common.PushUtil
import com.zalvono.sylibx.switchaccount.core.ui.interfaces.ActivityCallBack
import com.zalvono.sylibx.switchaccount.core.ui.viewmodel.SwitchLoginViewModel
import java.util.LinkedHashMap
import kotlin.coroutines.coroutineContext
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The same instance is passed five times to SVSLoginManager and once to its BCLoginHandler, so the
 * login manager calls back into the overrides below.
 */
class DScamSwitchLoginViewModel(
    application: Application,
    val systemRepository: SystemRepository,
    val bcLoginManager: BCLoginManager,
    val bsAuthManager: BSAuthManager
) :
    SwitchLoginViewModel(application),
    TagName {

    /**
     * Resolved from the Application on every read, so the view model keeps no Activity-scoped
     * context.
     */
    private val context: Context
        get() = getApplication<Application>()

    /**
     * Filled midway through the chain and handed to SessionDataManager only after the CGI login
     * and setLoginInfo succeed, so an earlier failure leaves SessionDataManager untouched by this
     * attempt.
     */
    private var mSVSSessionDataVo: SVSSessionVo? = null
    /**
     * Readable from outside but written only here: false at startLogin and recoverConnection, true
     * only after every step of the post-login chain has run without throwing.
     */
    var isLoginSucceeded = false
        private set
    /**
     * Replaced by each onLoginSuccess; onLoginFail and onLoginCancel cancel whichever job it
     * currently holds.
     */
    private var postLoginSVSJob: Job? = null

    /**
     * Built on first access; it reads clearableCookieJar, so the manager and its BCLoginHandler
     * share the same cookie jar instance.
     */
    override val loginManager: SVSLoginManager by lazy {
        SVSLoginManager(
            context,
            viewModelScope,
            clearableCookieJar,
            this,
            this,
            this,
            this,
            this,
            SVSLoginManager.BCLoginHandler(this, clearableCookieJar)
        )
    }

    /**
     * Read from preferences on each access, so it reflects the last setCurrentLoginData or
     * clearCurrentLoginData call.
     */
    override val currentLoginData: LoginData?
        get() = SVSPrefUtils.getCurrentLoginData(context)

    internal fun clearCurrentLoginData() {
        SVSPrefUtils.clearCurrentLoginData(context)
    }

    override val activityCallBack: ActivityCallBack
        get() = ActivityCallBackHelper.instance

    /**
     * The jar reference is taken once, on first access, and reused for the life of the view model.
     */
    override val clearableCookieJar: ClearableCookieJar by lazy {
        SVSNetworkUtils.cookieJar
    }

    @Throws(IllegalAccessException::class)
    override fun validateQueryAll(
        allAPIs: Map<String, ApiVo>,
        loginData: LoginData
    ) {
        // The shared HTTP client is reset before the superclass validates the APIs, so that
        // validation runs on a freshly reset client.
        SVSNetworkUtils.resetSyHttpClient()
        super.validateQueryAll(allAPIs, loginData)
    }

    override fun onLoginSuccess(
        authVo: AuthVo,
        loginData: LoginData
    ) {
        // These preference writes happen before the coroutine starts, so they are already saved
        // when any later check in the chain throws.
        SVSPrefUtils.setCurrentLoginData(context, loginData)
        SVSPrefUtils.lastLoginAddress = loginData.userInputAddress
        SVSPrefUtils.lastLoginAccount = loginData.account
        SLog.d(
            LogCategory.Login,
            "Init login info: host = ${loginData.baseUrl}, account = ${loginData.account}, https = ${loginData.isHttps}"
        )
        dumpConnectionInfo()

        // Added only when the analytics interceptor exists; otherwise the client stays as it is.
        AnalyticsImpl.interceptor?.let { interceptor ->
            SVSNetworkUtils.addSyHttpClientInterceptor(interceptor)
        }

        postLoginSVSJob =
            viewModelScope.launch {
                LoginProfiler.stepStart(LoginProfiler.LoginStep.FetchData)

                try {
                    // Compatibility is checked first, so an incompatible server fails before any
                    // server info is queried.
                    checkMobileCompatibility()

                    val srvInfo = querySrvInfoAsync()
                    // The serial is stored before the license check, so it is kept even when that
                    // check rejects the login.
                    SVSPrefUtils.lastLoginSerial = srvInfo.data.serial

                    mSVSSessionDataVo = fetchSessionData()

                    checkLicenseEnough(srvInfo.data)

                    parseVersion(
                        loginData,
                        srvInfo.data.version
                    )

                    checkPrivilege(srvInfo)

                    updateDsInfo(
                        loginData,
                        srvInfo
                    )

                    // A null password is sent as an empty string rather than stopping the login.
                    tryCgiLogin(
                        loginData.account,
                        loginData.password ?: ""
                    )

                    setLoginInfo()
                    SessionDataManager.setSessionData(mSVSSessionDataVo)
                    // Privileges are updated from the same srvInfo that checkPrivilege already
                    // accepted.
                    BCPrivilegeManager.updateUserPrivilege(srvInfo, ApiSrvInfo.getSupportedVersion())

                    // A one-entry CMS list is stored only when the CMS slave DS list method is
                    // supported; otherwise CmsListModel is left as it is.
                    if (SVSPkgVersionUtils.isSupportCMSSlaveDSListMethod) {
                        putCmsHostToCmsListModel(srvInfo.data.dsModelName)
                    }
                    // Both the recording list filter and the camera list filter are reset, so
                    // filters from the previous account are not carried over.
                    RecPageFilterModel.getInstance(SourceFilterListModel.SourceFilterType.RECLIST).reset(SourceFilterListModel.SourceFilterType.RECLIST)
                    RecPageFilterModel.getInstance(SourceFilterListModel.SourceFilterType.CAMERALIST).reset(SourceFilterListModel.SourceFilterType.CAMERALIST)

                    sendFirebaseEvent()
                    PIPManager.resetPIPData()
                    // Set before super.onLoginSuccess so anything the superclass triggers already
                    // sees a successful login.
                    isLoginSucceeded = true

                    super.onLoginSuccess(authVo, loginData)
                } catch (exception: Exception) {
                    // A canceled job reports nothing
                    if (isActive) {
                        // onLoginFail cancels this same job; because the catch block is already
                        // running, that cancel does not interrupt the failure report.
                        onLoginFail(exception, loginData)
                    }
                }
            }
    }

    override fun onLoginFail(
        exception: Exception,
        loginData: LoginData?
    ) {
        // Stops a running post-login chain; the logout and the superclass callback run in a new
        // coroutine, and super.onLoginFail is called only after logoutBeeCam returns.
        postLoginSVSJob?.cancel()

        viewModelScope.launch {
            BCLogoutManager.logoutBeeCam(BCLogoutInterface.Event.SwitchBeeCam)
            super.onLoginFail(exception, loginData)
        }
    }

    override fun onLoginCancel() {
        // Same sequence as onLoginFail: cancel the chain, log out, then notify the superclass.
        postLoginSVSJob?.cancel()

        viewModelScope.launch {
            BCLogoutManager.logoutBeeCam(BCLogoutInterface.Event.SwitchBeeCam)
            super.onLoginCancel()
        }
    }

    override fun startLogin() {
        // Cleared before the superclass starts, so a value left from an earlier login is never
        // read during the new attempt.
        isLoginSucceeded = false
        super.startLogin()
    }

    override fun recoverConnection(loginData: LoginData) {
        isLoginSucceeded = false
        super.recoverConnection(loginData)
    }

    fun startLoginBeeStation(current: BeeStation?, next: BeeStation) {
        // Runs on the IO dispatcher; StartLoginBeeStation is built with the target station, this
        // view model and the current station, then invoked.
        viewModelScope.launch(Dispatchers.IO) {
            StartLoginBeeStation(next, this@DScamSwitchLoginViewModel, current)()
        }
    }

    fun startLoginBeeCam(beeStationSession: BeeStationSession) {
        viewModelScope.launch(Dispatchers.IO) {
            // The logout finishes before doSwitchAccount starts, because both run one after the
            // other in the same coroutine.
            BCLogoutManager.logoutBeeCam(BCLogoutInterface.Event.SwitchBeeCam)
            loginManager.doSwitchAccount(beeStationSession)
        }
    }

    fun isLogin(): Boolean = bcLoginManager.isLogin(context)

    fun updateNotification(activity: Activity) {
        // Returns early when the push service is unavailable, so startPushService is called only
        // on devices that support it.
        if (!PushUtil.checkPushServiceAvailable(activity)) return
        SLog.d(LogCategory.Login, "start push service")
        PushUtil.startPushService(activity)
    }

    private suspend fun tryCgiLogin(account: String, password: String) {
        // Runs in the caller's own context, so the chain waits for the CGI login and any exception
        // reaches the chain's catch block.
        withContext(coroutineContext) {
            TryCgiLogin(
                account,
                password
            )()
        }
    }

    private suspend fun setLoginInfo() {
        // With client blocking supported, the update is awaited and a failure aborts the login.
        // Without it, the update runs in a separate coroutine whose errors are only logged, and
        // the chain goes on without waiting. If SetLoginInfo is unsupported, nothing is sent.
        if (SVSPkgVersionUtils.isSupportSetLoginInfo) {
            if (SVSPkgVersionUtils.isSupportClientBlocked) {
                updateLoginInfoToServer()
            } else {
                viewModelScope.launch {
                    try {
                        updateLoginInfoToServer()
                    } catch (exception: Exception) {
                        SLog.e(LogCategory.Login, "Update login info to server Exception", exception)
                        exception.printStackTrace()
                    }
                }
            }
        }
    }

    private fun sendFirebaseEvent() {
        val udcManager = UdcManager.getInstance()
        val bundle = Bundle()
        // The "method" parameter carries the stored package build version string.
        bundle.putString("method", SVSPrefUtils.getSVSPkgBuildVersionString())
        udcManager.sendAnalyticsLogEvent("login", bundle)
        udcManager.sendUserSetting()
        udcManager.sendLoginType()
    }

    private suspend fun querySrvInfoAsync(): SrvInfoVo {
        // Runs the server info query in the view model's coroutine context and returns its result
        // to the chain; exceptions propagate to the caller.
        return withContext(viewModelScope.coroutineContext) {
            QuerySrvInfo().querySrvInfo()
        }
    }

    private suspend fun fetchSessionData(): SVSSessionVo? {
        val response = GeneralApiManager.query<Any>(SVSGeneralApiBehavior.GET_SESSION)
        // Cast to a nullable type, so an empty response gives a null session instead of throwing.
        return response.response as SVSSessionVo?
    }

    private suspend fun updateLoginInfoToServer(): SrvInfoVo {
        val response =
            GeneralApiManager.query<Any>(
                SVSGeneralApiBehavior.SET_LOGIN_INFO,
                SVSLoginInfoParam(SVSUtils.getAppVersionString())
            )
        // A failed query throws its own exception to the chain; otherwise the response is cast to
        // SrvInfoVo.
        if (response.exception != null) {
            throw response.exception!!
        }
        return response.response as SrvInfoVo
    }

    /**
     * When fetchAPI throws NoApiException, the whole check is skipped with a log line, including
     * the userPriv test. Otherwise userPriv 0 throws NO_PERMISSION, which leaves this method
     * unless it is itself a NoApiException, while userPriv 1 passes.
     */
    private fun checkPrivilege(svsInfo: SrvInfoVo) {
        try {
            WebAPI.getInstance()
                .fetchAPI("SYNO.SurveillanceStation.Info", 3)
            if (svsInfo.data.userPriv <= 0) {
                throw DSMApiErrorInfo.NO_PERMISSION.exception
            }
        } catch (noApiException: NoApiException) {
            SLog.e(LogCategory.Login, "user privileged not support with current SVS version ", noApiException)
        }
    }

    /**
     * Trace: isLicenseEnough 1 returns at once. With 0 and a non-admin user, or no import pending,
     * it throws the insufficient-license error. With 0, an admin and an import pending, a null CMS
     * info or list response returns without error. Otherwise the offline import runs for up to 30
     * seconds, and a timeout just gives null, so the login continues.
     */
    private suspend fun checkLicenseEnough(svsInfo: SrvInfoVo.InfoVo) {
        if (svsInfo.isLicenseEnough >= 1) return
        if (!svsInfo.isAdmin || !OfflineLicenseDataManager.getInstance().isNeedImport) {
            throw SVSApiErrorInfo.SVS_ERR_INSUFFICIENT_LICENSE.exception
        }

        val apiResponse = CmsApiManager.query<Any>(SVSCmsApiBehavior.GET_INFO)
        if (apiResponse.response == null) return

        val api =
            if (SVSPkgVersionUtils.isSupportCMSSlaveDSListMethod) {
                SVSCmsApiBehavior.SLAVE_DS_LIST_LOAD
            } else {
                SVSCmsApiBehavior.LIST
            }
        val listResponse =
            CmsApiManager.query<Any>(api)

        if (listResponse.response != null) {
            withTimeoutOrNull(30.seconds) {
                CheckLicenseEnoughImport().importOfflineLicense()
            }
        }
    }

    /**
     * Both checks start concurrently in the view model's context and are awaited in turn. Trace:
     * majors (1,1) pass; (0,1) throws with isMajorChanged; (2,1) throws with isServerOld; (0,2)
     * hits the first branch, so isMajorChanged wins. A null from either side throws
     * IllegalStateException.
     */
    @Throws(CompatibilityException::class, IllegalStateException::class)
    suspend fun checkMobileCompatibility() {
        withContext(viewModelScope.coroutineContext) {
            val bsCompatibilityDeferred =
                async { BsCompatibilityDeferred(this@DScamSwitchLoginViewModel)() }
            val bcCompatibilityDeferred =
                async { BcCompatibilityDeferred(this@DScamSwitchLoginViewModel)() }

            val bsCompatibility = bsCompatibilityDeferred.await()
            val bcCompatibility = bcCompatibilityDeferred.await()

            if (bsCompatibility == null || bcCompatibility == null) {
                throw (IllegalStateException("Check compatibility failed"))
            }

            // Both sides must report major version 1
            if (bsCompatibility.major < 1 || bcCompatibility.major < 1) {
                throw CompatibilityException(
                    isServerOld = false,
                    isMinorChanged = false,
                    isMajorChanged = true
                )
            } else if (bsCompatibility.major > 1 || bcCompatibility.major > 1) {
                throw CompatibilityException(
                    isServerOld = true,
                    isMinorChanged = false,
                    isMajorChanged = false
                )
            }
        }
    }

    private fun updateDsInfo(
        loginData: LoginData,
        svsInfo: SrvInfoVo
    ) {
        try {
            // When fetchAPI throws NoApiException, no DsInfoDataManager entry is added and only a
            // log line is written; login goes on.
            WebAPI.getInstance().fetchAPI("SYNO.SurveillanceStation.Info", 6)
            DsInfoDataManager.getInstance().add(loginData.userInputAddress, svsInfo.data.serial, svsInfo.data.dsModelName)
        } catch (noApiException: NoApiException) {
            SLog.e(LogCategory.Login, "session constants not support with current SVS version ", noApiException)
        }
    }

    private fun parseVersion(
        loginData: LoginData,
        version: SrvInfoVo.InfoVo.PkgVerVo?
    ) {
        // A missing version object rejects the login as an unsupported version.
        if (version == null) {
            throw SVSApiErrorInfo.SVS_ERR_UNSUPPORTED_SVS_VERSION.exception
        }

        // Failures in major, minor or small parsing are only logged, so the stored value for that
        // part is left unchanged; the build number must parse, or the login fails.
        tryParseBuildMajor(version)
        tryParseBuildMinor(version)
        tryParseBuildSmall(version)
        val buildVersion = tryParseBuildVersion(version)

        SLog.d(
            LogCategory.Login,
            "After auth: Surveillance version = $buildVersion, address = ${loginData.userInputAddress}, " +
                    "account = ${loginData.account}, https = ${loginData.isHttps}"
        )

        // The parsed build number decides support, so a value that parses but is rejected by
        // isSupportDScam still fails the login.
        if (!SVSPkgVersionUtils.isSupportDScam(buildVersion))
            throw SVSApiErrorInfo.SVS_ERR_UNSUPPORTED_SVS_VERSION.exception
    }

    private fun tryParseBuildMajor(version: SrvInfoVo.InfoVo.PkgVerVo) {
        try {
            SVSPrefUtils.svsPkgBuildMajor = version.major.toInt()
        } catch (exception: Exception) {
            SLog.e(LogCategory.Login, "Parse build major failed Exception", exception)
        }
    }

    private fun tryParseBuildMinor(version: SrvInfoVo.InfoVo.PkgVerVo) {
        try {
            SVSPrefUtils.svsPkgBuildMinor = version.minor.toInt()
        } catch (exception: Exception) {
            SLog.e(LogCategory.Login, "Parse build minor failed Exception", exception)
        }
    }

    private fun tryParseBuildSmall(version: SrvInfoVo.InfoVo.PkgVerVo) {
        try {
            SVSPrefUtils.svsPkgBuildSmall = version.small.toInt()
        } catch (exception: Exception) {
            SLog.e(LogCategory.Login, "Parse build small failed Exception", exception)
        }
    }

    private fun tryParseBuildVersion(version: SrvInfoVo.InfoVo.PkgVerVo): Int {
        // Unlike the other three parsers, toInt runs outside the try, so a non-numeric build
        // string throws NumberFormatException into the chain's catch; only the preference write is
        // guarded.
        val buildVersion = version.build.toInt()
        try {
            SVSPrefUtils.setSVSPackageBuildVersion(buildVersion)
        } catch (exception: Exception) {
            SLog.e(LogCategory.Login, "Parse svs build version failed Exception", exception)
        }
        return buildVersion
    }

    /**
     * Builds a map with a single entry under key 0 for the current server, named after its DS
     * model. The IP is the real URL's host, or an empty string when that is null.
     */
    private fun putCmsHostToCmsListModel(strDsModelName: String) {
        val cmsMap: MutableMap<Int, CmsModel> = LinkedHashMap()
        val cmsModel = CmsModel()
        val primaryServer = 0

        cmsModel.id = 0
        cmsModel.name = strDsModelName
        cmsModel.ip = WebAPI.getInstance().getRealURL()?.host ?: ""
        cmsModel.setEnable(true)
        cmsModel.setStatus(CmsModel.SlaveStatus.NORMAL.ordinal)
        cmsModel.setSlaveMode(-2)
        cmsModel.setFailoverStatus(0)

        cmsMap[primaryServer] = cmsModel
        // Replaces the list model's map with this one-entry map.
        CmsListModel.getInstance().putCmsMap(cmsMap)
    }

    class Factory(
        private val application: Application
    ) : ViewModelProvider.NewInstanceFactory() {
        /**
         * Returns a DScamSwitchLoginViewModel whatever modelClass is asked for, cast to T, with a
         * SystemRepository built from the shared singletons.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return DScamSwitchLoginViewModel(
                application,
                SystemRepository(
                    application,
                    BCSystemDataManager.getInstance(),
                    BSAuthManager,
                    BeeCamApiManager
                ),
                BCLoginManager,
                BSAuthManager
            ) as T
        }
    }

    /**
     * Only for logging: any exception becomes a fixed debug line, so this call never aborts
     * onLoginSuccess.
     */
    private fun dumpConnectionInfo() {
        try {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val capabilities = cm.getNetworkCapabilities(cm.activeNetwork)
            // Checks run in order, so a network that has both ethernet and wifi transports is
            // reported as ethernet; a null capabilities object means no active network.
            val connectionType = when {
                capabilities == null -> "no connection"
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
                else -> "unknown"
            }
            val linkProperties = cm.getLinkProperties(cm.activeNetwork)
            // Only the first link address is logged, and null when there are no link properties or
            // no addresses.
            val fromWhatIp = linkProperties?.linkAddresses?.firstOrNull()?.toString()
            SLog.d(
                LogCategory.Login,
                "Login network info: type = $connectionType, from = $fromWhatIp"
            )
        } catch (exception: Exception) {
            SLog.d(
                LogCategory.Login,
                "dumpConnectionInfo failed"
            )
        }
    }
}

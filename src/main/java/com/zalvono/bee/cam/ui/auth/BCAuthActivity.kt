/*
 * Hosts the station-selection screen for BeeStation sign-in and connects the callbacks of
 * BSAuthManager (this class is its BSAuthUIEventListener) to the camera login held in
 * DScamSwitchLoginViewModel. onCreate sets up the window and back handling, initializes
 * BCLoginManager, subscribes to auth events and to the view model's result LiveData, adds the
 * station fragment, shows a one-shot toast and tries a redirect from the intent. A station switch
 * arrives in onHandleSwitch, which starts the login, asks for confirmation or cancels the step.
 * The result comes back through authResult or loginException. The current intent's extras and the
 * bsAuthStep field are the state shared between these paths.
 */
package com.zalvono.bee.cam.ui.auth

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.data.remote.exception.CompatibilityException
import com.zalvono.bee.cam.domain.auth.BCCertificateManager
import com.zalvono.bee.cam.domain.auth.BCLoginManager
import com.zalvono.bee.cam.domain.auth.BCLogoutInterface
import com.zalvono.bee.cam.domain.auth.BCLogoutManager
import com.zalvono.bee.cam.download.DownloadManager
import com.zalvono.bee.cam.ui.auth.model.RedirectRequest
import com.zalvono.bee.cam.ui.auth.model.SuccessIntentExtras
import com.zalvono.bee.cam.ui.component.edgetoedge.EdgeToEdgeHelper
import com.zalvono.dscam.activities.DScamSwitchLoginViewModel
import com.zalvono.dscam.activities.LoginSettingsActivity
import com.zalvono.dscam.activities.MainActivity
import com.zalvono.dscam.activities.SettingsActivity
import com.zalvono.dscam.databinding.BcActivityLoginBinding
import com.zalvono.dscam.debug.DebugUtility
import com.zalvono.dscam.helper.DScamLoginHelper
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.svslib.core.define.TagName
import com.zalvono.sylibx.beestation.auth.BSAuthConfiguration
import com.zalvono.sylibx.beestation.auth.BSAuthManager
import com.zalvono.sylibx.beestation.auth.BSAuthUIEventListener
import com.zalvono.sylibx.beestation.auth.data.BeeStation
import com.zalvono.sylibx.beestation.auth.data.BeeStationSession
import com.zalvono.sylibx.beestation.auth.ui.StationFragment
import com.zalvono.sylibx.beestation.auth.util.BSAuthEvent
import com.zalvono.sylibx.beestation.auth.util.BSAuthStep
import com.zalvono.sylibx.login.model.LoginData
import com.zalvono.sylibx.switchaccount.core.ui.widget.CustomProgressDialog
import com.zalvono.sylibx.sycertificatemanager.util.AbstractCertificateUtil
import javax.net.ssl.SSLException
import kotlinx.coroutines.Job

/**
 * Plays two roles: the DScamLoginHelper members expose the view model, this activity and the
 * success intent to the shared login helper, and the BSAuthUIEventListener overrides receive the
 * station-list callbacks.
 */
class BCAuthActivity : AppCompatActivity(), DScamLoginHelper, TagName, BSAuthUIEventListener {
    /**
     * Scoped to this activity and built by the view model's own Factory from the application.
     */
    private val loginViewModel: DScamSwitchLoginViewModel by viewModels {
        DScamSwitchLoginViewModel.Factory(application)
    }

    private lateinit var binding: BcActivityLoginBinding
    private var bsPushPairStationJob: Job? = null
    private var bcPushPairStationJob: Job? = null
    /**
     * Kept so that a second logout replaces the earlier progress dialog and onDestroy can dismiss
     * whichever is still showing.
     */
    private var logoutDialog: CustomProgressDialog? = null
    /**
     * The last step accepted by onHandleSwitch. CloudAuth steps are never stored.
     * handleDSCamLoginFail passes it to BSAuthManager.cancel, and it is still null if no switch
     * has happened yet.
     */
    private var bsAuthStep: BSAuthStep? = null

    override var isLoginCompleting: Boolean = false

    override val viewModelProvider: DScamSwitchLoginViewModel
        get() = loginViewModel

    override val activityProvider: BCAuthActivity
        get() = this

    override fun isProgress(): Boolean? = null

    /**
     * Builds a new MainActivity intent on each read. When the current intent still carries
     * SuccessIntentExtras, their action and extras are copied in. After a failure or cancel has
     * cleared those extras, a later success opens MainActivity with no action or extras.
     */
    override val onLoginSuccessIntent: Intent
        get() = Intent(this, MainActivity::class.java).apply {
            val extras = successIntentExtras

            extras?.action?.let {
                action = it
            }

            extras?.getExtras()?.let {
                putExtras(it)
            }
        }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Both the status bar and the navigation bar get the auto style with transparent colours
        // in both light and dark modes.
        enableEdgeToEdge(
            SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT),
            SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT)
        )
        super.onCreate(savedInstanceState)
        binding = BcActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        EdgeToEdgeHelper.setupActivityContentRange(window, binding.root)
        initBackPressedCallback()
        // BCLoginManager is initialized and both observers are registered before the station
        // fragment is requested from BSAuthManager.
        initBSAuth(intent)
        observeBSAuthEvent()
        observeBCAuthResult()
        showStationFragment()
        showMessageIfNeed()
        // This first redirect attempt can come before the fragment's page exists. onPageReady
        // repeats it.
        handleIntent(intent)
    }

    override fun onDestroy() {
        // Dismisses a logout progress dialog that may still be showing, so it does not outlive
        // this window.
        logoutDialog?.dismiss()

        super.onDestroy()
    }

    private fun observeBCAuthResult() {
        // Null values are skipped. Any non-null result is treated as a successful login.
        loginViewModel.authResult.observe(this) {
            if (it == null) {
                return@observe
            }
            handleDSCamLoginSuccess()
        }
        // A failure carries the exception and the LoginData used. lastError stays null here, so
        // the generic error dialog gets no server text.
        loginViewModel.loginException.observe(this) {
            it ?: return@observe

            handleDSCamLoginFail(exception = it.exception, loginData = it.loginData)
        }
    }

    private fun handleDSCamLoginSuccess() {
        onDScamLoginSuccess()
    }

    /**
     * Success extras are removed first, so a later success from this screen opens a plain
     * MainActivity. The lambda given to onDScamLoginFail picks a single dialog: certificate first,
     * then compatibility, then the generic one. Whichever dialog is chosen, the stored step is
     * then cancelled.
     */
    private fun handleDSCamLoginFail(lastError: String? = null, loginData: LoginData? = null, exception: Exception) {
        clearSuccessIntentExtras()
        onDScamLoginFail(exception) {
            when {
                handleCertificateException(exception, loginData) -> {}
                handleCompatibilityException(exception) -> {}
                else -> {
                    BCAuthHelper.showAuthErrorDialog(this, lastError)
                }
            }
        }
        BSAuthManager.cancel(bsAuthStep)
    }

    /**
     * Returns true only for an SSLException that BCCertificateManager reports as supported.
     * Choosing trust retries the same LoginData through recoverConnection and does nothing when
     * loginData is null. Choosing untrust does nothing.
     */
    private fun handleCertificateException(exception: Exception, loginData: LoginData?): Boolean {
        if (exception !is SSLException || !BCCertificateManager.isSupportedSSLException(exception)) {
            return false
        }

        BCCertificateManager.showDialogForCertificateIfSupported(
            this,
            exception,
            loginData?.userInputAddress,
            object : AbstractCertificateUtil.CallBack {
                override fun trust() {
                    loginData ?: return
                    loginViewModel.recoverConnection(loginData)
                }

                override fun unTrust() {}
            },
            loginViewModel.activityCallBack.certificateManageActivityClass
        )

        return true
    }

    /**
     * isMajorChanged is checked first, so it wins when both flags are set. A
     * CompatibilityException with neither flag returns false and falls through to the generic
     * error dialog.
     */
    private fun handleCompatibilityException(exception: Exception): Boolean {
        val e = exception as? CompatibilityException ?: return false
        when {
            e.isMajorChanged -> BCCompatibilityHelper.showForceUpdateAppDialog(this, false)
            e.isServerOld -> BCCompatibilityHelper.showUpdateBSMDialog(this, false)
            else -> return false
        }
        return true
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes redirectRequest, successIntentExtras and the retry in
        // onPageReady read the new extras.
        setIntent(intent)
        handleIntent(intent)
    }

    override fun onPageUpdate(list: List<BeeStation>?, beeStation: BeeStation?): Boolean {
        // do nothing
        return false
    }

    /**
     * The redirect in the current intent (the launch intent, or the last one given to onNewIntent)
     * is tried again once the station page is ready, because the first attempt may come before the
     * page exists.
     */
    override fun onPageReady(): Boolean {
        return handleIntent(intent)
    }

    override fun onShowProgress(authStep: BSAuthStep): Boolean {
        // do nothing
        return false
    }

    override fun onHideProgress() {
        // do nothing
    }

    /**
     * A completed redirect is handled exactly like a successful camera login.
     */
    override fun onHandleRedirected(beeStation: BeeStation): Boolean {
        handleDSCamLoginSuccess()
        return true
    }

    override fun onHandleSwitch(step: BSAuthStep): Boolean {
        // BSMAuth has no current station, so null is paired with its station. CloudAuth returns
        // false before bsAuthStep is changed.
        val (current, next, isRedirect) = when (step) {
            is BSAuthStep.BSMAuth -> Triple(null as BeeStation?, step.station, step.isRedirect)
            is BSAuthStep.BSMSwitch -> Triple(step.current, step.next, step.isRedirect)
            BSAuthStep.CloudAuth -> {
                return false
            }
        }

        bsAuthStep = step

        // With the debug option on, an empty list is passed instead of requiring the BEE_CAMERA
        // capability.
        val acceptedCapability = when {
            DebugUtility.ignoreBeeStationCompatibility() -> emptyList()
            else -> listOf(BSAuthConfiguration.PackageCapability.BEE_CAMERA)
        }

        val isAvailable = next.isAvailable(acceptedCapability)
        val isUpgradeRequired = next.isUpgradeRequired(acceptedCapability)
        val isIdle = DownloadManager.getInstance().isIdle()
        val isBusy = !isIdle

        // Unavailable stations get a dialog and their step is cancelled. Login starts at once only
        // if the station is online, no download is running and this is not a redirect. Any other
        // case asks first. For example, an online station during a running download gives isBusy
        // true and shows the confirmation dialog.
        when {
            !isAvailable -> showBeeCamUnavailableDialog(step, next, isUpgradeRequired)
            next.isOnline() && isIdle && !isRedirect -> loginViewModel.startLoginBeeStation(current, next)
            else -> {
                // Confirming starts the same login as the direct path. Declining cancels this
                // step.
                val callback: (Boolean) -> Unit = { isConfirmed ->
                    if (isConfirmed) {
                        loginViewModel.startLoginBeeStation(current, next)
                    } else {
                        BSAuthManager.cancel(step)
                    }
                }
                // A redirect request in the current intent supplies the dialog's title and
                // message. Otherwise the dialog variant that takes the busy flag is used.
                if (redirectRequest != null) {
                    val switchTitle = redirectRequest?.switchDeviceDialogTitle
                    val switchMessage = redirectRequest?.switchDeviceDialogMessage
                    BCAuthHelper.showSwitchDeviceDialog(this, next, switchTitle, switchMessage, callback)
                } else {
                    BCAuthHelper.showSwitchDeviceDialog(this, next, isBusy, callback)
                }
            }
        }

        return true
    }

    override fun onHandleSwitchFail(beeStation: BeeStation, error: String): Boolean {
        // A failure is reported only when BSAuthManager.isLoginCloud() is true. The error text
        // goes in as lastError. An IllegalStateException matches neither the certificate nor the
        // compatibility case, so the generic auth dialog shows. True is returned in every case.
        if (BSAuthManager.isLoginCloud()) {
            handleDSCamLoginFail(lastError = error, exception = IllegalStateException())
        }
        return true
    }

    /**
     * Returns false for a null session. It also returns false when the session's station qcId
     * equals the address of the login already in progress. Otherwise the running login is
     * cancelled and a camera login starts with the session.
     */
    override fun onHandleSwitchSuccess(beeStationSession: BeeStationSession?): Boolean {
        beeStationSession ?: return false

        val isSame = beeStationSession.beeStation.qcId == loginViewModel.currentLoginData?.userInputAddress
        if (isSame) {
            return false
        }

        loginViewModel.cancelLogin()
        loginViewModel.startLoginBeeCam(beeStationSession)
        return true
    }

    /**
     * The step is cancelled unless its target station is the one being logged into. For example,
     * if the current login address equals next.qcId, the step is left alone. The in-flight view
     * model login is not touched here.
     */
    override fun onHandleCancel(step: BSAuthStep): Boolean {
        clearSuccessIntentExtras()
        val next = when (step) {
            is BSAuthStep.BSMAuth -> step.station
            is BSAuthStep.BSMSwitch -> step.next
            BSAuthStep.CloudAuth -> null
        }

        val currentLoginData = loginViewModel.currentLoginData
        if (next == null || currentLoginData == null || currentLoginData.userInputAddress != next.qcId) {
            BSAuthManager.cancel(step)
        }

        return true
    }

    override fun onHandleLogout(event: BSAuthEvent.BSLocalEvent.LOGOUT?): Boolean {
        // Read before any dialog opens, so the logout dialog reflects downloads running at that
        // moment.
        val hasDownloadTask = !DownloadManager.getInstance().isIdle()

        logoutDialog?.dismiss()
        // The progress dialog is shown underneath the confirmation dialog. Declining dismisses it.
        // Confirming leaves it up while the logout runs.
        logoutDialog = CustomProgressDialog(this)
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .setIndeterminate(true)
            .setMessage(R.string.str_logout)
            .also { it.show() }

        BCAuthHelper.showLogoutDialog(this, event, hasDownloadTask) { isConfirmed ->
            if (isConfirmed) {
                // Cancels the pairing job, if one is set, before logging out with a SwitchAccount
                // event that wraps the original event.
                bcPushPairStationJob?.cancel()
                BCLogoutManager.logout(BCLogoutInterface.Event.SwitchAccount(event))
            } else {
                logoutDialog?.dismiss()
            }
        }
        return true
    }

    override fun onHandleSetting(): Boolean {
        // A logged-in user gets the full settings screen. Otherwise the login settings screen
        // opens.
        val target = when {
            loginViewModel.isLogin() -> SettingsActivity::class.java
            else -> LoginSettingsActivity::class.java
        }
        startActivity(
            Intent(this, target)
        )

        return true
    }

    private fun showStationFragment() {
        // Logged in gives the LoggedIn page titled with the account string. Otherwise the Init
        // page is shown with no title.
        val (pageType, title) = when {
            loginViewModel.isLogin() -> StationFragment.PageType.LoggedIn to getString(R.string.account)
            else -> StationFragment.PageType.Init to null
        }
        supportFragmentManager.beginTransaction()
            .add(R.id.container, BSAuthManager.getStationFragment(pageType, title), "Station")
            .commit()
    }

    private fun showMessageIfNeed() {
        // The extra is overwritten once read, so the toast does not show again for the same
        // intent, for example after the activity is recreated.
        intent.getStringExtra(KEY_MESSAGE).takeIf { !it.isNullOrEmpty() }?.let { msg ->
            intent.putExtra(KEY_MESSAGE, "")
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        }
    }

    // Without a local station, leave the whole task; otherwise just close this screen
    private fun initBackPressedCallback() {
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (BSAuthManager.getLocalInfo()?.second != null) {
                    finish()
                    return
                }

                finishAffinity()
            }
        })
    }

    private fun initBSAuth(intent: Intent) {
        val isLogin = loginViewModel.isLogin()
        val isAutoLoginOneDevice = intent.getBooleanExtra(KEY_AUTO_LOGIN_ONE_DEVICE, false)
        // Passes the auto-login flag from the intent, followed by the current login state twice,
        // negated and then as is.
        BCLoginManager.init(this, isAutoLoginOneDevice, !isLogin, isLogin)
    }

    private fun observeBSAuthEvent() {
        BSAuthManager.observeEvent(this) { event ->
            when (event) {
                // Null and login events are ignored. The refresh and success events further down
                // also do nothing.
                null, is BSAuthEvent.BSLocalEvent.LOGIN, is BSAuthEvent.BSLocalEvent.LOGINById -> return@observeEvent
                is BSAuthEvent.BSLocalEvent.CANCEL -> handleBSAuthCancelEvent(event)
                is BSAuthEvent.BSLocalEvent.LOGOUT -> handleBSAuthLogoutEvent(event)
                BSAuthEvent.BSCloudEvent.Unauthenticated -> handleBSAuthReAuthEvent(event)
                // NotFound shows its toast like the common errors and also refreshes the station
                // list.
                BSAuthEvent.BSCloudEvent.NotFound -> handleBSAuthCommonEvent(event, true)
                is BSAuthEvent.BSLocalEvent.CloudLoginError -> handleBSAuthCloudLoginErrorEvent(event)
                is BSAuthEvent.BSLocalEvent.CloudReAuthWithOther -> handleBSAuthReAuthWithOtherEvent(event)
                is BSAuthEvent.BSLocalEvent.StationQuickConnectFail -> handleBSAuthQuickConnectFailEvent(event)
                BSAuthEvent.BSLocalEvent.RefreshStationList,
                BSAuthEvent.BSLocalEvent.CloudReAuth,
                BSAuthEvent.BSLocalEvent.CloudReAuthSuccess,
                BSAuthEvent.BSLocalEvent.CloudLoginSuccess -> {}
                BSAuthEvent.BSLocalEvent.CloudAuthFail,
                BSAuthEvent.BSLocalEvent.CloudAuthStationFail,
                BSAuthEvent.BSLocalEvent.CloudAuthStationPrepare,
                BSAuthEvent.BSCloudEvent.Forbidden,
                BSAuthEvent.BSCloudEvent.ServiceUnavailable,
                BSAuthEvent.BSCloudEvent.TooManyRequests,
                BSAuthEvent.BSCloudEvent.BadRequest,
                BSAuthEvent.BSCloudEvent.InternalServerError,
                BSAuthEvent.BSCloudEvent.UpgradeRequired,
                is BSAuthEvent.BSLocalEvent.StationAuthFail,
                is BSAuthEvent.UNKNOWN -> handleBSAuthCommonEvent(event)
            }
        }
    }

    /**
     * This is the reverse of onHandleCancel. The view model login is cancelled only when the
     * cancelled step targets the station currently being logged into. A null step or a CloudAuth
     * step cancels nothing.
     */
    private fun handleBSAuthCancelEvent(event: BSAuthEvent.BSLocalEvent.CANCEL) {
        clearSuccessIntentExtras()
        val qcId = when (val step = event.step) {
            null -> null
            is BSAuthStep.BSMAuth -> step.station.qcId
            is BSAuthStep.BSMSwitch -> step.next.qcId
            BSAuthStep.CloudAuth -> null
        }

        if (qcId != null && qcId == loginViewModel.currentLoginData?.userInputAddress) {
            loginViewModel.cancelLogin()
        }
    }

    private fun handleBSAuthLogoutEvent(event: BSAuthEvent.BSLocalEvent.LOGOUT) {
        // A null region gives no title and so no message. For example, GLOBAL formats the
        // site-switched message with the global title.
        val title = when (event.toRegion) {
            BSAuthConfiguration.RegionType.GLOBAL -> R.string.lib_bsauth_global_title
            BSAuthConfiguration.RegionType.CHINA -> R.string.lib_bsauth_china_title
            null -> null
        }?.let { getString(it) }

        val message = title?.let { getString(R.string.lib_bsauth_msg_site_switched, it) }

        // Restarts this screen in a new, cleared task with auto-login on and the message as a
        // one-shot toast.
        Intent(this, BCAuthActivity::class.java)
            .apply {
                putExtra(KEY_AUTO_LOGIN_ONE_DEVICE, true)
                putExtra(KEY_MESSAGE, message)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or
                    Intent.FLAG_ACTIVITY_NO_ANIMATION
            }.also { SynoUtils.startActivityWithFlag("Logout", this, it) }
        // Suppresses the transition animation. API 34 and up uses overrideActivityTransition, and
        // older versions use the deprecated overridePendingTransition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_OPEN, 0, 0)
        } else {
            @Suppress("DEPRECATION")
            overridePendingTransition(0, 0)
        }
    }

    private fun handleBSAuthReAuthEvent(event: BSAuthEvent) {
        // A logged-in user must confirm before cloud re-authentication. Otherwise it starts right
        // away.
        if (loginViewModel.isLogin()) {
            BCAuthHelper.showReAuthDialog(this, event) { isConfirmed ->
                if (isConfirmed) {
                    BSAuthManager.reAuthCloud()
                }
            }
        } else {
            BSAuthManager.reAuthCloud()
        }
    }

    private fun handleBSAuthReAuthWithOtherEvent(event: BSAuthEvent.BSLocalEvent.CloudReAuthWithOther) {
        BCAuthHelper.showReAuthWithOtherDialog(this, event)
    }

    private fun handleBSAuthQuickConnectFailEvent(event: BSAuthEvent.BSLocalEvent.StationQuickConnectFail) {
        BCAuthHelper.showQuickConnectFail(this, event)
    }

    private fun handleBSAuthCloudLoginErrorEvent(event: BSAuthEvent.BSLocalEvent.CloudLoginError) {
        // The numeric error code is turned into text and placed in the login error string.
        val message = getString(R.string.lib_bsauth_error_login, event.code.toString())
        BCAuthHelper.showCloudAuthErrorDialog(this, event, message)
    }

    private fun handleBSAuthCommonEvent(event: BSAuthEvent, refreshStationList: Boolean = false) {
        // The toast text comes from BSAuthEvent.getDisplayMessage. A station list refresh follows
        // only when requested.
        Toast.makeText(this, BSAuthEvent.getDisplayMessage(this, event), Toast.LENGTH_SHORT).show()
        if (refreshStationList) BSAuthManager.refreshStationList()
    }

    /**
     * Returns false for a null intent. Otherwise it returns BSAuthManager.redirect's answer, which
     * onPageReady passes back unchanged.
     */
    private fun handleIntent(intent: Intent?): Boolean {
        intent ?: return false
        return BSAuthManager.redirect(intent)
    }

    /**
     * Read from the current intent on every access. API 33 and up use the typed overload. Older
     * versions cast, which yields null when the extra has another type.
     */
    private val redirectRequest: RedirectRequest?
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(KEY_REDIRECT_REQUEST, RedirectRequest::class.java)
        } else {
            intent.getSerializableExtra(KEY_REDIRECT_REQUEST) as? RedirectRequest
        }

    /**
     * Read the same way as redirectRequest. onLoginSuccessIntent reads it when building the
     * MainActivity intent.
     */
    private val successIntentExtras: SuccessIntentExtras?
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(KEY_SUCCESS_INTENT_EXTRAS, SuccessIntentExtras::class.java)
        } else {
            intent.getSerializableExtra(KEY_SUCCESS_INTENT_EXTRAS) as? SuccessIntentExtras
        }

    private fun clearSuccessIntentExtras() {
        // Called on login failure, on onHandleCancel and on cancel events, so the success extras
        // apply only to a login that succeeds without any of those.
        intent.removeExtra(KEY_SUCCESS_INTENT_EXTRAS)
    }

    /**
     * Both branches cancel the step after showing their dialog. The upgrade dialog also receives
     * whether the user is an admin of the station.
     */
    private fun showBeeCamUnavailableDialog(step: BSAuthStep, station: BeeStation, isUpgradeRequired: Boolean) = when {
        isUpgradeRequired -> {
            BCAuthHelper.showBsmUpgradeRequiredDialog(this, station.isAdmin())
            BSAuthManager.cancel(step)
        }

        else -> {
            BCAuthHelper.showBeeCamNotSupportedDialog(this)
            BSAuthManager.cancel(step)
        }
    }

    /**
     * The keys are private, so other code builds this screen's intents through createIntent. The
     * logout handler above also sets them directly.
     */
    companion object {
        private const val KEY_AUTO_LOGIN_ONE_DEVICE = "key_auto_login_one_device"
        private const val KEY_MESSAGE = "key_message"
        private const val KEY_REDIRECT_REQUEST = "key_redirect_request"
        private const val KEY_SUCCESS_INTENT_EXTRAS = "key_success_intent_extras"

        /**
         * A null message puts no text in the extra, so showMessageIfNeed shows no toast.
         */
        fun createIntent(context: Context, isAutoLoginOneDevice: Boolean = false, message: String? = null): Intent {
            return Intent(context, BCAuthActivity::class.java).apply {
                putExtra(KEY_AUTO_LOGIN_ONE_DEVICE, isAutoLoginOneDevice)
                putExtra(KEY_MESSAGE, message)
            }
        }

        /**
         * Stores the request itself, which the switch dialog reads, and merges its redirect
         * information bundle into the extras that handleIntent passes to BSAuthManager.redirect.
         * Optional success extras are later copied into the MainActivity intent.
         */
        fun createIntent(
            context: Context,
            redirectRequest: RedirectRequest,
            successIntentExtras: SuccessIntentExtras? = null
        ): Intent {
            return Intent(context, BCAuthActivity::class.java).apply {
                putExtra(KEY_REDIRECT_REQUEST, redirectRequest)
                putExtras(redirectRequest.getRedirectInformation())
                successIntentExtras?.let {
                    putExtra(KEY_SUCCESS_INTENT_EXTRAS, it)
                }
            }
        }
    }
}

/*
 * View model for a login screen. It holds bindable form fields and forwards user actions to a
 * LoginManager, which it creates lazily. It also receives that manager's callbacks, because it
 * implements LoginHandler and WebLoginHandler. Each action sets isProcessing to true before
 * calling the manager. Most callbacks set it back to false and publish their outcome on a
 * SingleLiveEvent for the UI to observe. The usual order is startCheckSupportWebLogin, then
 * startLogin or launchWebLogin followed by authByCode, and then acceptSuggestConn or
 * denySuggestConn if a suggestion arrives. The manager is destroyed in onCleared.
 */
package com.zalvono.sylibx.login.ui.viewmodel

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.VisibleForTesting
import androidx.databinding.ObservableField
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.zalvono.sylib.syapi.webapi.vos.ApiVo
import com.zalvono.sylibx.login.LoginManager
import com.zalvono.sylibx.login.interfaces.LoginHandler
import com.zalvono.sylibx.login.interfaces.WebLoginHandler
import com.zalvono.sylibx.login.model.AuthVo
import com.zalvono.sylibx.login.model.LoginData
import com.zalvono.sylibx.login.ui.R
import com.zalvono.sylibx.login.ui.SingleLiveEvent
import com.zalvono.sylibx.login.util.AddressUtil
import com.zalvono.sylibx.webapi.ConnectionManager
import com.zalvono.sylibx.webapi.throwable.WebApiException

open class BaseLoginViewModel(application: Application) :
    AndroidViewModel(application), LoginableViewModel, LoginHandler, WebLoginHandler {

    companion object {
        /**
         * Codes that onCheckWebLoginSuccess publishes on checkResultCode.
         */
        const val RESULT_SIGN_IN_CHECK_WEB_LOGIN = 0x6000
        const val RESULT_SIGN_IN_CHECK_WEB_LOGIN_INVALID_PORT = 0x6001
        const val RESULT_SIGN_IN_CHECK_DSM6 = 0x6002
    }

    private val context: Context = application.applicationContext

    open var address: ObservableField<String?> = ObservableField("")

    open var account: ObservableField<String?> = ObservableField("")

    open var isGuest: ObservableField<Boolean?> = ObservableField(false)

    open var password: ObservableField<String?> = ObservableField("")

    open var isHttps: ObservableField<Boolean?> = ObservableField(true)

    open var isRememberMe: ObservableField<Boolean?> = ObservableField(true)

    open var errorMessage: ObservableField<String?> = ObservableField("")

    open var isProcessing: ObservableField<Boolean?> = ObservableField(false)

    open var isSupportRememberMe: ObservableField<Boolean?> = ObservableField(false)

    open var isSupportGuest: ObservableField<Boolean?> = ObservableField(false)

    open var isAutoInputAddress = false
    open var isReAuthenticating = false

    open var isSupportHttp: ObservableField<Boolean?> = ObservableField(true)

    open val isSupportSearchLan: MutableLiveData<Boolean> = MutableLiveData(false)

    open val addressHintRes: MutableLiveData<Int> = MutableLiveData(R.string.address_hint_ip_qc)

    val authResult = SingleLiveEvent<Pair<AuthVo, LoginData>?>(null)
    /**
     * Starts at -1, which matches none of the companion result codes.
     */
    val checkResultCode = SingleLiveEvent(-1)
    val loginException = SingleLiveEvent<LoginException?>(null)
    val otpException = SingleLiveEvent<OtpException?>(null)
    val suggestConnResult = SingleLiveEvent<SuggestConn?>(null)
    val forceRedirectToHttps = SingleLiveEvent<Boolean?>(null)

    var isAutoWebLoginCheckStarted: Boolean = false
    /**
     * Stays null until the first check, so the first check never clears the account or password.
     */
    private var previousAddress: String? = null

    /**
     * Created on first use. This instance is passed as both handlers, so every manager callback
     * lands in the overrides below. The manager runs on viewModelScope.
     */
    protected open val loginManager by lazy {
        LoginManager(application.applicationContext, viewModelScope, this, webLoginHandler = this)
    }

    open fun startCheckSupportWebLogin() {
        isProcessing.set(true)
        // The comparison uses the trimmed text, so "host" and " host " count as the same address
        // and keep the credentials.
        val address = address.get()?.trim()
        // A different address invalidates the entered credentials
        if (previousAddress != null && previousAddress != address) {
            account.set("")
            password.set("")
        }
        previousAddress = address
        loginManager.checkSupportWebLogin(
            LoginData(
                address ?: "",
                account.get()?.trim() ?: "",
                isHttps.get() ?: true
            )
        )
    }

    open fun startLogin() {
        startLogin(
            LoginData(
                address.get()?.trim() ?: "",
                account.get()?.trim() ?: "",
                isHttps.get() ?: true,
                password = password.get()
            ),
        )
    }

    /**
     * Does nothing if the address or account is blank, and then isProcessing is left unchanged.
     * The password is not checked here.
     */
    fun startLogin(loginData: LoginData) {
        if (loginData.userInputAddress.isNotBlank() && loginData.account.isNotBlank()) {
            isProcessing.set(true)
            loginManager.createNewConnection(loginData)
        }
    }

    fun launchWebLogin(launcher: ActivityResultLauncher<Intent>) {
        loginManager.launchWebLogin(launcher)
    }

    fun authByCode(uri: Uri?) {
        // Reset first so that a null uri leaves the screen idle instead of stuck in processing.
        isProcessing.set(false)
        if (uri != null) {
            try {
                isProcessing.set(true)
                loginManager.doCodeAuth(uri)
            } catch (e: Exception) {
                // Only exceptions thrown synchronously by doCodeAuth arrive here. No LoginData is
                // available at this point, so null is reported.
                onLoginFail(
                    e, null,
                )
            }
        }
    }

    fun acceptSuggestConn(suggestConn: SuggestConn) {
        isProcessing.set(true)
        loginManager.acceptSuggestConn(
            suggestConn.authVo,
            suggestConn.loginData,
            suggestConn.url,
        )
    }

    fun denySuggestConn(suggestConn: SuggestConn) {
        isProcessing.set(true)
        // Cleared before denying, so isSuggestConnUnavailable returns false afterwards.
        // acceptSuggestConn does not clear it.
        suggestConnResult.value = null
        loginManager.denySuggestConn(
            suggestConn.authVo,
            suggestConn.loginData,
        )
    }

    /**
     * Returns true only if a suggestion URL exists, the attempt did not use that URL, and the
     * attempt used the address currently in the field. Example: the suggestion is "host-b", the
     * field and the attempt are both "host-a", so the result is true. If the attempt was "host-b",
     * the result is false.
     */
    fun isSuggestConnUnavailable(loginData: LoginData): Boolean {
        val url = suggestConnResult.value?.url
        return url?.isNotEmpty() == true && loginData.userInputAddress != url
                && loginData.userInputAddress == (address.get()?.trim() ?: "")
    }

    override fun cancelLogin(): Boolean {
        // Read before cancelling, so the result shows whether work was in flight when the call was
        // made.
        val isProcessing = isProcessing.get() == true
        loginManager.cancelLogin()
        return isProcessing
    }

    override fun onCleared() {
        super.onCleared()
        // Releases the manager when the view model goes away. testOnCleared lets tests trigger
        // this path.
        loginManager.destroy()
    }

    override fun onSuggestConn(authVo: AuthVo, loginData: LoginData, url: String) {
        isProcessing.set(false)
        suggestConnResult.value = SuggestConn(
            authVo, loginData, url,
        )
    }

    override fun onLoginSuccess(authVo: AuthVo, loginData: LoginData) {
        isProcessing.set(false)
        authResult.value = authVo to loginData
    }

    override fun onLoginFail(exception: Exception, loginData: LoginData?) {
        isProcessing.set(false)
        // Also logged, because the event below only reaches an active observer.
        exception.printStackTrace()
        loginException.value = LoginException(
            exception, loginData,
        )
    }

    override fun onOtpError(exception: WebApiException, loginData: LoginData, isSupportTrustDevice: Boolean) {
        isProcessing.set(false)
        otpException.value = OtpException(exception, loginData, isSupportTrustDevice)
    }

    override fun onCheckWebLoginSuccess(isSupportWebLogin: Boolean, isInvalidPortalPort: Boolean) {
        // Order matters. If both flags are true, web login support wins over the invalid-port
        // code. DSM6 is used only when both flags are false.
        val resultCode = when {
            isSupportWebLogin -> RESULT_SIGN_IN_CHECK_WEB_LOGIN
            isInvalidPortalPort -> RESULT_SIGN_IN_CHECK_WEB_LOGIN_INVALID_PORT
            else -> RESULT_SIGN_IN_CHECK_DSM6
        }
        // Clears any previous error so the next screen starts without a message.
        errorMessage.set("")
        checkResultCode.value = resultCode
    }

    override fun onLoginCancel() {
        isProcessing.set(false)
    }

    /**
     * Returns null if the address is valid, or else a localized message. An address made only of
     * whitespace counts as empty.
     */
    override fun validateAddressAndGetMessage(): String? {
        val addr = address.get()?.trim()
        if (addr.isNullOrEmpty()) {
            return context.getString(R.string.error_cannot_be_empty)
        }
        if (!AddressUtil.isValidAddress(addr)) {
            return context.getString(R.string.error_address_invalid)
        }
        return null // no error
    }

    /**
     * Only checks that the trimmed account is not empty. The account format is not validated.
     */
    override fun validateAccountAndGetMessage(): String? {
        val acc = account.get()?.trim()
        if (acc.isNullOrEmpty()) {
            return context.getString(R.string.error_cannot_be_empty)
        }
        return null // no error
    }

    /**
     * This getter and the restore call below pass the manager's state as a String, so it can
     * survive process recreation.
     */
    internal fun getLoginManagerSavedState() = loginManager.savedState
    internal fun restoreLoginManagerFromSavedState(value: String) = loginManager.restoreSavedState(value)

    @VisibleForTesting
    fun testOnCleared() {
        onCleared()
    }

    /**
     * Default hooks for subclasses. Web login is always allowed, and both validations accept
     * everything.
     */
    override fun isSupportWebLogin(connectionManager: ConnectionManager): Boolean = true

    override suspend fun validateAfterAuthenticated(connectionManager: ConnectionManager, loginData: LoginData) {
    }

    @Throws(IllegalAccessException::class)
    override fun validateQueryAll(allAPIs: Map<String, ApiVo>, loginData: LoginData) {
        // Nothing to validate by default
    }

    /**
     * Payload for loginException. loginData is null when the failure happened before any LoginData
     * existed, as in authByCode.
     */
    data class LoginException(
        val exception: Exception,
        val loginData: LoginData?,
    )

    /**
     * Alternate connection that the manager suggests. url is the address that acceptSuggestConn
     * would use.
     */
    data class SuggestConn(
        val authVo: AuthVo,
        val loginData: LoginData,
        val url: String,
    )

    /**
     * Payload for otpException. isSupportTrustDevice tells the UI whether it can offer to trust
     * the device.
     */
    data class OtpException(
        val exception: WebApiException,
        val loginData: LoginData,
        val isSupportTrustDevice: Boolean,
    )
}

/*
 * Hosts a login screen whose steps live in a navigation graph, and routes the view model's results
 * back to the host app. onCreate inflates the data-bound layout and installs the graph with the UI
 * constant as its argument. It then fills the view model from launch extras and, after a
 * recreation, from the saved state. Last, it observes the view model's LiveData: auth results go
 * to the success handler and, when started for a result, back to the caller. Login errors go to
 * the fail handler or a forced-HTTPS dialog, check codes choose web login, an invalid-port error
 * or the DSM 6 page, and connection suggestions open a confirm dialog.
 */
package com.zalvono.sylibx.login.ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import com.zalvono.sylibx.login.LoginManager
import com.zalvono.sylibx.login.model.AuthVo
import com.zalvono.sylibx.login.model.LoginData
import com.zalvono.sylibx.login.ui.R
import com.zalvono.sylibx.login.ui.constant.ILoginUiConstant
import com.zalvono.sylibx.login.ui.databinding.ActivityLoginBinding
import com.zalvono.sylibx.login.ui.ext.addInsetsPaddingAndSetBackgroundTint
import com.zalvono.sylibx.login.ui.util.UiConstantHelper
import com.zalvono.sylibx.login.ui.viewmodel.BaseLoginViewModel
import com.zalvono.sylibx.webapi.throwable.WebApiErrorCode
import com.zalvono.sylibx.webapi.throwable.WebApiException

/**
 * Subclasses supply viewModel and uiConstant. As the OTP dialog callback, it resumes or cancels
 * the login that the view model left waiting on an OTP code.
 */
abstract class BaseLoginActivity : AppCompatActivity(), OtpInputDialogFragment.OtpDialogCallBack {

    /**
     * Assigned in onCreate, so it must not be read before that runs.
     */
    private lateinit var binding: ActivityLoginBinding

    /**
     * Read only from onCreate onward and inside callbacks, including the launcher's result lambda,
     * so a subclass may back it lazily.
     */
    protected abstract val viewModel: BaseLoginViewModel
    protected abstract val uiConstant: ILoginUiConstant

    /**
     * Being a fun interface lets Kotlin callers pass a lambda to setOnLoginSuccessHandler.
     */
    fun interface OnLoginSuccessHandler {
        /**
         * @param loginData preLogin + login
         * @param authVo authResult
         */
        fun handle(loginData: LoginData, authVo: AuthVo)
    }

    fun interface OnLoginFailHandler {
        /**
         * @param exception thrown exception
         * @param loginData preLogin + login
         */
        fun handle(exception: Exception, loginData: LoginData?)
    }

    /**
     * All three are optional. When a handler is null its event is dropped, though a successful
     * login still finishes the activity if it was started for a result.
     */
    private var loginSuccessHandler: OnLoginSuccessHandler? = null
    private var loginFailHandler: OnLoginFailHandler? = null
    private var searchLanClickListener: View.OnClickListener? = null

    fun setOnLoginSuccessHandler(h: OnLoginSuccessHandler?) {
        loginSuccessHandler = h
    }

    fun setOnLoginFailHandler(h: OnLoginFailHandler?) {
        loginFailHandler = h
    }

    /**
     * Whether the listener is null also sets the view model's search-LAN support flag, so passing
     * null turns that support off.
     */
    fun setOnSearchLanClickListener(h: View.OnClickListener?) {
        searchLanClickListener = h
        setSupportSearchLan(h != null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_login)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        addInsetsPaddingAndSetBackgroundTint(
            binding.root, uiConstant.loginBackgroundColor)

        UiConstantHelper.attach(uiConstant, binding, window)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val navHostFragment =
            binding.navHost.getFragment<NavHostFragment>()
        val navController = navHostFragment.navController

        // create internal navigation graph with custom args (multi use for argument)
        navController.setGraph(R.xml.login_navigation, bundleOf(
            ARG_UI_CONSTANT to uiConstant
        ))

        // Example: with address and account both non-empty, isAutoInputAddress and
        // isReAuthenticating both become true. With an account but an empty address, only the two
        // fields are set and neither flag changes.
        intent?.extras?.let { bundle ->
            val address = bundle.getString(KEY_ADDRESS)
            val account = bundle.getString(KEY_ACCOUNT)
            // A missing KEY_IS_HTTPS reads as false here.
            val isHttps = bundle.getBoolean(KEY_IS_HTTPS, false)
            viewModel.address.set(address)
            viewModel.account.set(account)
            viewModel.isHttps.set(isHttps)
            if (!address.isNullOrEmpty()) {
                viewModel.isAutoInputAddress = true

                // when there are both shared address and account,
                // we will trigger re-login process
                if (!account.isNullOrEmpty()) {
                    viewModel.isReAuthenticating = true
                }
            }
        }

        // This runs after the extras, so saved values win. Strings overwrite only when present,
        // while isHttps is always overwritten.
        if (savedInstanceState != null) {
            savedInstanceState.getString(KEY_ADDRESS, null)?.let {
                viewModel.address.set(it)
            }
            savedInstanceState.getString(KEY_ACCOUNT, null)?.let {
                viewModel.account.set(it)
            }

            // getBoolean defaults to false if the key is absent, but onSaveInstanceState always
            // writes this key.
            savedInstanceState.getBoolean(KEY_IS_HTTPS).let {
                viewModel.isHttps.set(it)
            }

            savedInstanceState.getString(KEY_LOGIN_MANAGER_SAVED_STATE, null)?.let {
                viewModel.restoreLoginManagerFromSavedState(it)
            }
        }

        // The success handler runs first. The result is returned and the activity finished only
        // when callingActivity is non-null, meaning it was started for a result; otherwise the
        // activity stays open.
        viewModel.authResult.observe(this) { result ->
            result?.let { (authVo: AuthVo, loginData: LoginData) ->
                // send back to 3rd party
                loginSuccessHandler?.handle(loginData, authVo)
                if (callingActivity != null) {
                    setAuthResultAndFinish(loginData, authVo)
                }
            }
        }

        viewModel.loginException.observe(this) { loginException ->
            loginException?.let {
                // A forced HTTPS redirect never reaches the fail handler. Instead the user is
                // asked, and OK sets forceRedirectToHttps to true.
                if (it.exception is LoginManager.ForceRedirectToHttpsException) {
                    showForceRedirectToHttpsDialog()
                } else {
                    loginFailHandler?.handle(it.exception, it.loginData)
                }
            }
        }

        // Codes not listed here are ignored.
        viewModel.checkResultCode.observe(this) { resultCode ->
            when (resultCode) {
                // web login
                BaseLoginViewModel.RESULT_SIGN_IN_CHECK_WEB_LOGIN -> {
                    // The subclass hook runs before the launch, so it also runs when no browser is
                    // found.
                    onLaunchWebLogin()
                    launchWebLogin()
                }
                // invalid portal port
                BaseLoginViewModel.RESULT_SIGN_IN_CHECK_WEB_LOGIN_INVALID_PORT -> {
                    viewModel.isProcessing.set(false)
                    val exception = WebApiException(
                        WebApiErrorCode.WEBAPI_AUTH_ERR_PORTAL_PORT_INVALID.code
                    )
                    // No loginData exists at this stage, so the handler receives null.
                    loginFailHandler?.handle(exception, null)
                }
                // DSM 6 login
                BaseLoginViewModel.RESULT_SIGN_IN_CHECK_DSM6 -> {
                    viewModel.isProcessing.set(false)
                    loginDsm6()
                }
            }
        }

        viewModel.suggestConnResult.observe(this) { suggestConn ->
            suggestConn?.let {
                showSuggestConnDialog(it)
            }
        }
    }

    /**
     * Default no-op, called just before each web-login launch.
     */
    open fun onLaunchWebLogin() {
        // override in subclass
    }

    /**
     * Uses the same keys as the launch extras, and onCreate reads them back in that same order.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_ADDRESS, viewModel.address.get())
        outState.putString(KEY_ACCOUNT, viewModel.account.get())
        // A null isHttps is stored as true.
        outState.putBoolean(KEY_IS_HTTPS, viewModel.isHttps.get() ?: true)
        outState.putString(KEY_LOGIN_MANAGER_SAVED_STATE, viewModel.getLoginManagerSavedState())
    }

    override fun onOtpTextInput(input: String, isTrust: Boolean) {
        // Does nothing unless an OTP exception is pending. Its loginData is changed in place and
        // then sent to startLogin again.
        val exception = viewModel.otpException.value ?: return
        val loginData = exception.loginData
        loginData.otpCode = input
        loginData.isTrustDevice = isTrust
        viewModel.startLogin(loginData)
    }

    override fun onOtpCancel() {
        viewModel.cancelLogin()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow goes through onBackPressed, so a login in progress is
            // cancelled first.
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // If cancelLogin returns true the press is consumed, so back only cancels and does not
        // close the screen.
        if (viewModel.cancelLogin()) {
            // do not call super.onBackPressed()
            return
        }

        super.onBackPressed()
    }

    fun clickSearchLan(view: View) {
        // Does nothing when no listener is set.
        searchLanClickListener?.onClick(view)
    }

    /**
     * Return sid and syno_token to 3rd party;
     * will automatically close activity.
     */
    protected open fun setAuthResultAndFinish(loginData: LoginData, authVo: AuthVo) {
        // These keys match the RESULT_KEY constants, so the caller reads the extras with them.
        val result = Intent().apply {
            putExtra(RESULT_KEY_LOGIN_DATA, loginData)
            putExtra(RESULT_KEY_SID_VO, authVo)
            putExtra(RESULT_KEY_SUGGEST_CONN_UNAVAILABLE, viewModel.isSuggestConnUnavailable(loginData))
        }
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    /**
     * Registered while the activity is being built, as the Activity Result API needs. The returned
     * URI is null when no data comes back, and it is passed to authByCode as is.
     */
    private val launcher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        viewModel.authByCode(result.data?.data)
    }

    /**
     * Set whether your app supports Remember Me.
     */
    protected fun setSupportRememberMe(isSupport: Boolean) {
        viewModel.isSupportRememberMe.set(isSupport)
    }

    /**
     * Set whether your app supports HTTP connections.
     */
    protected fun setSupportHttp(isSupport: Boolean) {
        viewModel.isSupportHttp.set(isSupport)
    }

    /**
     * Set whether your app supports Guest account login.
     */
    protected fun setSupportGuest(isSupport: Boolean) {
        viewModel.isSupportGuest.set(isSupport)
    }

    /**
     * Set whether your app supports LAN searching. If [isSupport]
     * is true, and when click on the button,
     * [setOnSearchLanClickListener] will be made known.
     */
    protected fun setSupportSearchLan(isSupport: Boolean) {
        viewModel.isSupportSearchLan.value = isSupport
    }

    /**
     * Set the hint string resource of IP/QuickConnect field.
     */
    protected fun setAddressHint(@StringRes resId: Int) {
        viewModel.addressHintRes.value = resId
    }

    /**
     * The dialog cannot be cancelled, and OK only closes it.
     */
    private fun showAlertDialog(title: String? = null, message: String) {
        AlertDialog.Builder(this)
            .apply {
                title?.let {
                    setTitle(it)
                }
                setMessage(message)
                setCancelable(false)
                setPositiveButton(R.string.str_ok, null)
            }
            .create()
            .show()
    }

    private fun launchWebLogin() {
        // The view model starts the web login through the launcher, and its result returns to
        // authByCode.
        try {
            viewModel.launchWebLogin(launcher)
        } catch (e: ActivityNotFoundException) {
            viewModel.isProcessing.set(false)

            showAlertDialog(
                title = getString(R.string.error_no_browser_found),
                message = getString(R.string.sign_in_error_no_browser)
            )
        }
    }

    /**
     * The navigation graph set in onCreate must contain this action.
     */
    private fun loginDsm6() {
        // will auto navigate to login dsm6 page
        findNavController(R.id.nav_host).navigate(R.id.action_to_dsm_6)
    }

    private fun showSuggestConnDialog(suggestConn: BaseLoginViewModel.SuggestConn) {
        val dialog = AlertDialog.Builder(this)
            .apply {
                setTitle(R.string.suggest_external_conn_confirm_title)
                setMessage(R.string.suggest_external_conn_confirm_msg)
                setPositiveButton(R.string.suggest_external_conn_yes) { _, _ ->
                    viewModel.acceptSuggestConn(suggestConn)
                }
                setNegativeButton(R.string.suggest_external_conn_no) { _, _ ->
                    viewModel.denySuggestConn(suggestConn)
                }
            }
            .create()

        // Shown before the lookup because the message TextView is found only once the dialog has
        // been shown.
        dialog.show()

        dialog.findViewById<TextView>(android.R.id.message)?.apply {
            // Replaces the plain message with one where "{0}" becomes the suggested URL in a
            // clickable span. No listener is passed, so a click runs no callback.
            buildLink(
                this@BaseLoginActivity,
                this,
                getString(R.string.suggest_external_conn_confirm_msg),
                "{0}",
                suggestConn.url
            )
        }
    }

    private fun showForceRedirectToHttpsDialog() {
        AlertDialog.Builder(this)
            .apply {
                setTitle(R.string.error_dsm_redirect_to_https)
                setMessage(R.string.error_dsm_redirect_to_https_action)
                setPositiveButton(R.string.str_ok) { _, _ ->
                    viewModel.forceRedirectToHttps.value = true
                }
            }
            .create()
            .show()
    }

    /**
     * Replaces [oldValue] in [message] with [newValue] and makes the inserted text clickable.
     */
    private fun buildLink(
        context: Context,
        textView: TextView,
        message: String,
        oldValue: String,
        newValue: String,
        clickListener: View.OnClickListener? = null
    ) {
        // Example: message "Use {0}?" gives start 4 and text "Use abc?" for newValue "abc", and
        // end is 3 + 4 = 7, so the span covers "abc". When oldValue is absent, start is -1 and the
        // text is left unchanged.
        val start = message.indexOf(oldValue)
        // replace swaps every occurrence, but only the first one gets the span.
        val text = message.replace(oldValue, newValue)
        val end = newValue.length + start
        if (start >= 0 && end >= 0) {
            val strBuilder = SpannableStringBuilder(text).apply {
                setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        clickListener?.onClick(widget)
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            textView.text = strBuilder
            // ClickableSpan receives taps only when the TextView uses a link movement method.
            textView.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * The test helpers below expose protected or framework methods to test code.
     */
    fun testOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        onActivityResult(requestCode, resultCode, data)
    }

    fun testSetAuthResultAndFinish(loginData: LoginData, authVo: AuthVo) {
        setAuthResultAndFinish(loginData, authVo)
    }

    fun testSetSupportRememberMe(isSupport: Boolean) {
        setSupportRememberMe(isSupport)
    }

    fun testSetSupportHttp(isSupport: Boolean) {
        setSupportHttp(isSupport)
    }

    fun testSetSupportGuest(isSupport: Boolean) {
        setSupportGuest(isSupport)
    }

    fun testSetAddressHint(@StringRes resId: Int) {
        setAddressHint(resId)
    }

    companion object {
        const val REQUEST_CODE_LOGIN = 0x20

        /**
         * [Intent] keys
         */
        const val KEY_ADDRESS = "address"
        const val KEY_ACCOUNT = "account"
        const val KEY_IS_HTTPS = "is_https"
        /**
         * Private because it is used only for the saved-state bundle, never for intents.
         */
        private const val KEY_LOGIN_MANAGER_SAVED_STATE = "login_manager_saved_state"

        /**
         * [onActivityResult] related keys
         */
        const val RESULT_KEY_LOGIN_DATA = "login_data"
        const val RESULT_KEY_SID_VO = "sid_vo"
        const val RESULT_KEY_SUGGEST_CONN_UNAVAILABLE = "suggest_conn_unavailable"

        /**
         * The key under which the navigation graph receives uiConstant.
         */
        const val ARG_UI_CONSTANT = "ui_constant"
    }
}

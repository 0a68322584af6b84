/*
 * Maps a sign-in failure to what the user sees. showError gives up for an activity that is going
 * away, passes TLS errors to certificate handling, and otherwise builds one dialog whose text and
 * action hint come from getMessage. Its buttons depend on whether the failure needs a new sign-in.
 * getMessage checks its cases in a fixed order, so an invalid portal port outranks whatever the
 * exception is.
 */
package com.zalvono.sylibx.switchaccount.core.ui.util

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.zalvono.sylibx.login.model.LoginData
import com.zalvono.sylibx.login.throwable.BeeNotSupportException
import com.zalvono.sylibx.login.throwable.LoginRevokedException
import com.zalvono.sylibx.login.ui.BaseLoginActivity
import com.zalvono.sylibx.switchaccount.core.R
import com.zalvono.sylibx.sycertificatemanager.ui.activity.BaseAbstractCertificateManageActivity
import com.zalvono.sylibx.sycertificatemanager.util.AbstractCertificateUtil
import com.zalvono.sylibx.sycertificatemanager.util.CertificateUtil
import com.zalvono.sylibx.webapi.throwable.WebApiErrorCode
import com.zalvono.sylibx.webapi.throwable.WebApiException
import java.io.IOException
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLPeerUnverifiedException

/**
 * Tells the user why a sign-in of a saved connection failed: an untrusted certificate asks to be
 * trusted, a refused password offers to sign in again, anything else is explained in a dialog.
 */
object LoginErrorUtil {
    fun showError(
        activity: FragmentActivity,
        exception: Exception,
        isQuickConnect: Boolean,
        isPortalPortInvalid: Boolean,
        isShowAction: Boolean,
        certificateCallBack: AbstractCertificateUtil.CallBack?,
        loginData: LoginData?,
        certificateManageActivityClass: Class<out BaseAbstractCertificateManageActivity>,
        loginActivityClass: Class<out BaseLoginActivity>,
    ) {
        // Nothing is shown for an activity that is finishing or already destroyed.
        if (activity.isFinishing || activity.isDestroyed) return
        if (exception is SSLHandshakeException || exception is SSLPeerUnverifiedException) {
            // Certificate errors get their own flow, keyed by the typed address, and skip the
            // error dialog.
            CertificateUtil.handleCertificateError(
                loginData?.userInputAddress, exception, activity, certificateCallBack, certificateManageActivityClass
            )
            return
        }
        // A refused or revoked password can only be settled by typing it again.
        val isNeedReLogin = exception is LoginRevokedException ||
                (exception is WebApiException && exception.webApiErrorCode == WebApiErrorCode.WEBAPI_AUTH_ERR_INVALID)
        // For example, a WebApiException with WEBAPI_AUTH_ERR_INVALID gives the wrong-account
        // message, its action hint and a Login button.
        val (message, action) = getMessage(exception, isQuickConnect, isPortalPortInvalid)
        // The action hint is added on a second line only when the caller asks for it and one is
        // defined; a null hint adds nothing.
        val text = activity.getString(message) + if (isShowAction && action != null) "\n" + activity.getString(action) else ""
        AlertDialog.Builder(activity)
            .setTitle(R.string.error_login_failed)
            .setMessage(text)
            .apply {
                // A failure that needs a new sign-in but has no loginData falls back to a single
                // OK button.
                if (isNeedReLogin && loginData != null) {
                    setPositiveButton(R.string.str_login) { _, _ ->
                        ActivityUtil.navigateToLoginActivity(activity, loginData, loginActivityClass)
                    }
                    setNegativeButton(R.string.str_cancel, null)
                } else {
                    setPositiveButton(R.string.str_ok, null)
                }
            }
            .show()
    }

    private fun getMessage(exception: Exception, isQuickConnect: Boolean, isPortalPortInvalid: Boolean): Pair<Int, Int?> =
        when {
            // Checked first, so the caller's port flag wins over any exception type.
            isPortalPortInvalid -> R.string.error__login__auth_port_invalid to R.string.error__login__auth_port_invalid__action
            exception is LoginRevokedException -> R.string.error__login__session_timeout to R.string.error__login__session_timeout__action
            exception is BeeNotSupportException -> R.string.error__login__bee_not_support to null
            exception is WebApiException -> when (exception.webApiErrorCode) {
                WebApiErrorCode.WEBAPI_AUTH_ERR_INVALID -> R.string.error__login__wrong_account_password to R.string.error__login__wrong_account_password__action
                WebApiErrorCode.WEBAPI_AUTH_ERR_DISABLED -> R.string.error_account_disabled to null
                // Privilege and no-permission codes share one message and hint.
                WebApiErrorCode.WEBAPI_AUTH_ERR_PRIVILEGE, WebApiErrorCode.WEBAPI_ERR_NO_PERMISSION -> R.string.error__login__no_privilege to R.string.error__login__no_privilege__action
                WebApiErrorCode.WEBAPI_AUTH_ERR_PORTAL_PORT_INVALID -> R.string.error__login__auth_port_invalid to R.string.error__login__auth_port_invalid__action
                WebApiErrorCode.WEBAPI_AUTH_ERR_MAX_TRIES -> R.string.error__login__max_tries to R.string.error__login__max_tries__action
                WebApiErrorCode.WEBAPI_AUTH_ERR_OTP_ENFORCED -> R.string.error__login__otp_enforced to R.string.error__login__otp_enforced__action
                // Session codes read as the same timeout as a revoked login.
                WebApiErrorCode.WEBAPI_ERR_SESSION_TIMEOUT, WebApiErrorCode.WEBAPI_ERR_SID_NOT_FOUND -> R.string.error__login__session_timeout to R.string.error__login__session_timeout__action
                else -> R.string.error_login_failed to null
            }
            // Network failures get a separate message when isQuickConnect is set; neither has an
            // action hint.
            exception is IOException -> (if (isQuickConnect) R.string.error_connect_fail_network_qc else R.string.error_connect_fail) to null
            else -> R.string.error_login_failed to null
        }
}

/*
 * Turns a one-time-password failure carried by a WebApiException into UI on the given activity.
 * When OTP setup is enforced, it shows a login-failed alert with a tappable learn-more link. When
 * a code is required or wrong, it shows an OtpInputDialogFragment registered under TAG. Any other
 * error code shows nothing, and an existing TAG fragment blocks a second input dialog.
 */
package com.zalvono.sylibx.login.ui.util

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.zalvono.sylibx.login.ui.OtpInputDialogFragment
import com.zalvono.sylibx.login.ui.R
import com.zalvono.sylibx.webapi.throwable.WebApiErrorCode
import com.zalvono.sylibx.webapi.throwable.WebApiException

object OtpUtil {
    /**
     * TAG is both the tag the input dialog is shown under and the key that is checked to avoid
     * stacking a second one.
     */
    private const val TAG = "otp_util"
    private const val URL_KB_2FA = "https://kb.example/DSM/help/DSM/SecureSignIn/2factor_authentication"

    private fun isOtpEnforced(code: WebApiErrorCode) = code == WebApiErrorCode.WEBAPI_AUTH_ERR_OTP_ENFORCED
    private fun isOtpRequired(code: WebApiErrorCode) = code == WebApiErrorCode.WEBAPI_AUTH_ERR_OTP_REQUIRE
    private fun isOtpInvalid(code: WebApiErrorCode) = code == WebApiErrorCode.WEBAPI_AUTH_ERR_OTP_INVALID

    /**
     * isSupportTrustDevice is only passed on to the input dialog and has no effect on the
     * enforced-setup alert.
     */
    fun handleOtpError(activity: FragmentActivity, webApiException: WebApiException, isSupportTrustDevice: Boolean) {
        // Return before building any UI, because a dialog or fragment transaction on an activity
        // that is finishing or destroyed cannot be shown.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }

        // Only the OtpInputDialogFragment path registers under TAG, so this check finds an open
        // input dialog but not an open enforcement alert.
        if (activity.supportFragmentManager.findFragmentByTag(TAG) != null) {
            return
        }

        val webApiErrorCode = webApiException.webApiErrorCode
        when {
            isOtpEnforced(webApiErrorCode) -> {
                val messageBuilder = SpannableStringBuilder(activity.getString(R.string.error_otp_setup_required))
                val learnMore = "\n" + activity.getString(R.string.str_learn_more)
                val urlSpan = SpannableString(learnMore)
                // The span covers the whole appended text, leading newline included, so the entire
                // second line links to URL_KB_2FA.
                urlSpan.setSpan(URLSpan(URL_KB_2FA), 0, learnMore.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
                messageBuilder.append(urlSpan)
                // The movement method is set after show() because the message TextView exists only
                // then. Without it the URLSpan is drawn but taps do nothing, and the safe call
                // covers a layout without android.R.id.message.
                AlertDialog.Builder(activity)
                    .setTitle(R.string.error_login_failed)
                    .setMessage(messageBuilder)
                    .setPositiveButton(R.string.str_ok) { _, _ -> }
                    .show()
                    .findViewById<TextView>(android.R.id.message)
                    ?.movementMethod = LinkMovementMethod.getInstance()
            }
            // Required and invalid share one dialog, and only the message differs: required maps
            // to otp_required, while invalid maps to otp_incorrect.
            isOtpRequired(webApiErrorCode) || isOtpInvalid(webApiErrorCode) -> {
                val errorMessageRes = if (isOtpRequired(webApiErrorCode)) {
                    R.string.error__login__otp_required
                } else {
                    R.string.error__login__otp_incorrect
                }
                OtpInputDialogFragment
                    .newInstance(errorMessageRes, isSupportTrustDevice)
                    .show(activity.supportFragmentManager, TAG)
            }
        }
    }
}

/*
 * Handles login success and failure for activities that provide an activity, a login view model
 * and a success intent. On success it updates notifications through the switch-login view model.
 * If the activity is resumed, it goes straight to the main screen. Otherwise
 * onDScamLoginActivityResumed finishes the job once the view model reports success.
 * isLoginCompleting makes sure the navigation runs only once. Failures are routed by exception
 * type: hole-punching failures retry without hole punching, web API errors show a login dialog,
 * and everything else goes to the caller's callback.
 */
package com.zalvono.dscam.helper

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.zalvono.dscam.R
import com.zalvono.dscam.activities.DScamSwitchLoginViewModel
import com.zalvono.dscam.misc.App
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.net.SVSApiErrorInfo
import com.zalvono.dscam.net.WebApiException
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.util.synoStr
import com.zalvono.svslibx.log.SLog
import com.zalvono.sylibx.login.ui.viewmodel.BaseLoginViewModel
import com.zalvono.sylibx.syhttp3.SyHttpClient

interface DScamLoginHelper : TagName {
    /**
     * The implementer stores this flag; the code here sets it to true and never resets it.
     */
    var isLoginCompleting: Boolean

    val activityProvider: FragmentActivity
    val viewModelProvider: BaseLoginViewModel
    val onLoginSuccessIntent: Intent

    fun onDScamLoginSuccess() {
        SLog.d(LogCategory.Login, "DScam login success, direct to main activity")
        (viewModelProvider as? DScamSwitchLoginViewModel)?.updateNotification(activityProvider as Activity)
        // When the activity is not resumed, navigation waits; onDScamLoginActivityResumed does it
        // later.
        if (activityProvider.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            onLoginComplete()
        }
    }

    fun onDScamLoginFail(exception: Exception, onGeneralLoginFail: () -> Unit) {
        SLog.e(LogCategory.Login, "DScam login failed, showing error dialog")
        when (exception) {
            is LongHolePunchingException -> {
                onLongHolePunchingException()
            }
            is WebApiException -> {
                onWebApiException(exception)
            }
            else -> {
                onGeneralLoginFail()
            }
        }
    }

    /**
     * Handles a success that arrived while the screen was in the background. If the view model is
     * not a DScamSwitchLoginViewModel, this does nothing.
     */
    fun onDScamLoginActivityResumed() {
        if ((viewModelProvider as? DScamSwitchLoginViewModel)?.isLoginSucceeded == true) {
            onLoginComplete()
        }
    }

    private fun onLoginComplete() {
        // A success callback and a later resume can both get here; the flag stops a second finish
        // and relaunch.
        if (isLoginCompleting) {
            return
        }

        isLoginCompleting = true
        directToMainActivity()
    }

    private fun directToMainActivity() {
        // Closing this activity and those below it in the task first means Back from the main
        // screen does not return to login.
        activityProvider.finishAffinity()
        activityProvider.startActivity(onLoginSuccessIntent)
    }

    private fun onLongHolePunchingException() {
        val host = viewModelProvider.address
        SLog.d(LogCategory.Login, "Disable hole punching with host = $host")
        // Turns hole punching off for the HTTP client, then starts login again on the same view
        // model.
        SyHttpClient.setUseHolePunch(App.getContext(), false)

        viewModelProvider.startLogin()
    }

    private fun onWebApiException(exception: WebApiException) {
        val error = exception.errorInfo
        when (error) {
            // These two errors have messages with a format argument, so they are built through
            // synoStr. Every other error shows its string resource as it is.
            SVSApiErrorInfo.SVS_ERR_UNSUPPORTED_SVS_VERSION -> {
                val str = error.resId.synoStr(
                    activityProvider, "6.1"
                )
                showErrorAlertDialog(str)
            }

            SVSApiErrorInfo.WEBAPI_ERR_CLIENT_BLOCKED -> {
                val str = error.resId.synoStr(
                    activityProvider, R.string.app_name
                )
                showErrorAlertDialog(str)
            }

            else -> {
                showErrorAlertDialog(error.resId)
            }
        }
    }

    private fun showErrorAlertDialog(strMessage: Int) {
        val str = activityProvider.getString(strMessage)
        showErrorAlertDialog(str)
    }

    private fun showErrorAlertDialog(strMessage: CharSequence) {
        // Skips the dialog when the activity is closing, for example after finishAffinity, so no
        // dialog is attached to a window that is going away.
        if (activityProvider.isFinishing) {
            return
        }

        val builder = AlertDialog.Builder(
            activityProvider
        ).setTitle(R.string.str_login).setMessage(strMessage)
            .setPositiveButton(R.string.str_ok, null)

        val strHint = activityProvider.getString(R.string.error_network_not_available_hint)
        // Only the network-unavailable hint gets a second button, which opens a help page through
        // SynoUtils.
        if (strMessage.isNotEmpty() && strMessage == strHint) {
            builder.setNegativeButton(R.string.str_detailed_information) {
                    _, _ ->
                SynoUtils.startActivityWithFlag(
                    tagName, activityProvider, Intent(
                        Intent.ACTION_VIEW, Uri.parse("http://help.example/network-unavailable")
                    )
                )
            }
        }


        builder.create().show()
    }
}

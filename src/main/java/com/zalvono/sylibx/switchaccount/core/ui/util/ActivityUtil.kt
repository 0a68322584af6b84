package com.zalvono.sylibx.switchaccount.core.ui.util

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.zalvono.sylibx.login.model.LoginData
import com.zalvono.sylibx.login.ui.BaseLoginActivity
import com.zalvono.sylibx.switchaccount.core.R
import com.zalvono.sylibx.switchaccount.core.ui.activity.AbstractSwitchLoginPortalActivity

object ActivityUtil {
    /**
     * Opens the sign-in screen for a result, filled with the connection's address and account
     * when one is given.
     */
    fun navigateToLoginActivity(activity: Activity, loginData: LoginData?, loginActivity: Class<out BaseLoginActivity>) {
        val intent = Intent(activity, loginActivity)
        if (loginData != null) {
            intent.putExtra(BaseLoginActivity.KEY_ADDRESS, loginData.userInputAddress)
                .putExtra(BaseLoginActivity.KEY_ACCOUNT, loginData.account)
                .putExtra(BaseLoginActivity.KEY_IS_HTTPS, loginData.isHttps)
        }
        activity.startActivityForResult(intent, BaseLoginActivity.REQUEST_CODE_LOGIN)
    }

    /**
     * Opens the login portal as the only activity of a new task.
     */
    fun navigateToLoginPortalActivity(activity: Activity, loginPortalActivity: Class<out AbstractSwitchLoginPortalActivity>) {
        activity.startActivity(
            Intent(activity, loginPortalActivity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
    }

    /**
     * After the current account logs out, the login portal replaces every open screen.
     */
    fun navigateWhenLogout(activity: Activity, loginPortalActivity: Class<out AbstractSwitchLoginPortalActivity>) {
        navigateToLoginPortalActivity(activity, loginPortalActivity)
        activity.finish()
    }

    fun showCurrentIsLeavedAlertDialog(activity: Activity, loginPortalActivity: Class<out AbstractSwitchLoginPortalActivity>) {
        AlertDialog.Builder(activity)
            .setTitle(R.string.error)
            .setMessage(R.string.str_current_account_is_removed)
            .setPositiveButton(R.string.str_ok) { _, _ -> navigateWhenLogout(activity, loginPortalActivity) }
            .setCancelable(false)
            .show()
    }
}

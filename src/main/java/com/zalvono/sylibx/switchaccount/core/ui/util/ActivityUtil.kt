package com.zalvono.sylibx.switchaccount.core.ui.util

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.zalvono.sylibx.switchaccount.core.R
import com.zalvono.sylibx.switchaccount.core.ui.activity.AbstractSwitchLoginPortalActivity

object ActivityUtil {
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

/*
 * Links login data to the shared history store. saveOrUpdateLoginDataToHistory wraps a LoginData
 * in a HistoryRecord and saves it. checkCurrentLoginData asks isConnectionInfoValid whether both a
 * cookie and a history record still exist for the connection. If either is missing, it shows a
 * dialog whose OK button logs out and returns to the login portal.
 */
package com.zalvono.sylibx.switchaccount.core.history.helper

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import com.zalvono.sylibx.login.model.ConnectionInfoProvider
import com.zalvono.sylibx.login.model.LoginData
import com.zalvono.sylibx.switchaccount.core.R
import com.zalvono.sylibx.switchaccount.core.history.LoginCommon
import com.zalvono.sylibx.switchaccount.core.history.manager.ShareHistoryManager
import com.zalvono.sylibx.switchaccount.core.history.model.HistoryRecord
import com.zalvono.sylibx.switchaccount.core.manager.CookieManager
import com.zalvono.sylibx.switchaccount.core.ui.activity.AbstractSwitchLoginPortalActivity
import com.zalvono.sylibx.switchaccount.core.ui.util.ActivityUtil

object LoginDataHelper {
    fun saveOrUpdateLoginDataToHistory(loginData: LoginData, service: LoginCommon.SynoService, context: Context): Boolean {
        // TextUtils.isEmpty treats null like an empty string. The false result lets
        // HistoryMigrateHelper leave its flag unset.
        if (TextUtils.isEmpty(loginData.userInputAddress) || TextUtils.isEmpty(loginData.account)) {
            return false
        }
        HistoryRecord(loginData, service).also {
            ShareHistoryManager.getInstance(context).saveHistory(it)
        }
        return true
    }

    fun checkCurrentLoginData(
        loginData: LoginData,
        currentActivity: Activity,
        loginPortalActivity: Class<out AbstractSwitchLoginPortalActivity>,
        logoutCallBack: () -> Unit,
    ) {
        val applicationContext = currentActivity.applicationContext
        val connectionInfoProvider = loginData
        // Returning early when both lookups succeed means the dialog appears only for a missing
        // cookie or history entry.
        if (isConnectionInfoValid(connectionInfoProvider, applicationContext)) return
        showCurrentIsLogoutAlertDialog(currentActivity, logoutCallBack, loginPortalActivity)
    }

    fun isConnectionInfoValid(connectionInfoProvider: ConnectionInfoProvider, context: Context): Boolean {
        val cookieData = CookieManager.getInstance(context).getCookieData(connectionInfoProvider)
        val historyRecord = ShareHistoryManager.getInstance(context).getHistory(connectionInfoProvider)
        // Both must exist. A cookie without a history record, or a record without a cookie, counts
        // as invalid.
        return cookieData != null && historyRecord != null
    }

    private fun showCurrentIsLogoutAlertDialog(
        currentActivity: Activity,
        logoutCallBack: () -> Unit,
        loginPortalActivity: Class<out AbstractSwitchLoginPortalActivity>,
    ) {
        // setCancelable(false) stops back presses and outside taps from closing the dialog. The
        // user can leave only through OK, which runs logoutCallBack before navigateWhenLogout.
        currentActivity.getString(R.string.str_current_account_is_removed).also { msg ->
            AlertDialog.Builder(currentActivity)
                .setTitle(R.string.error)
                .setMessage(msg)
                .setPositiveButton(R.string.str_ok) { _, _ ->
                    logoutCallBack()
                    ActivityUtil.navigateWhenLogout(currentActivity, loginPortalActivity)
                }.setCancelable(false).show()
        }
    }
}

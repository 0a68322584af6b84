/*
 * Portal screen whose recommendation comes from the shared history and whose buttons are wired in
 * onCreate after the base setup. The login button reads the recommendation held by
 * recommendViewModel and either recovers it through the screen's SwitchLoginViewModel or opens the
 * app's sign-in screen. Failures from the base login flow land in onHandleLoginFail.
 */
package com.zalvono.sylibx.switchaccount.core.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.zalvono.sylibx.login.model.LoginData
import com.zalvono.sylibx.login.ui.BaseLoginPortalActivity
import com.zalvono.sylibx.switchaccount.core.R
import com.zalvono.sylibx.switchaccount.core.history.manager.ShareHistoryManager
import com.zalvono.sylibx.switchaccount.core.ui.util.ActivityUtil
import com.zalvono.sylibx.switchaccount.core.ui.viewmodel.SwitchLoginViewModel

/**
 * Login portal that recommends the best saved connection of the shared login history: Login signs
 * in to it again (or opens the sign-in screen filled with it), the other-account link lists all
 * saved connections.
 */
abstract class AbstractSwitchLoginPortalActivity : BaseLoginPortalActivity() {
    /**
     * Read again on each access; null when the history has no recommendation or its record cannot
     * become login data.
     */
    override val recommendLoginData: LoginData?
        get() = ShareHistoryManager.getInstance(this).getRecommendHistory()?.toLoginDataOrNull()

    abstract fun getLoginViewModel(): SwitchLoginViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setOnLoginFailHandler { exception, loginData -> onHandleLoginFail(exception, loginData) }
        val activityCallBack = getLoginViewModel().activityCallBack
        onLoginClickListener = View.OnClickListener {
            val loginData = recommendViewModel.loginData
            // With no recommendation, or one that is not recoverable, the sign-in screen opens
            // instead, left empty when loginData is null.
            if (loginData?.isRecoverable == true) {
                getLoginViewModel().recoverConnection(loginData)
            } else {
                ActivityUtil.navigateToLoginActivity(this, loginData, activityCallBack.loginActivityClass)
            }
        }
        onLoginOtherClickListener = {
            startActivity(Intent(this, activityCallBack.allConnectionActivityClass))
        }
    }

    /**
     * Shows the exception's own message in a plain dialog; open so a subclass can replace it.
     */
    open fun onHandleLoginFail(exception: Exception, loginData: LoginData?) {
        AlertDialog.Builder(this)
            .setTitle(R.string.error)
            .setMessage(exception.message)
            .setPositiveButton(R.string.str_ok, null)
            .show()
    }
}

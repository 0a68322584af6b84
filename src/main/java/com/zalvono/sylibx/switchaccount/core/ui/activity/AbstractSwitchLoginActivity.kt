package com.zalvono.sylibx.switchaccount.core.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.zalvono.sylibx.login.model.LoginData
import com.zalvono.sylibx.login.ui.BaseLoginActivity
import com.zalvono.sylibx.switchaccount.core.R

/**
 * Sign-in screen of the switch-account library: a failed sign-in is reported through
 * [onHandleLoginFail], and leaving with Back may sign out first ([doLogoutWhenBackPressed]).
 */
abstract class AbstractSwitchLoginActivity : BaseLoginActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setOnLoginFailHandler { exception, loginData -> onHandleLoginFail(exception, loginData) }
    }

    /** Runs when Back leaves the screen with no sign-in running. */
    protected abstract fun doLogoutWhenBackPressed()

    override fun onBackPressed() {
        if (viewModel.isProcessing.get() != true) {
            doLogoutWhenBackPressed()
        }
        super.onBackPressed()
    }

    open fun onHandleLoginFail(exception: Exception, loginData: LoginData?) {
        AlertDialog.Builder(this)
            .setTitle(R.string.error)
            .setMessage(exception.message)
            .setPositiveButton(R.string.str_ok, null)
            .show()
    }
}

package com.zalvono.sylibx.switchaccount.core.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.zalvono.sylibx.login.model.LoginData
import com.zalvono.sylibx.login.ui.BaseLoginPortalActivity
import com.zalvono.sylibx.switchaccount.core.R
import com.zalvono.sylibx.switchaccount.core.history.manager.ShareHistoryManager

/**
 * Login portal that recommends the best saved connection of the shared login history.
 */
abstract class AbstractSwitchLoginPortalActivity : BaseLoginPortalActivity() {
    override val recommendLoginData: LoginData?
        get() = ShareHistoryManager.getInstance(this).getRecommendHistory()?.toLoginDataOrNull()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setOnLoginFailHandler { exception, loginData -> onHandleLoginFail(exception, loginData) }
    }

    open fun onHandleLoginFail(exception: Exception, loginData: LoginData?) {
        AlertDialog.Builder(this)
            .setTitle(R.string.error)
            .setMessage(exception.message)
            .setPositiveButton(R.string.str_ok, null)
            .show()
    }
}

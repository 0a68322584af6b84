package com.zalvono.sylibx.switchaccount.core.ui.activity

import android.os.Bundle
import com.zalvono.sylibx.login.model.LoginData
import com.zalvono.sylibx.login.ui.BaseLoginActivity
import com.zalvono.sylibx.login.ui.viewmodel.BaseLoginViewModel
import com.zalvono.sylibx.switchaccount.core.ui.util.LoginErrorUtil
import com.zalvono.sylibx.switchaccount.core.ui.viewmodel.SwitchLoginViewModel
import com.zalvono.sylibx.syhttp3.relay.utils.RelayUtil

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
        // Told as the saved connections tell it (AbstractAllConnectionActivity), e.g. wrong account or password.
        val activityCallBack = (viewModel as SwitchLoginViewModel).activityCallBack
        LoginErrorUtil.showError(
            this, exception, RelayUtil.isQuickConnectId(loginData?.baseUrl?.host),
            viewModel.checkResultCode.value == BaseLoginViewModel.RESULT_SIGN_IN_CHECK_WEB_LOGIN_INVALID_PORT, true, null, loginData,
            activityCallBack.certificateManageActivityClass, activityCallBack.loginActivityClass
        )
    }
}

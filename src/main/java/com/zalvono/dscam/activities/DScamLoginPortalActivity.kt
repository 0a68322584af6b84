/*
 * Shows the login portal: it sets the logo, hides the help button, opens settings, checks the GDPR
 * agreement, and pulls shared login history to refresh the recommended login. When the agreement
 * is reported through onGDPRAgreed, analytics collection follows the user's choice. Login then
 * starts on its own if the view model already holds current login data. Success, failure and
 * resume events go to the DScamLoginHelper methods. The success intent opens MainActivity and
 * forwards a redirect request.
 */
package com.zalvono.dscam.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import com.zalvono.dscam.R
import com.zalvono.dscam.helper.DScamLoginHelper
import com.zalvono.dscam.utils.UdcManager
import com.zalvono.svslib.core.define.TagName
import com.zalvono.sylibx.gdprhelper.AgreementInfo
import com.zalvono.sylibx.gdprhelper.GDPRHelper
import com.zalvono.sylibx.login.model.LoginData
import com.zalvono.sylibx.login.ui.constant.DefaultLoginPortalUiConstant
import com.zalvono.sylibx.login.ui.constant.ILoginPortalUiConstant
import com.zalvono.sylibx.switchaccount.core.history.interfaces.HistoryQueryListener
import com.zalvono.sylibx.switchaccount.core.history.manager.ShareHistoryManager
import com.zalvono.sylibx.switchaccount.core.ui.activity.AbstractSwitchLoginPortalActivity

class DScamLoginPortalActivity : AbstractSwitchLoginPortalActivity(), DScamLoginHelper, GDPRHelper.Callbacks, TagName {
    override var isLoginCompleting = false
    override val uiConstant: ILoginPortalUiConstant = DefaultLoginPortalUiConstant()
    override val viewModel by viewModels<DScamSwitchLoginViewModel> {
        DScamSwitchLoginViewModel.Factory(application)
    }

    /**
     * Both this property and getLoginViewModel return the same lazily created view model.
     */
    override val viewModelProvider: DScamSwitchLoginViewModel
        get() = getLoginViewModel()

    override val activityProvider: DScamLoginPortalActivity
        get() = this

    override val onLoginSuccessIntent: Intent get() {
        val intent = Intent(this, MainActivity::class.java)
        // For example, if the portal was opened with action "login_redirect" and some extras,
        // MainActivity gets the notification action and a copy of those extras. Any other launch
        // gets a plain intent.
        if (this.intent != null && "login_redirect" == this.intent.action) {
            intent.action = "com.zalvono.BeeCamera.SEND_NOTIFICATION_ACTION"
            val extras = this.intent.extras
            // An intent with no extras returns null here, so the copy is skipped.
            if (extras != null) {
                intent.putExtras(extras)
            }
        }
        return intent
    }
    
    override fun getLoginViewModel(): DScamSwitchLoginViewModel {
        return viewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // logo
        setLogoTopResource(R.drawable.login_icon)
        setLogoBottomResource(R.drawable.login_logo)
        setHelpButtonVisible(false)
        onSettingClickListener = View.OnClickListener {
            startActivity(Intent(this, LoginSettingsActivity::class.java))
        }
        setOnLoginSuccessHandler { _, _ ->
            onDScamLoginSuccess()
        }
        // Check agreement
        GDPRHelper.checkAgreement(this, supportFragmentManager, null, true)

        // Query login history from other Synology apps
        ShareHistoryManager.getInstance(this).queryHistoryFromSynoApps(object : HistoryQueryListener {
            // Once shared history has been queried, the recommended login data is rebuilt so it
            // includes those entries.
            override fun onHistoryQueryComplete() {
                updateRecommendLoginData()
            }
        })
    }

    override fun onHandleLoginFail(exception: Exception, loginData: LoginData?) {
        onDScamLoginFail(exception) {
            super.onHandleLoginFail(exception, loginData)
        }
    }

    override fun onResume() {
        super.onResume()
        onDScamLoginActivityResumed()
    }

    // Starts login with the current login data, if there is any
    private fun queryHistoryThenLogin() {
        val curData = getLoginViewModel().currentLoginData
        // If there is no current login data, nothing starts and the user must log in by hand.
        if (curData != null) {
            getLoginViewModel().startLogin(curData)
        }
    }

    override fun onGDPRAgreed(fromDialog: Boolean, info: AgreementInfo, bundle: Bundle?) {
        // UDC
        UdcManager.getInstance().setAnalyticsCollectionEnabled(info.isAgreeUdc)
        this.queryHistoryThenLogin()
    }
}

/*
 * Runs the app's login screen on top of a switch-account base activity. It routes login success,
 * failure and resume events to the DScamLoginHelper methods. The address field in the view model
 * is filled from two places: a "refill" intent delivered to a running instance, and the profile
 * returned by the LAN search screen. A successful login continues to MainActivity.
 */
package com.zalvono.dscam.activities

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import com.zalvono.dscam.R
import com.zalvono.dscam.helper.DScamLoginHelper
import com.zalvono.dscam.models.ProfileModel
import com.zalvono.svslib.core.define.TagName
import com.zalvono.sylibx.login.model.LoginData
import com.zalvono.sylibx.login.ui.constant.DefaultLoginUiConstant
import com.zalvono.sylibx.login.ui.constant.ILoginUiConstant
import com.zalvono.sylibx.login.ui.viewmodel.BaseLoginViewModel
import com.zalvono.sylibx.switchaccount.core.ui.activity.AbstractSwitchLoginActivity

class DScamLoginActivity : AbstractSwitchLoginActivity(), DScamLoginHelper, TagName {
    override var isLoginCompleting = false
    override val uiConstant: ILoginUiConstant = DefaultLoginUiConstant()
    /**
     * The factory builds the model, but it is typed as BaseLoginViewModel, so only base-class
     * members such as address are used here.
     */
    override val viewModel by viewModels<BaseLoginViewModel> {
        DScamSwitchLoginViewModel.Factory(application)
    }
    /**
     * Registered during construction, as registerForActivityResult requires before the activity
     * starts. Every result is passed to onScanResult.
     */
    private val launcher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> onScanResult(result) }

    override val viewModelProvider: BaseLoginViewModel
        get() = viewModel

    override val activityProvider: DScamLoginActivity
        get() = this

    /**
     * Pressing back triggers no logout from this screen.
     */
    override fun doLogoutWhenBackPressed() = Unit

    override val onLoginSuccessIntent: Intent
        get() = Intent(this, MainActivity::class.java)

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only intents flagged "refill" replace the current intent and overwrite the address. If
        // that intent has no "address" extra, the field is set to null.
        if (intent.getBooleanExtra("refill", false)) {
            setIntent(intent)
            viewModel.address.set(intent.getStringExtra("address"))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle(R.string.str_login)

        setOnSearchLanClickListener {
            val intent = Intent(this, ProfileListActivity::class.java).putExtra("searchOnly", true)
            // Launching through launcher makes the picked profile come back to onScanResult.
            launcher.launch(intent)
        }

        setOnLoginSuccessHandler { _, _ ->
            onDScamLoginSuccess()
        }
    }

    override fun onResume() {
        super.onResume()
        onDScamLoginActivityResumed()
    }

    override fun onHandleLoginFail(exception: Exception, loginData: LoginData?) {
        // The base failure handling runs only if the helper invokes this lambda.
        onDScamLoginFail(exception) {
            super.onHandleLoginFail(exception, loginData)
        }
    }

    // Fills in the address of the profile picked in the LAN search
    private fun onScanResult(result: ActivityResult) {
        // The safe cast gives null when there is no result data, no extra, or an extra of another
        // type, and the address then stays unchanged.
        val profile = result.data?.getSerializableExtra(SZ_PROFILES) as? ProfileModel
        if (profile != null) {
            viewModel.address.set(profile.address)
        }
    }

    companion object {
        const val SZ_PROFILES = "profiles"
    }
}

/*
 * Adapts the shared all-connections account switch screen to this app. Login success, resume and
 * login failure go to the DScamLoginHelper hooks. The failure hook receives the base failure
 * handling as a callback. A successful login leads to MainActivity, and the view model comes from
 * DScamSwitchLoginViewModel.Factory. Removing the current record or a history record proceeds at
 * once, with no extra work.
 */
package com.zalvono.dscam.activities

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.zalvono.dscam.R
import com.zalvono.dscam.helper.DScamLoginHelper
import com.zalvono.sylibx.login.model.LoginData
import com.zalvono.sylibx.switchaccount.core.history.model.HistoryRecord
import com.zalvono.sylibx.switchaccount.core.manager.other.interfaces.FlowController
import com.zalvono.sylibx.switchaccount.core.ui.activity.AbstractAllConnectionActivity
import com.zalvono.sylibx.switchaccount.core.ui.viewmodel.SwitchLoginViewModel

class DScamAllConnectionActivity : AbstractAllConnectionActivity(), DScamLoginHelper {

    override var isLoginCompleting: Boolean = false

    override val switchLoginViewModel by viewModels<SwitchLoginViewModel> {
        DScamSwitchLoginViewModel.Factory(this.application)
    }

    /**
     * Both the view model property and the provider return the same lazily created instance.
     */
    override val viewModelProvider: SwitchLoginViewModel get() = switchLoginViewModel

    override val onLoginSuccessIntent: Intent get() = Intent(this, MainActivity::class.java)

    override fun getCurrentRecordColor(record: HistoryRecord) = getColor(R.color.AC4)
    override fun getRecordAvatarColor(record: HistoryRecord) = getColor(R.color.LC8)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both handler arguments are ignored.
        setOnLoginSuccessHandler { _, _ ->
            onDScamLoginSuccess()
        }
    }

    override fun onResume() {
        super.onResume()
        onDScamLoginActivityResumed()
    }

    override fun onHandleLoginFail(exception: Exception, loginData: LoginData?) {
        onDScamLoginFail(exception) {
            super.onHandleLoginFail(exception, loginData)
        }
    }

    override fun doTaskBeforeRemoveCurrent(record: HistoryRecord, flowController: FlowController) {
        // Proceeds immediately, so removal never waits on an extra step.
        flowController.proceed()
    }

    override fun doTaskBeforeRemoveHistory(record: HistoryRecord, flowController: FlowController) {
        flowController.proceed()
    }

    override val activityProvider: DScamAllConnectionActivity get() = this
}

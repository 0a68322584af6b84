/*
 * Collects Wi-Fi credentials for adding a camera, with the form in WifiNetworkConfigFragment and
 * its values held in WifiNetworkConfigViewModel. The view model is seeded from the launch intent,
 * and its connectEnableFlow sets whether the connect menu item is enabled. Completing logs an
 * analytics event and returns the entered values as result extras, while cancelling asks for
 * confirmation when the form has changed.
 */
package com.zalvono.dscam.camera.add.wireless

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.zalvono.bee.cam.domain.udc.model.UdcEvent
import com.zalvono.bee.cam.domain.udc.model.UdcParameter
import com.zalvono.dscam.R
import com.zalvono.dscam.utils.UdcManager
import com.zalvono.svslib.ui.component.activity.SVSCancelableActivity
import com.zalvono.svslib.ui.utils.SoftInputUtils
import kotlinx.coroutines.launch

class WifiNetworkConfigActivity : SVSCancelableActivity() {

    private val viewModel: WifiNetworkConfigViewModel by viewModels()

    override val childFragmentClass: Class<out Fragment> = WifiNetworkConfigFragment::class.java

    override val finishStringId: Int = R.string.str_connect

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.init(intent)
        // An empty SSID falls back to the generic other-network page title.
        title = viewModel.ssidFlow.value.takeIf { it.isNotEmpty() } ?: getString(R.string.add_other_network_page_title)
        lifecycleScope.launch {
            // The flow is only collected while the screen is at least STARTED.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.connectEnableFlow.collect { enable ->
                    setFinishMenuItem(enable)
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onCreateOptionsMenu(menu).also {
            // The item is disabled each time the menu is built, and connectEnableFlow emissions
            // change it from there.
            setFinishMenuItem(false)
        }
    }

    override fun createCompleteResult(): Intent {
        // Without an Ap extra, the result is marked as manual input and carries the SSID and
        // security type. Password and network configuration are added in both cases.
        return super.createCompleteResult().also { intent ->
            if (!getIntent().hasExtra(Ap)) {
                intent.putExtra(ManualInput, true)
                intent.putExtra(Ssid, viewModel.ssidFlow.value)
                intent.putExtra(Security, viewModel.securityTypeFlow.value)
            }
            intent.putExtra(Password, viewModel.passwordFlow.value)
            intent.putExtra(NetworkConf, viewModel.networkFlow.value)
        }
    }

    override fun onComplete() {
        sendClickConnectCamWifiEventToFirebase()
        super.onComplete()
        SoftInputUtils.hide(this)
    }

    override fun onCancel() {
        // When the form has changed, the superclass cancel runs only after the user confirms the
        // alert.
        if (viewModel.isDirty()) {
            showConfirmLostAlert {
                super.onCancel()
            }
        } else {
            super.onCancel()
        }
    }

    private fun sendClickConnectCamWifiEventToFirebase() {
        UdcManager.getInstance().sendAnalyticsLogEvent(
            UdcEvent.ClickConnectCamWifi.toString(),
            Bundle().apply {
                putString(UdcParameter.Scene.toString(), UdcParameter.Scene.Value.AddCam.toString())
            }
        )
    }

    companion object {
        /**
         * Extra keys for this screen's launch and result intents.
         */
        const val Ap = "ApInfo"
        const val ManualInput = "ManualInput"
        const val Ssid = "Ssid"
        const val Password = "Password"
        const val NetworkConf = "NetworkConf"
        const val Security = "Security"
        const val IsCurrentWifi = "IsCurrentWifi"
    }
}

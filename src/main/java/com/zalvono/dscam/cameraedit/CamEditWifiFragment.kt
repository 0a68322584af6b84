/*
 * Lets the user move an existing camera to a different Wi-Fi network, building on the base Wi-Fi
 * selection screen. On view creation and on each refresh it asks the activity-scoped config view
 * model for the networks that camera can see, using the camera id from the shared CamViewModel.
 * When the detail screen returns a configuration, it sends the update. On success it restarts
 * MainActivity and finishes this activity. On failure it emits a snackbar state, which the
 * controller set up in onViewCreated turns into an error message.
 */
package com.zalvono.dscam.cameraedit

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.zalvono.bee.cam.ui.component.snackbar.BCSnackbarState
import com.zalvono.bee.cam.ui.component.snackbar.SnackbarController
import com.zalvono.dscam.R
import com.zalvono.dscam.activities.MainActivity
import com.zalvono.dscam.camera.add.wireless.ApInfo
import com.zalvono.dscam.camera.add.wireless.NetworkConfiguration
import com.zalvono.dscam.camera.add.wireless.SynoCamWifiSelectBaseFragment
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.dscam.views.WifiTextPreference
import com.zalvono.svslib.ui.preference.SVSPreferenceCategory
import kotlinx.coroutines.launch

class CamEditWifiFragment : SynoCamWifiSelectBaseFragment() {
    private lateinit var snackbarController: SnackbarController

    private val camViewModel: CamViewModel by activityViewModels()

    override val viewModel: SynoCamWifiSVSConfigViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The controller collects the shared snackbar states while this view is alive, and it
        // shows a message only for a failed EditCameraWifi state.
        snackbarController = SnackbarController(
                lifecycleOwner = viewLifecycleOwner,
                view = view,
                onCollectState = {
                    if (it is BCSnackbarState.CamSetting.EditCameraWifi && !it.succeed) {
                        snackbarController.show(getString(R.string.error_try_again_later))
                    }
                }
        )

        // With no selected camera, no scan is requested.
        camViewModel.camModel?.let {
            lifecycleScope.launch {
                viewModel.getAvailableWifi(it.id)
            }
        }
    }

    override fun updateSectionContent(
            prefCategory: SVSPreferenceCategory,
            currentPrefList: ArrayList<WifiTextPreference>,
            newList: List<ApInfo>
    ) {
        super.updateSectionContent(prefCategory, currentPrefList, newList)
        // Only rows in the primary section get the info icon, and other sections keep the base
        // styling.
        if (prefCategory == primarySection) {
            for (preference in currentPrefList) {
                preference.endExtraIconId = R.drawable.bt_wifi_info
            }
        }
    }

    override fun onReceiveWifiDetailResult(apInfo: ApInfo, networkConf: NetworkConfiguration?) {
        lifecycleScope.launch {
            // A null configuration means there is nothing to apply, so no update is sent.
            if (networkConf == null) return@launch

            // camModel is unwrapped with !!, so this path needs a camera to be selected.
            val updateSucceed = viewModel.updateWifiConnection(
                    camViewModel.camModel!!.id,
                    apInfo,
                    networkConf
            )
            if (updateSucceed) {
                val intent = Intent(context, MainActivity::class.java)
                SynoUtils.startActivityWithFlag(tagName, this@CamEditWifiFragment, intent)
                activity?.finish()
            } else {
                BCSnackbarState.tryEmit(BCSnackbarState.CamSetting.EditCameraWifi(false))
            }
        }
    }

    override fun refresh() {
        super.refresh()
        camViewModel.camModel?.let {
            lifecycleScope.launch {
                viewModel.getAvailableWifi(it.id)
            }
        }
    }

    override fun createNetworkConfigIntent(apInfo: ApInfo?): Intent {
        val networkConfigIntent = super.createNetworkConfigIntent(apInfo)

        if (apInfo?.ssid == viewModel.currentConnectedSsid) {
            networkConfigIntent.putExtra("IsCurrentWifi", true)
        }

        // The extras are added after IsCurrentWifi, so a launch extra with that same key would
        // replace the flag.
        requireActivity().intent.extras?.let { extras ->
            networkConfigIntent.putExtras(extras)
        }

        return networkConfigIntent
    }
}

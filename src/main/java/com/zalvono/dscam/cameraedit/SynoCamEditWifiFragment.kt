/*
 * Wi-Fi selection screen for changing an existing camera's network, built on the base Wi-Fi
 * selection fragment. It shares two activity-scoped view models: the page model holds the camera,
 * scan result, wizard step and loading flag, while the edit model tracks the camera's current
 * access points and runs authentication and connection. The camera's AP status loads once the page
 * reaches AP selection with no pending authentication and a scan result present. When a Wi-Fi
 * detail result arrives, the camera is authenticated and then connected.
 */
package com.zalvono.dscam.cameraedit

import android.os.Bundle
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.zalvono.dscam.R
import com.zalvono.dscam.camera.add.wireless.ApInfo
import com.zalvono.dscam.camera.add.wireless.NetworkConfiguration
import com.zalvono.dscam.camera.add.wireless.SynoCamBleInfo
import com.zalvono.dscam.camera.add.wireless.SynoCamWifiSelectBaseFragment
import com.zalvono.dscam.views.WifiTextPreference
import com.zalvono.svslib.ui.preference.SVSPreferenceCategory
import com.zalvono.sylibx.webapi.extension.require
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class SynoCamEditWifiFragment : SynoCamWifiSelectBaseFragment() {

    /**
     * Activity-scoped, so the same instance is shared with other fragments of this activity; it is
     * built from the page model's camera model.
     */
    override val viewModel by activityViewModels<SynoCamWifiEditConfigViewModel> {
        SynoCamWifiEditConfigViewModel.Factory(requireActivity(), pageVM.camModel.require())
    }
    private val pageVM by activityViewModels<CamEditWifiConnectionPageViewModel> {
        CamEditWifiConnectionPageViewModel.provideFactory(requireActivity())
    }

    /**
     * Emits true only while the step is AP_SELECTION, no authentication is needed and a scan
     * result exists.
     */
    private val canFetchWifiListFlow: Flow<Boolean> by lazy {
        combine(
            pageVM.stepFlow,
            pageVM.needAuthenticate,
            pageVM.scanResultFlow
        ) { step, need, result ->
            step == CamEditWifiConnectionPageViewModel.EditWifiStep.AP_SELECTION && !need && result != null
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        primarySection.setTitle(R.string.current_network)
        secondarySection.setTitle(R.string.home_wifi_section_others)
        lifecycleScope.launch {
            // Suspends until the flow first emits true, then loads AP status once; later emissions
            // are ignored.
            canFetchWifiListFlow.first { it }
            pageVM.scanResult?.let { viewModel.updateCamApStatus(requireContext(), it) }
        }
    }

    override fun updateSectionContent(
        prefCategory: SVSPreferenceCategory,
        currentPrefList: ArrayList<WifiTextPreference>,
        newList: List<ApInfo>
    ) {
        super.updateSectionContent(prefCategory, currentPrefList, newList)
        if (prefCategory == primarySection) {
            // Only entries in the primary (current network) section get the info icon.
            for (pref in currentPrefList) pref.endExtraIconId = R.drawable.bt_wifi_info
        }
    }

    override fun createNetworkConfigIntent(apInfo: ApInfo?): Intent {
        return super.createNetworkConfigIntent(apInfo).apply {
            // Flags the intent when the chosen AP is one the camera is currently using.
            if (viewModel.camCurrentApFlow.value.contains(apInfo)) {
                putExtra("IsCurrentWifi", true)
            }
        }
    }

    override fun onReceiveWifiDetailResult(
        apInfo: ApInfo,
        networkConf: NetworkConfiguration?
    ) {
        // authenticate the camera, then connect it to the chosen Wi-Fi
        lifecycleScope.launch {
            pageVM.isLoading = true
            val camModel = pageVM.camModel
            val result = pageVM.scanResult
            // If either value is missing, both steps are skipped, but loading is still cleared and
            // the dialog may still appear.
            if (camModel != null && result != null) {
                viewModel.authenticateCameraByPackage(requireContext(), camModel, result)
                    .takeIf { it }
                    ?.let {
                        val bleInfo = SynoCamBleInfo(result)
                        viewModel.connectCamToWifi(requireContext(), bleInfo, apInfo, networkConf)
                    }
            }
            pageVM.isLoading = false
            // Shown whenever shouldTerminateWizard is false afterwards, including after failed
            // authentication.
            if (!viewModel.shouldTerminateWizard.value) {
                AlertDialog.Builder(requireContext())
                    .setTitle(R.string.cam_wifi_all_disconnect)
                    .setPositiveButton(R.string.str_ok, null)
                    .show()
            }
        }
    }

    override fun refresh() {
        super.refresh()
        lifecycleScope.launch {
            // Unlike the initial load, this does not wait for the readiness flow, and it does
            // nothing without a scan result.
            pageVM.scanResult?.let { viewModel.updateCamApStatus(requireContext(), it) }
        }
    }
}

/*
 * Shows the Wi-Fi list step of a wizard that joins one or more Bluetooth-selected cameras to a
 * chosen access point. It shares four activity-scoped view models. The batch config model is built
 * from the parent's selected devices and the search model's clicked item. When the view is created
 * it loads the access points, then watches which cameras still need configuring. Once an access
 * point comes back from the detail screen, every camera is connected to it and dialogs report a
 * full or partial failure.
 */
package com.zalvono.dscam.camera.add.wireless

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.zalvono.bee.cam.data.remote.CameraRepository
import com.zalvono.bee.cam.ui.addcamera.AddCameraViewModel
import com.zalvono.bee.cam.ui.addcamera.model.CameraType
import com.zalvono.bee.cam.ui.addcamera.model.CameraType.Companion.getCameraType
import com.zalvono.dscam.R
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.dscam.models.SynoCamCandidate
import com.zalvono.svslib.core.util.synoStr
import kotlinx.coroutines.launch

/**
 * WiFi select page for camera add wizard
 * Select wifi to be configured
 */
class SynoCamWifiSelectFragment : SynoCamWifiSelectBaseFragment() {

    private val parentViewModel: SynoWifiCamAddViewModel by activityViewModels {
        SynoWifiCamAddViewModel.provideFactory(requireActivity())
    }

    private val wifiCamSearchViewModel: WifiCamSearchViewModel by activityViewModels {
        WifiCamSearchViewModel.provideFactory(
            requireActivity(),
            parentViewModel.stepFlow,
            requireActivity().intent.getCameraType(),
            CameraRepository(CameraDataManager.getInstance()),
        )
    }

    /**
     * Overrides the base fragment's model. Building it reads flows from the parent and search
     * models, so its first access also creates them. The hosting activity must be a
     * SynoWifiCamAddActivity, or the cast throws.
     */
    override val viewModel: SynoCamBatchWifiConfigViewModel by activityViewModels {
        SynoCamBatchWifiConfigViewModel.Factory(
            requireActivity() as SynoWifiCamAddActivity,
            parentViewModel.selectedBleDevicesFlow,
            wifiCamSearchViewModel.clickedItemFlow
        )
    }
    private val addCameraViewModel: AddCameraViewModel by activityViewModels { AddCameraViewModel.FACTORY }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // collect never returns while the view is alive, so the one-off AP fetch has to run before
        // it. Collection stops when the view's lifecycleScope is cancelled.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.fetchAllAvailableAps(requireContext())
            viewModel.needConfigWifiCamFlow.collect {
                checkGoingToCameraSettings(it)
            }
        }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        super.onCreatePreferences(savedInstanceState, rootKey)
        initView()
    }

    /**
     * Runs in the fragment's lifecycleScope, not the view's, so a connect that is still running is
     * not cancelled if the view is destroyed.
     */
    override fun onReceiveWifiDetailResult(apInfo: ApInfo, networkConf: NetworkConfiguration?) {
        lifecycleScope.launch {
            // The loading flag covers only the suspending connect call and is cleared before any
            // dialog opens.
            parentViewModel.isLoading = true
            viewModel.connectAllToSelectedWifi(requireContext(), apInfo, networkConf)
            parentViewModel.isLoading = false

            // With no finished cameras, the failure dialog shows. With some finished and some
            // remaining (say 2 and 1), the partial dialog shows those counts. When nothing
            // remains, no dialog appears and navigation is left to checkGoingToCameraSettings.
            when {
                viewModel.finishConfigWifiCam.isEmpty() -> {
                    AlertDialog.Builder(requireContext())
                        .setTitle(R.string.unable_to_connect_dialog_title)
                        .setMessage(R.string.cam_wifi_disconnect_desc)
                        .setPositiveButton(R.string.str_ok) { _, _ -> }
                        .show()
                }

                viewModel.getNeedConfigWifiCam().isNotEmpty() -> {
                    AlertDialog.Builder(requireContext())
                        .setTitle(R.string.cam_wifi_partial_connect)
                        .setMessage(
                            R.string.cam_wifi_partial_connect_desc.synoStr(
                                requireContext(),
                                viewModel.finishConfigWifiCam.size.toString(),
                                viewModel.getNeedConfigWifiCam().size.toString(),
                            )
                        )
                        .setPositiveButton(R.string.str_ok) { _, _ ->
                            parentViewModel.navigateStep(WifiCamConfigStep.CAMERA_SETTINGS)
                        }.setCancelable(false)
                        .show()
                }
            }
        }
    }

    /**
     * Reloads the access point list after the base refresh.
     */
    override fun refresh() {
        super.refresh()
        lifecycleScope.launch {
            viewModel.fetchAllAvailableAps(requireContext())
        }
    }

    private fun initView() {
        val supportActionBar =
            (requireActivity() as AppCompatActivity).supportActionBar
        supportActionBar?.setTitle(WifiCamConfigStep.WIFI_LIST.titleResId)

        // A single camera has no intersection of networks to split, so the second section is
        // hidden and the first takes a plain title. For example, three cameras keep both sections,
        // titled as the intersection and the rest.
        if (viewModel.needConfigWifiCamFlow.value.size == 1) {
            secondarySection.isVisible = false
        }

        primarySection.setTitle(
            if (viewModel.needConfigWifiCamFlow.value.size == 1) {
                R.string.wifi_networks_section_title
            } else {
                R.string.intersection_wifi
            }
        )
        secondarySection.setTitle(R.string.no_intersection_wifi)
    }

    /**
     * Acts only when no camera is left to configure. Even then it needs at least one finished
     * camera, so an empty start does nothing. The first finished camera is cast to
     * SynoCamCandidate and handed to the add-camera model before moving to camera settings.
     */
    private fun checkGoingToCameraSettings(needConfiguredCandidates: Set<SynoCamBleInfo>) {
        if (needConfiguredCandidates.isEmpty()) {
            val info = viewModel.finishConfigWifiCam.firstOrNull()
            if (info != null) {
                addCameraViewModel.setCameraModel(info as SynoCamCandidate)
                parentViewModel.navigateStep(WifiCamConfigStep.CAMERA_SETTINGS)
            }
        }
    }
}

/*
 * Runs one camera search for the view model. It announces the start on onFetchListItems, merges
 * UPnP and BLE discovery into one flow, drops unwanted candidates and passes each remaining one to
 * onNewDeviceComeIn. The search stops once stepFlow leaves SEARCH_LIST.
 */
package com.zalvono.dscam.camera.add.wireless

import com.zalvono.bee.cam.ui.addcamera.model.CameraType
import com.zalvono.dscam.debug.NewDebugUtility

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.takeWhile

internal class FetchListItemsBlock(private val viewModel: WifiCamSearchViewModel) {
    @OptIn(ExperimentalCoroutinesApi::class)
    suspend fun execute() {
        // The start signal goes out before collection begins, so subscribers hear it before any
        // candidate arrives.
        viewModel.onFetchListItems.emit(Unit)

        merge(
            viewModel.startSearchUpnp(),
            viewModel.startScanBle(),
        )
            .cancellable()
            .takeWhile { viewModel.stepFlow.value == WifiCamConfigStep.SEARCH_LIST }
            // Activated cameras are only listed when debugging is enabled
            .filter { !it.isActivated || NewDebugUtility.enabled }
            .filter { candidate ->
                when (viewModel.cameraType) {
                    CameraType.Wireless -> viewModel.cameraRepository.isSupportedWirelessCamera(candidate.deviceModel)
                    CameraType.Wired -> viewModel.cameraRepository.isSupportedWireCamera(candidate.deviceModel)
                }
            }
            .collect {
                viewModel.onNewDeviceComeIn(it)
            }
    }
}

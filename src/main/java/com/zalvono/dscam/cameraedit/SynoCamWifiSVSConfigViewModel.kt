/*
 * A view model scans a camera's Wi-Fi networks and switches its connection. getAvailableWifi
 * fetches access points between searching flags and emits them into a shared flow. Two flows are
 * derived from it: the entry matching currentConnectedSsid, and all others. updateWifiConnection
 * saves the choice and, only on success, resets the camera's RTSP port to the default with port
 * access disabled. currentConnectedSsid should be set before a list is emitted, because both
 * mappings read it as each list arrives.
 */
package com.zalvono.dscam.cameraedit

import com.zalvono.bee.cam.data.local.Constants
import com.zalvono.dscam.camera.add.wireless.ApInfo
import com.zalvono.dscam.camera.add.wireless.NetworkConfiguration
import com.zalvono.dscam.camera.add.wireless.SynoCamWifiConfigBaseViewModel
import com.zalvono.dscam.camera.edit.wireless.SynoCamWifiInfoRepository
import com.zalvono.dscam.net.ApiResponse
import com.zalvono.dscam.webapi.SVSCamApiBehavior
import com.zalvono.dscam.webapi.manager.SVSCamApiManager
import com.zalvono.dscam.webapi.param.camera.save.SVSCamSaveRtspPortParam
import com.zalvono.svslib.core.vos.BasicVo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.map
import com.zalvono.svslib.core.vos.cam.SVSCamListVo

class SynoCamWifiSVSConfigViewModel : SynoCamWifiConfigBaseViewModel() {
    private val wifiInfoRepo by lazy { SynoCamWifiInfoRepository() }
    var currentConnectedSsid: String = ""
    /**
     * Without replay, only collectors active at emit time receive a list.
     */
    private val totalWifiListFlow = MutableSharedFlow<List<ApInfo>>()
    /**
     * The first SSID match becomes a one-item list; no match gives an empty list.
     */
    override val primaryWifiListFlow: Flow<List<ApInfo>> = totalWifiListFlow.map { wifiList -> wifiList.find { it.ssid == currentConnectedSsid }.let { listOfNotNull(it) } }
    /**
     * Sorted by rssi descending, so -40 comes before -70.
     */
    override val secondaryWifiListFlow: Flow<List<ApInfo>> = totalWifiListFlow.map { wifiList -> wifiList.filter { it.ssid != currentConnectedSsid }.sortedByDescending { it.rssi } }

    suspend fun getAvailableWifi(camId: Int) {
        innerIsSearchingFlow.emit(true)
        // Only the returned map's values are kept; its keys are dropped.
        totalWifiListFlow.emit(wifiInfoRepo.getAvailableWifi(camId).values.toList())
        innerIsSearchingFlow.emit(false)
    }

    suspend fun updateWifiConnection(camId: Int, apInfo: ApInfo, networkConfiguration: NetworkConfiguration): Boolean {
        isLoading = true
        // Staying on the connected network only updates the network configuration
        var isSuccess = if (apInfo.ssid != currentConnectedSsid) {
            wifiInfoRepo.setAvailableWifi(camId, apInfo, networkConfiguration)
        } else {
            wifiInfoRepo.setAvailableWifi(camId, null, networkConfiguration)
        }
        if (isSuccess) {
            // The RTSP reset result becomes the overall result.
            isSuccess = resetRtspPort(camId)
        }
        isLoading = false
        return isSuccess
    }

    private suspend fun resetRtspPort(camId: Int): Boolean {
        // A null response body yields false.
        return ((SVSCamApiManager.query<SVSCamListVo>(
            SVSCamApiBehavior.SAVE_RTSP_PORT,
            SVSCamSaveRtspPortParam(
                camId = camId,
                rtspPortEnable = false,
                rtspPort = Constants.DEFAULT_CAMERA_MEDIA_PORT
            )
        ) as ApiResponse).response as BasicVo?)?.isSuccess ?: false
    }
}

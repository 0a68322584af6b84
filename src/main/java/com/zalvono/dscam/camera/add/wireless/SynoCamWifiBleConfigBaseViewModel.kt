/*
 * Configures a camera's Wi-Fi over Bluetooth LE. It lists the access points the camera sees, then
 * asks the camera to join one, both through one cached use case. Each path closes the BLE
 * connection when it finishes, and subclasses react to the result by overriding the three empty
 * hooks.
 */
package com.zalvono.dscam.camera.add.wireless

import android.bluetooth.le.ScanResult
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.svslib.bleconnector.SynoWifiCamServicesDefine
import com.zalvono.svslibx.log.SLog
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onCompletion

open class SynoCamWifiBleConfigBaseViewModel(
    lifecycleOwner: LifecycleOwner
) : SynoCamWifiConfigBaseViewModel() {

    private val _lifecycleOwner: LifecycleOwner = lifecycleOwner
    /**
     * Built on the first getUseCase call and reused afterwards, so later calls keep the first
     * call's context and scan result.
     */
    private var _wifiConfigUseCase: SynoWifiCamConfigUseCase? = null

    protected suspend fun fetchAvailableAps(context: Context, wifiCamInfo: SynoCamBleInfo): Flow<ArrayList<ApInfo>> {
        // scanResult must be non-null or this throws; the connection is cleared when the flow
        // completes, fails or is cancelled.
        return getUseCase(context, wifiCamInfo.scanResult!!).getAvailableWifi()
            .onCompletion { getUseCase(context, wifiCamInfo.scanResult!!).clearConnection() }
    }

    suspend fun connectCamToWifi(
        context: Context,
        wifiCamInfo: SynoCamBleInfo,
        apInfo: ApInfo,
        networkConf: NetworkConfiguration? = null
    ) {

        SLog.i(LogCategory.SynoCam, "Connecting ${wifiCamInfo.serialNumber} to target wifi")
        val useCase = getUseCase(context, wifiCamInfo.scanResult!!)
        // Network settings, when given, reach the use case before the connect attempt.
        networkConf?.apply { useCase.setNetworkInfo(this) }

        val connected = useCase.connectWifi(apInfo)
        when (connected) {
            SynoWifiCamServicesDefine.APConnectionState.SUCCESS -> {
                // The camera's address, ports, SSL flag and SSID are copied from what it reports;
                // if it reports nothing, the hook still runs with the old values.
                useCase.getNetworkInfo()?.also {
                    wifiCamInfo.host = it.host
                    wifiCamInfo.port = it.port
                    wifiCamInfo.mediaPort = it.mediaPort
                    wifiCamInfo.isConnectionOverSSL = it.isConnectionOverSSL
                    wifiCamInfo.wifiSSID = apInfo.ssid
                }

                onWifiConnected(wifiCamInfo)
            }

            SynoWifiCamServicesDefine.APConnectionState.INVALID_COMMAND ->
                onWifiConnectInterrupt(wifiCamInfo)

            else -> onWifiConnectFailed(wifiCamInfo)
        }
        // Reached after whichever hook ran, unless that hook throws.
        useCase.clearConnection()
    }

    protected open suspend fun onWifiConnectFailed(wifiCamInfo: SynoCamBleInfo) {}
    protected open suspend fun onWifiConnectInterrupt(wifiCamInfo: SynoCamBleInfo) {}
    protected open suspend fun onWifiConnected(wifiCamInfo: SynoCamBleInfo) {}

    protected open fun getUseCase(context: Context, scanResult: ScanResult): SynoWifiCamConfigUseCase =
        _wifiConfigUseCase ?: SynoWifiCamConfigUseCase(_lifecycleOwner, context, scanResult).also {
            _wifiConfigUseCase = it
        }
}

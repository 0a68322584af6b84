/*
 * Extensions that read a camera's serial number from BLE service data, wrap a scan result as a
 * candidate, copy a candidate into a SynoCamInfo, and fill its network fields from a config use
 * case.
 */
package com.zalvono.dscam.camera.add.wireless

import android.bluetooth.le.ScanResult
import com.zalvono.dscam.camera.add.SynoCamInfo
import com.zalvono.dscam.synocam.SynoCamModel
import com.zalvono.svslib.bleconnector.SynoWifiCamServicesDefine

/**
 * Any missing record, service data or entry yields an empty string.
 */
fun ScanResult.getSerialNumber(): String =
    scanRecord?.serviceData?.get(SynoWifiCamServicesDefine.AdvertisementServiceType.ADV_SERVICE_SERIAL_NUM.uuid)?.toString(Charsets.UTF_8) ?: ""

val SynoCamBleInfo.toSynoCamInfo: SynoCamInfo get() {
    return SynoCamInfo(host, port, mediaPort, isConnectionOverSSL, serialNumber).apply {
        isActivated = this@toSynoCamInfo.isActivated
        isConnectable = this@toSynoCamInfo.isConnectable
        bleMac = this@toSynoCamInfo.address
    }
}

/**
 * Only cameras whose serial number names a known model can be set up over BLE.
 */
val SynoCamBleInfo.isBleSupported: Boolean
    get() = modelFromSn != SynoCamModel.UNKNOWN

fun ScanResult.toSynoCamCandidate() = SynoCamBleInfo(this)

/**
 * Returns false with fields untouched when no network info arrives; otherwise copies it and the
 * SSID, then clears the connection.
 */
suspend fun SynoCamBleInfo.updateNetworkInfo(useCase: SynoWifiCamConfigUseCase): Boolean {
    val networkInfo = useCase.getNetworkInfo() ?: return false

    host = networkInfo.host
    port = networkInfo.port
    mediaPort = networkInfo.mediaPort
    isConnectionOverSSL = networkInfo.isConnectionOverSSL
    wifiSSID = useCase.getCurrentSsid()
    useCase.clearConnection(true)

    return true
}

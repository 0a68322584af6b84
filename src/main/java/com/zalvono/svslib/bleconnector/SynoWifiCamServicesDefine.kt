package com.zalvono.svslib.bleconnector

import android.bluetooth.le.ScanResult
import kotlin.experimental.and

/**
 * Expands a 16-bit short UUID with the Bluetooth base UUID, so "180f" becomes
 * "0000180f-0000-1000-8000-00805f9b34fb".
 */
val String.toFullUUIDString get() = "0000${this}-0000-1000-8000-00805f9b34fb"

val ScanResult.isSynoCamActivated
    get() = synoCamConnectionStates and 1.toByte() != 0.toByte()

val ScanResult.isSynoCamConnectedToWifi
    get() = synoCamConnectionStates and 2.toByte() != 0.toByte()

val ScanResult.isSynoCamInONVIFMode
    get() = synoCamConnectionStates and 4.toByte() != 0.toByte()

/**
 * First byte of the service data. It is 0, with every flag clear, when the record or data is
 * absent.
 */
val ScanResult.synoCamConnectionStates: Byte
    get() = scanRecord
        ?.serviceData
        ?.get(SynoWifiCamServicesDefine.AdvertisementServiceType.ADV_SERVICE_CONNECTION_STATE.uuid)
        ?.firstOrNull() ?: 0

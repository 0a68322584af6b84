/*
 * Derives a camera's Bluetooth name, signal strength, ONVIF mode, activation, Wi-Fi state, device
 * and serial number from the scan result the implementer holds. While scanResult or the needed
 * record is null, each value falls back to an empty string, 0, false or null, so it can be read
 * before any scan arrives.
 */
package com.zalvono.dscam.models

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult
import com.zalvono.dscam.camera.add.wireless.getSerialNumber
import com.zalvono.svslib.bleconnector.isSynoCamActivated
import com.zalvono.svslib.bleconnector.isSynoCamConnectedToWifi
import com.zalvono.svslib.bleconnector.isSynoCamInONVIFMode

interface SynoCamBluetoothInfoProvider : CamInfoProvider {
    fun getName(): String {
        return scanResult?.scanRecord?.deviceName ?: ""
    }

    fun getRssi(): Int {
        return scanResult?.rssi ?: 0
    }

    val inONVIF: Boolean
        get() = scanResult?.isSynoCamInONVIFMode ?: false

    val isActivated: Boolean
        get() = scanResult?.isSynoCamActivated ?: false

    val isNetworkConnected: Boolean
        get() = scanResult?.isSynoCamConnectedToWifi ?: false

    val bluetoothDevice: BluetoothDevice?
        get() = scanResult?.device

    val serialNumber: String
        get() = scanResult?.getSerialNumber() ?: ""

    var scanResult: ScanResult?
}

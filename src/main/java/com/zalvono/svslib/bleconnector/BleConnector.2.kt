package com.zalvono.svslib.bleconnector

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context

/**
 * Relies on the system's list of connected GATT devices, matched by address, rather than on this
 * object's own state.
 */
internal fun BluetoothGatt.isConnected(context: Context): Boolean {
    val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
    val connectedDevices = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT)
    val connectedDevice = connectedDevices.find { device ->
        device.address == getDevice().address
    }

    return connectedDevice != null
}

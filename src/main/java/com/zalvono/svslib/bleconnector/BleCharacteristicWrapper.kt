package com.zalvono.svslib.bleconnector

import android.bluetooth.BluetoothGattCharacteristic

/**
 * Keeps separate read and write buffers for one characteristic.
 * If data is given, it is set on the write buffer at construction.
 */

internal class BleCharacteristicWrapper(val characteristic: BluetoothGattCharacteristic, data: ByteArray? = null) {

    val readBuffer: ReadBuffer by lazy { ReadBuffer() }
    val writeBuffer: WriteBuffer by lazy { WriteBuffer() }

    init {
        // The write buffer is created here only when data is given. The read buffer is created on
        // first use.
        data?.let { data -> writeBuffer.setData(data) }
    }
}

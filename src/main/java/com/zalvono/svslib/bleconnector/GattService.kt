/*
 * Thin layer that issues GATT reads and writes and forwards listener and flow registration to the
 * GattCallbackInterceptor from Koin, whose shared callback delivers the results. Register a
 * once-callback with addReadWriteOnceCallback before calling read or write. The result is matched
 * to it by device and characteristic and removed on arrival.
 */
package com.zalvono.svslib.bleconnector

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.os.Build
import kotlinx.coroutines.flow.SharedFlow
import org.koin.java.KoinJavaComponent

class GattService {
    /**
     * Resolved lazily from Koin on first use, so it is the singleton defined in bluetoothModule.
     */
    private val callbackInterceptor: GattCallbackInterceptor by KoinJavaComponent.inject(GattCallbackInterceptor::class.java)

    fun addReadWriteOnceCallback(gatt: BluetoothGatt, method: BluetoothGattCharacteristic, listener: BluetoothGattCallback): BluetoothGattCallback? = callbackInterceptor.addOnceInterceptorListener(gatt, method, listener)

    fun getDataSourceFlow(deviceMac: String, method: BluetoothGattCharacteristic): SharedFlow<ByteArray>? = callbackInterceptor.getDataSourceFlow(deviceMac, method)


    /**
     * Sends only the chunk that writeBuffer.write() returns, and writes nothing when it returns
     * null. Android 13 and later pass the value and write type directly; older versions set both
     * on the characteristic before writing.
     */
    internal fun write(gatt: BluetoothGatt, characteristicWrapper: BleCharacteristicWrapper, type: Int) {
        characteristicWrapper.writeBuffer.write()?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                gatt.writeCharacteristic(characteristicWrapper.characteristic, it, type)
            } else {
                @Suppress("DEPRECATION")
                characteristicWrapper.characteristic.apply {
                    value = it
                    writeType = type
                }.also {
                    gatt.writeCharacteristic(it)
                }
            }
        }
    }

    /**
     * Returns whether the request was started. The value arrives later through
     * onCharacteristicRead.
     */
    fun read(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) = gatt.readCharacteristic(characteristic)
}

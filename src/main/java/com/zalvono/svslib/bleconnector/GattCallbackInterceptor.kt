/*
 * Routes every event of one shared BluetoothGattCallback to listeners and flows that other classes
 * register for each device. Pass `callback` when connecting. Its handlers look up listeners by
 * device address, or by address plus characteristic. Once-listeners are removed before they are
 * invoked, so each registration fires at most once. After a successful STATE_CONNECTED, service
 * discovery starts and its result goes to the connecting listener. A failing status instead fires
 * both the disconnected listener and the connecting listener. Notifications feed SharedFlows that
 * are created lazily for each address and characteristic.
 */
package com.zalvono.svslib.bleconnector

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothProfile
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslibx.log.SLog
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow

class GattCallbackInterceptor: TagName {

    /**
     * Keyed by device address. Each listener only gets onServicesDiscovered, once, after discovery
     * or after a failed connection status.
     */
    private val connectingStateOnceListener = ConcurrentHashMap<String, BluetoothGattCallback>()
    /**
     * Keyed by device address. The listener is invoked and removed on a clean disconnect or on any
     * non-success connection status.
     */
    private val disconnectedListener = ConcurrentHashMap<String, (() -> Unit)>()
    /**
     * Keyed by the sum of the address hash and the characteristic hash, so adding and removing
     * must use the same device and characteristic. Each key holds one pending listener, and a new
     * one replaces the old.
     */
    private val interceptOnceListener = ConcurrentHashMap<Int, BluetoothGattCallback>()
    /**
     * Maps address to characteristic to a flow of notified values. Entries are created by
     * getDataSourceFlow and never removed here.
     */
    private val observerFlows = ConcurrentHashMap<String, MutableMap<BluetoothGattCharacteristic, MutableSharedFlow<ByteArray>>>()

    val callback = object: BluetoothGattCallback() {
        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            // The listener is removed before use, so a later discovery on the same address does
            // not reach it. It receives the status whether or not discovery succeeded.
            val listener = connectingStateOnceListener.remove(gatt.device.address)
            listener?.onServicesDiscovered(gatt, status)
            if (status == BluetoothGatt.GATT_SUCCESS){
                SLog.d(category = LogCategory.BleConnector, message = "${gatt.device.address} services discovered.")
            }
        }

        // Only a success status drives the state handling below. Any other status counts as a
        // failure, whatever newState is.
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                when (newState) {
                    BluetoothProfile.STATE_DISCONNECTED -> {
                        SLog.d(category = LogCategory.BleConnector, message = "${gatt.device.address} disconnected, clearing local gatt resources.")
                        val listener = disconnectedListener.remove(gatt.device.address)
                        listener?.invoke()
                    }
                    BluetoothProfile.STATE_CONNECTING -> {
                        SLog.d(category = LogCategory.BleConnector, message = "${gatt.device.address} connecting.")
                    }
                    BluetoothProfile.STATE_CONNECTED -> {
                        SLog.d(category = LogCategory.BleConnector, message = "${gatt.device.address} connected, discovering services.")
                        // The discovery result arrives in onServicesDiscovered above, which
                        // completes the connecting listener.
                        gatt.discoverServices()
                    }
                    BluetoothProfile.STATE_DISCONNECTING -> {
                        SLog.d(category = LogCategory.BleConnector, message = "${gatt.device.address} disconnecting.")
                    }
                }
            } else {
                SLog.e(category = LogCategory.BleConnector, message = "error occur when connecting to ${gatt.device.address}, status: $status")
                // The disconnected listener runs first. The connecting listener then receives the
                // error status through onServicesDiscovered, so a caller waiting on the connection
                // sees the failure instead of waiting forever.
                val listener = disconnectedListener.remove(gatt.device.address)
                listener?.invoke()
                val servicesDiscoverListener = connectingStateOnceListener.remove(gatt.device.address)
                servicesDiscoverListener?.onServicesDiscovered(gatt, status)
            }
        }

        override fun onCharacteristicRead(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            status: Int
        ) {
            // A read result reaches only the listener registered for this device and
            // characteristic, and only once. If no listener is registered, the result is dropped.
            val readOnceListener = removeOnceInterceptorListener(gatt, characteristic)
            readOnceListener?.onCharacteristicRead(gatt, characteristic, status)
        }

        @Deprecated("Deprecated in Java")
        override fun onCharacteristicChanged(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic
        ) {
            // This overload takes the bytes from characteristic.value. The flow buffers values, so
            // tryEmit does not drop a value a subscriber cannot take immediately.
            observerFlows[gatt.device.address]?.get(characteristic)?.tryEmit(characteristic.value)
        }

        // Notifications are dropped for a characteristic with no flow from getDataSourceFlow. With
        // zero replay, a value emitted while nobody collects is not kept.
        override fun onCharacteristicChanged(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            value: ByteArray
        ) {
            observerFlows[gatt.device.address]?.get(characteristic)?.tryEmit(value)
        }

        override fun onCharacteristicWrite(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            status: Int
        ) {
            // Uses the same one-shot lookup as reads, so a pending read and a pending write on one
            // characteristic share a single slot.
            val writeOnceListener = removeOnceInterceptorListener(gatt, characteristic)
            writeOnceListener?.onCharacteristicWrite(gatt, characteristic, status)
        }
    }

    /**
     * Replaces any listener already set for the address. put returns the old listener, which is
     * then never called.
     */
    fun addDisconnectedListener(address: String, listener: () -> Unit) = disconnectedListener.put(address, listener)

    fun addConnectingStateOnceListener(address: String, listener: BluetoothGattCallback) = connectingStateOnceListener.put(address, listener)

    /**
     * Returns the listener it displaced, or null if the slot was empty.
     */
    fun addOnceInterceptorListener(gatt: BluetoothGatt, method: BluetoothGattCharacteristic, listener: BluetoothGattCallback): BluetoothGattCallback? {
        val hashCode = gatt.device.address.hashCode() + method.hashCode()
        return interceptOnceListener.put(hashCode, listener)
    }

    fun removeOnceInterceptorListener(gatt: BluetoothGatt, method: BluetoothGattCharacteristic): BluetoothGattCallback? {
        val hashCode = gatt.device.address.hashCode() + method.hashCode()
        return interceptOnceListener.remove(hashCode)
    }

    /**
     * Always returns a flow, never null despite the type, and repeated calls with the same address
     * and characteristic return the same flow. The unlimited extra buffer means tryEmit in the
     * callback never fails for lack of space.
     */
    fun getDataSourceFlow(deviceMac: String, method: BluetoothGattCharacteristic): MutableSharedFlow<ByteArray>? {
        return observerFlows.getOrPut(deviceMac) { ConcurrentHashMap() }.getOrPut(method) { MutableSharedFlow(extraBufferCapacity = Channel.UNLIMITED) }
    }
}

/*
 * Reads, writes and subscribes to notifications on a BLE peripheral, addressed by its MAC. The
 * connection comes from GattResourceManager.acquire, and ServiceType picks the characteristic.
 * Each read or write registers a one-shot callback with the injected GattService, starts the GATT
 * operation, and suspends until that callback resumes it or GattResourceManager.bleTimeout runs
 * out. Writes repeat while the wrapper's write buffer still holds data. Reads repeat until the
 * read buffer reports aggregated data, then either return the whole result or emit each chunk
 * through a flow. The isConnected extension checks the system's list of connected GATT devices
 * before every operation.
 */
package com.zalvono.svslib.bleconnector

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Build
import com.zalvono.svslib.bleconnector.SynoWifiCamServicesDefine.ServiceType
import com.zalvono.svslib.bleconnector.SynoWifiCamServicesDefine.ServiceType.Companion.getCharacteristic
import com.zalvono.svslib.bleconnector.SynoWifiCamServicesDefine.ServiceType.Companion.getConfDescriptor
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslibx.log.SLog
import java.io.IOException
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import org.koin.java.KoinJavaComponent.inject

class BLEConnector : TagName {
    /**
     * Resolved lazily through Koin on first use; every read, write and notification path in this
     * class registers its callbacks and issues its GATT calls through this one instance.
     */
    private val gattService: GattService by inject(GattService::class.java)

    /**
     * Returns a lambda that captures context and deviceMac, so callers pass only the ServiceType;
     * each call of the lambda builds a new cold flow.
     */
    fun partialResponseRead(context: Context, deviceMac: String) : suspend (ServiceType) -> Flow<ByteArray> = { type: ServiceType ->
        partialRespondRead(context, deviceMac, type)
    }

    /**
     * Same capturing pattern as partialResponseRead, but the lambda suspends until one complete
     * read result, or null, is available.
     */
    fun readWithTarget(context: Context, deviceMac: String) : suspend (ServiceType) -> ByteArray? {
        return { type: ServiceType ->
            read(context, deviceMac, type)
        }
    }

    /**
     * Captures context and deviceMac; the returned lambda yields false for any failed, timed-out
     * or disconnected write.
     */
    fun writeWithTarget(context: Context, deviceMac: String) : suspend (ServiceType, ByteArray) -> Boolean {
        return { type: ServiceType, data: ByteArray ->
            write(context, deviceMac, type, data)
        }
    }

    /**
     * Returns null when no connection or characteristic is found; a missing configuration
     * descriptor is only skipped, and local notification is still enabled before the shared flow
     * is requested.
     */
    suspend fun getDataSourceFlow(context: Context, deviceMac: String, characteristicType: ServiceType) : SharedFlow<ByteArray>? {
        val gatt = getGattConnection(deviceMac) ?: return null
        val characteristic = characteristicType.getCharacteristic(gatt) ?: return null
        characteristicType.getConfDescriptor(gatt)?.also { conf ->
            if (Build.VERSION.SDK_INT >= 33) {
                gatt.writeDescriptor(conf, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
            } else {
                conf.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                gatt.writeDescriptor(conf)
            }
        }
        gatt.setCharacteristicNotification(characteristic, true)
        return gattService.getDataSourceFlow(deviceMac, characteristic)
    }

    /**
     * forceRelease selects GattResourceManager.releaseImmediately instead of release.
     */
    suspend fun disconnect(deviceMac: String, forceRelease: Boolean = false) {
        if (forceRelease) {
            GattResourceManager.releaseImmediately(deviceMac)
        } else {
            GattResourceManager.release(deviceMac)
        }
    }

    private suspend fun getGattConnection(deviceMac: String): BluetoothGatt? {
        return GattResourceManager.acquire(deviceMac)
    }

    /**
     * A missing connection or characteristic is raised as IOException and, like
     * IllegalStateException, ends as false; the debug log runs even when the write itself returned
     * false.
     */
    suspend fun write(context: Context, deviceMac: String, type: ServiceType, value: ByteArray): Boolean {
        return try {
            val gatt = getGattConnection(deviceMac) ?: throw IOException("gatt connection is null")
            val characteristic = type.getCharacteristic(gatt) ?: throw IOException("characteristic not found")
            val char = BleCharacteristicWrapper(characteristic, value)
            val result = internalWrite(context, gatt, char)
            SLog.d(LogCategory.BleConnector, "data written. peripheral: $deviceMac, characteristic: ${type.javaClass.name}, dataSize: ${value.size}")
            result
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            false
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }

    private suspend fun internalWrite(context: Context, gatt: BluetoothGatt, char: BleCharacteristicWrapper): Boolean {
        // A timeout yields null, which becomes false when no further chunk is attempted.
        val result = withTimeoutOrNull(GattResourceManager.bleTimeout) {
            suspendCancellableCoroutine<Boolean> { continuation ->
                if (gatt.isConnected(context)) {
                    // The once-callback is registered before the write is issued, so a completion
                    // that arrives immediately still finds a listener to resume the continuation.
                    gattService.addReadWriteOnceCallback(gatt, char.characteristic, object : BluetoothGattCallback() {
                        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
                            continuation.resume(status == BluetoothGatt.GATT_SUCCESS)
                        }
                    })
                    gattService.write(gatt, char, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)
                } else {
                    // Resumes with false at once without sending anything, so a dropped link
                    // doesn't wait for the full timeout.
                    continuation.resume(false)
                }
            }
        }
        // keep writing chunks until the write buffer is drained
        return if (result == true && char.writeBuffer.hasNext) {
            internalWrite(context, gatt, char)
        } else {
            result ?: false
        }
    }

    suspend fun partialRespondRead(context: Context, deviceMac: String, type: ServiceType): Flow<ByteArray> {
        // Nothing connects until the flow is collected; acquisition and the reads then run on
        // Dispatchers.IO.
        return flow {
            try {
                val gatt = getGattConnection(deviceMac) ?: throw IOException("gatt connection is null")
                val characteristic = type.getCharacteristic(gatt) ?: throw IOException("characteristic not found")
                val char = BleCharacteristicWrapper(characteristic)
                internalRead(context, gatt, char, this)
            } catch (e: IOException) {
                e.printStackTrace()
                // Failures become a single zero-length chunk, so a collector can't tell them apart
                // from an empty read. A timeout or a non-success status inside internalRead ends
                // the flow with no emission at all.
                emit(byteArrayOf())
            }
        }.onEach { data ->
            SLog.d(LogCategory.BleConnector, "data partial read. peripheral: $deviceMac, characteristic: ${type.javaClass.name}, dataSize: ${data.size}")
        }.flowOn(Dispatchers.IO)
    }

    suspend fun read(context: Context, deviceMac: String, type: ServiceType): ByteArray? {
        return try {
            val gatt = getGattConnection(deviceMac) ?: throw IOException("gatt connection is null")
            val characteristic = type.getCharacteristic(gatt) ?: throw IOException("characteristic not found")
            val char = BleCharacteristicWrapper(characteristic)
            // A timeout or failure after some chunks returns an empty array here, not null; null
            // only comes from the IOException branch.
            val result = internalRead(context, gatt, char)
            SLog.d(LogCategory.BleConnector, "data read. peripheral: $deviceMac, characteristic: ${type.javaClass.name}, dataSize: ${result.size}")
            result
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    // emits every partial chunk until the read buffer reports the data as aggregated
    private suspend fun internalRead(context: Context, gatt: BluetoothGatt, char: BleCharacteristicWrapper, flow: FlowCollector<ByteArray>) {
        // On a timeout, a failed status or a disconnected device, this returns without emitting,
        // so the flow simply completes.
        val targetData = withTimeoutOrNull(GattResourceManager.bleTimeout) {
            suspendCancellableCoroutine<ReadBuffer?> { continuation ->
                if (gatt.isConnected(context)) {
                    gattService.addReadWriteOnceCallback(gatt, char.characteristic, object : BluetoothGattCallback() {
                        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
                            if (status == BluetoothGatt.GATT_SUCCESS) {
                                // A null characteristic value is appended as an empty chunk, and
                                // the same wrapper is reused on each recursion so its readBuffer
                                // accumulates.
                                char.readBuffer.read(characteristic.value ?: byteArrayOf())
                                continuation.resume(char.readBuffer)
                            } else {
                                continuation.resume(null)
                            }
                        }
                    })
                    gattService.read(gatt, char.characteristic)
                } else {
                    continuation.resume(null)
                }
            }
        }
        if (targetData == null)
            return
        flow.emit(targetData.getData())
        if (!targetData.isAggregated) {
            // Each recursion issues another GATT read on the same characteristic. For example,
            // data split into three chunks means three emissions and three reads.
            internalRead(context, gatt, char, flow)
        }
    }

    /**
     * Collects chunks by recursion until the buffer is aggregated; any timeout or failed status
     * partway through returns an empty array and drops the chunks already read.
     */
    private suspend fun internalRead(context: Context, gatt: BluetoothGatt, char: BleCharacteristicWrapper): ByteArray {
        val targetData = withTimeoutOrNull(GattResourceManager.bleTimeout) {
            suspendCancellableCoroutine<ReadBuffer?> { continuation ->
                if (gatt.isConnected(context)) {
                    gattService.addReadWriteOnceCallback(gatt, char.characteristic, object : BluetoothGattCallback() {
                        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
                            if (status == BluetoothGatt.GATT_SUCCESS) {
                                char.readBuffer.read(characteristic.value ?: byteArrayOf())
                                continuation.resume(char.readBuffer)
                            } else {
                                continuation.resume(null)
                            }
                        }
                    })
                    gattService.read(gatt, char.characteristic)
                } else {
                    continuation.resume(null)
                }
            }
        } ?: return byteArrayOf()
        return if (targetData.isAggregated)
            targetData.getData()
        else
            internalRead(context, gatt, char) ?: byteArrayOf()
    }
}

/**
 * True only when this connection's device address appears in the BluetoothManager list of devices
 * connected over the GATT profile.
 */
internal fun BluetoothGatt.isConnected(context: Context): Boolean {
    val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
    val connectedDevices = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT)
    val connectedDevice = connectedDevices.find { device ->
        device.address == getDevice().address
    }

    return connectedDevice != null
}

/*
 * Keeps a small pool of Bluetooth LE GATT connections keyed by MAC address, capped at Capacity
 * open entries. acquire reuses a live pooled connection or calls createConnection, which first
 * makes room by waiting on suggestRemoveQueue, then connects through the shared interceptor
 * callback and waits for service discovery. release only flags a connection idle and queues its
 * MAC as an eviction candidate, so the gatt stays open for reuse, while releaseImmediately
 * disconnects and closes it at once. The active flags in connectionMap and the MACs in the queue
 * are the state shared by these paths and by the disconnect listeners.
 */
package com.zalvono.svslib.bleconnector

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslibx.log.SLog
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.koin.java.KoinJavaComponent.inject

object GattResourceManager : TagName {
    /**
     * Compared with connectionMap.size, so once three MACs are held, a new connection waits until
     * one of them is evicted or drops.
     */
    private const val Capacity = 3

    val bleTimeout = 10.seconds

    private val connectTimeout = 10.seconds

    /**
     * Resolved through Koin on first use, and bluetoothManager is derived from it lazily, so Koin
     * must be started before the first call.
     */
    private val context by inject<Context>(Context::class.java)

    private val bluetoothManager by lazy { context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager }

    private val interceptor by inject<GattCallbackInterceptor>(GattCallbackInterceptor::class.java)

    /**
     * Guards the lookup in acquire and all of releaseImmediately; acquire lets it go before
     * createConnection runs, so a slow connect does not block lookups.
     */
    private val accessMutex = Mutex()

    /**
     * Serializes createConnection so two callers cannot both pass the capacity check or open two
     * gatts for the same MAC.
     */
    private val connectionMutex = Mutex()

    /**
     * key: device-mac
     * value: (bluetoothGatt, active flag)
     * Changed from coroutines and, when a device drops, from the Bluetooth binder thread.
     */
    private val connectionMap = ConcurrentHashMap<String, Pair<BluetoothGatt, AtomicBoolean>>()

    /**
     * the mac address in the channel;
     * the first is the one suggested to removed
     */
    private val suggestRemoveQueue = Channel<String>(Channel.UNLIMITED)

    /**
     * The returned [BluetoothGatt] should be release after connection usage.
     */
    suspend fun acquire(mac: String): BluetoothGatt? {
        // Returns the pooled gatt only if the system still reports it connected; a stale entry is
        // dropped and closed so createConnection starts fresh.
        val existedConnection = accessMutex.withLock {
            connectionMap[mac]?.let {
                val existedConnection = it.first
                return@let if (isConnected(existedConnection)) {
                    SLog.v(LogCategory.BleConnector, "find old connection: $mac")
                    // Marks the entry busy again, so an eviction that later reads this MAC from
                    // the queue skips it.
                    it.second.set(true)
                    existedConnection
                } else {
                    SLog.v(LogCategory.BleConnector, "find old connection: $mac, but disconnected")
                    connectionMap.remove(mac)
                    release(existedConnection)
                    null
                }
            }
        }

        return existedConnection ?: createConnection(mac)
    }

    /**
     * After [releaseImmediately], the connection should be a new one (cannot re-use old obj).
     */
    suspend fun releaseImmediately(mac: String) {
        // The entry leaves the map before the disconnect starts, so acquire cannot hand it out
        // while it closes; the disconnected listener closes the gatt and ends the wait.
        accessMutex.withLock {
            var pending: BluetoothGatt? = null
            // The wait for the disconnected callback is capped at connectTimeout (10 s). On
            // timeout the gatt is removed from the map and closed here.
            withTimeoutOrNull(connectTimeout) {
                suspendCancellableCoroutine<Unit> { continuation ->
                    connectionMap.remove(mac)?.let {
                        SLog.i(LogCategory.BleConnector, "disconnect: $mac")
                        val target = it.first
                        pending = target
                        interceptor.addDisconnectedListener(mac) {
                            release(target)
                            continuation.resume(Unit)
                        }

                        try {
                            it.second.set(false)
                            // Queued even though the entry is already gone;
                            // releaseOldestIdleConnection then reads a null flag for it and moves
                            // on.
                            suggestRemoveQueue.trySend(mac)
                        } catch (_: IllegalStateException) {
                            // ignore
                        }

                        target?.disconnect() ?: continuation.resume(Unit)
                    } ?: continuation.resume(Unit)
                }
            } ?: pending?.let { release(it) }

            // The pause runs while accessMutex is still held, so concurrent acquire calls wait it
            // out too.
            delay(0.5.seconds)
        }
    }

    /**
     * After [release], the connection should be a new one (cannot re-use old obj).
     */
    suspend fun release(mac: String) {
        // Leaves the gatt open: the entry stays reusable by acquire until an eviction picks this
        // MAC. A MAC not in the map is ignored.
        connectionMap[mac]?.let {
            it.second.set(false)
            suggestRemoveQueue.send(mac)
        }
    }

    private fun isConnected(gatt: BluetoothGatt): Boolean =
        bluetoothManager.getConnectionState(gatt.device, BluetoothProfile.GATT) == BluetoothProfile.STATE_CONNECTED

    private fun release(gatt: BluetoothGatt) {
        gatt.disconnect()
        gatt.close()
    }

    /**
     * Example: with A, B and C pooled and the queue holding A, connecting D finds size 3, reads A,
     * sees its flag false and closes A, leaving room for D.
     */
    private suspend fun checkToReleaseConnection() {
        if (connectionMap.size >= Capacity) {
            SLog.i(LogCategory.BleConnector, "reach limit, wait for disconnect")
            this@GattResourceManager.releaseOldestIdleConnection()
        }
    }

    private suspend fun releaseOldestIdleConnection() {
        // Suspends until some MAC is queued; while every pooled connection is busy and none is
        // released or dropped, this keeps waiting.
        val mac = suggestRemoveQueue.receive()
        SLog.d(LogCategory.BleConnector, "try to free connection of: $mac")
        // A MAC can be queued more than once or outlive its entry, so its flag is checked at the
        // moment it is read.
        when (connectionMap[mac]?.second?.get()) {
            true -> {
                SLog.d(LogCategory.BleConnector, "connection of $mac is still active")

                // Capacity-ed by active connection, retry.
                checkToReleaseConnection()
            }
            false -> {
                SLog.i(LogCategory.BleConnector, "ready to free connection of $mac")
                releaseImmediately(mac)
            }
            null -> {
                SLog.d(LogCategory.BleConnector, "connection of $mac not existed")

                checkToReleaseConnection()
            }
        }
    }

    @Suppress("DeferredResultUnused")
    private suspend fun createConnection(
        mac: String,
        failedRetry: Int = 10,
    ): BluetoothGatt? {
        connectionMutex.withLock {
            // Another caller may have connected this MAC while this one waited for
            // connectionMutex.
            connectionMap[mac]?.let {
                it.second.set(true)
                return it.first
            }

            checkToReleaseConnection()

            SLog.d(LogCategory.BleConnector, "create connection for: $mac")
            try {
                // A timeout or failed service discovery ends at once without retry; only a gatt
                // found disconnected after discovery leads to a retry.
                val result = internalConnect(mac) ?: return null
                if (isConnected(result)) {
                    // Runs when the device drops: the entry leaves the pool and is closed, and its
                    // MAC is queued so a waiting eviction wakes up.
                    interceptor.addDisconnectedListener(mac) {
                        connectionMap.remove(mac)?.let { entry ->
                            entry.second.set(false)
                            release(entry.first)
                            suggestRemoveQueue.trySend(mac)
                        }
                    }
                    connectionMap[mac] = result to AtomicBoolean(true)
                    SLog.i(LogCategory.BleConnector, "connected: $mac")
                    return result
                } else {
                    SLog.d(LogCategory.BleConnector, "connection lost: $mac")
                    release(result)
                }
            } catch (e: Exception) {
                SLog.e(LogCategory.BleConnector, "Failed to create connection for: $mac", e)
                return null
            }
        }

        // With the default of 10 this allows at most ten attempts with nine one-second pauses
        // between them.
        if (failedRetry <= 1) {
            SLog.i(LogCategory.BleConnector, "$mac -> connection failed, stop retry")
            return null
        }

        SLog.i(LogCategory.BleConnector, "$mac -> connection failed, retrying")
        delay(1.seconds)
        // The retry runs after connectionMutex is let go, so other MACs can connect during the
        // pause.
        return createConnection(mac, failedRetry - 1)
    }

    @SuppressLint("MissingPermission")
    private suspend fun internalConnect(deviceMac: String): BluetoothGatt? =
        withTimeoutOrNull(connectTimeout) {
            suspendCancellableCoroutine<BluetoothGatt?> { continuation ->
                SLog.d(LogCategory.BleConnector, "connect to: $deviceMac")
                val listener = object : BluetoothGattCallback() {
                    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
                        when (status) {
                            BluetoothGatt.GATT_SUCCESS -> {
                                SLog.d(LogCategory.BleConnector, "onServiceDiscovered")
                                continuation.resume(gatt)
                            }
                            else -> {
                                SLog.e(LogCategory.BleConnector, "failed to connect to $deviceMac: $status")
                                release(gatt)
                                continuation.resume(null)
                            }
                        }
                    }
                }

                // Registered before connectGatt, since the connect attempt delivers its callbacks
                // through interceptor.callback.
                interceptor.addConnectingStateOnceListener(deviceMac, listener)

                // A device the system already lists as GATT-connected for this MAC is used when
                // present, otherwise one is built from the address; autoConnect is false, so this
                // is a direct connect over LE.
                val gatt = (
                    bluetoothManager.getConnectedDevices(BluetoothProfile.GATT)
                        .find { it.address == deviceMac }
                        ?: bluetoothManager.adapter.getRemoteDevice(deviceMac)
                ).connectGatt(
                    context,
                    false,
                    interceptor.callback,
                    BluetoothDevice.TRANSPORT_LE,
                )
                continuation.invokeOnCancellation { gatt?.let { release(it) } }
            }
        }
}

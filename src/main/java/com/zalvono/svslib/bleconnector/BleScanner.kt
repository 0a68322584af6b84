/*
 * Scans for BLE devices while a lifecycle owner is resumed and publishes each result through one
 * shared flow. The scan callback pushes results into a buffered shared flow.
 * searchDeviceWithLifecycleFlow gives callers a lifecycle-bound view of that flow and wires resume
 * to startScan and pause to stopScan. stopScan does not stop at once: it watches the flow's
 * subscriber count and calls stopScanImmediately only after the count has stayed at zero for
 * bleStopScanningDelay. The adapter turning off also calls stopScanImmediately, and the two
 * synchronized methods share isScanning and the registered flag.
 */
package com.zalvono.svslib.bleconnector

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslibx.log.SLog
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlin.time.Duration.Companion.seconds

internal object BleScanner : TagName {

    /**
     * Request code callers can pass when asking for the permissions returned by
     * getBluetoothPermissions.
     */
    const val BLE_PERMISSION_REQUEST_CODE = 5

    @VisibleForTesting
    internal val bleStopScanningDelay = 30.seconds

    /**
     * Set when the adapter-state receiver is registered, so stopScanImmediately unregisters it at
     * most once per registration.
     */
    private val registered = AtomicBoolean(false)

    /**
     * Read and written only inside the synchronized startScan and stopScanImmediately, which keeps
     * a second startScan from starting a duplicate scan.
     */
    private var isScanning: Boolean = false

    private var delayStopWatcher: Job? = null

    /**
     * With no replay and DROP_OLDEST, tryEmit never fails or suspends: results with no subscriber
     * are discarded, and with 20 unread results buffered, the next one pushes out the oldest.
     */
    private val scannedResultFlow = MutableSharedFlow<ScanResult>(
        extraBufferCapacity = 20,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            super.onScanResult(callbackType, result)
            scannedResultFlow.tryEmit(result)
        }

        override fun onBatchScanResults(results: MutableList<ScanResult>) {
            super.onBatchScanResults(results)
            results.forEach { scannedResultFlow.tryEmit(it) }
        }
    }

    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent?.action == BluetoothAdapter.ACTION_STATE_CHANGED) {
                val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
                if (state == BluetoothAdapter.STATE_OFF) {
                    stopScanImmediately(context)
                }
            }
        }
    }

    /**
     * From API 31 the runtime scan and connect permissions are needed, while older versions also
     * need fine location to receive scan results.
     */
    fun getBluetoothPermissions(): Array<String> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
    } else {
        arrayOf(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION)
    }

    fun isBleOnAndEnabled(context: Context) = getAdapter(context)?.isEnabled == true

    /**
     * True only when every permission in the platform-specific list is granted.
     */
    fun isAllBlePermissionGranted(context: Context) = getBluetoothPermissions().all {
        context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Starts scanning when the lifecycle is resumed and schedules an idle stop when it is paused.
     */
    fun searchDeviceWithLifecycleFlow(context: Context, lifecycleOwner: LifecycleOwner, scanFilter: ScanFilter? = null): Flow<ScanResult> {
        // flowWithLifecycle collects upstream only while RESUMED, so subscriptionCount falls when
        // the owner pauses, which is what the idle stop in stopScan watches.
        val flow = scannedResultFlow.asSharedFlow()
            .flowWithLifecycle(
                lifecycle = lifecycleOwner.lifecycle,
                minActiveState = Lifecycle.State.RESUMED
            )
        val lifecycleEventObserver = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                startScan(context, scanFilter)
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                stopScan(context)
            }
        }
        // A newly added observer is brought up to the current state, so an owner that is already
        // resumed gets ON_RESUME and starts the scan immediately.
        lifecycleOwner.lifecycle.addObserver(lifecycleEventObserver)

        return flow
    }

    @SuppressLint("MissingPermission")
    @Synchronized
    private fun startScan(context: Context, scanFilter: ScanFilter?) {

        if (isScanning) {
            SLog.i(LogCategory.BleConnector, "already scanning")

            return
        }

        if (!isAllBlePermissionGranted(context)) {
            SLog.i(LogCategory.BleConnector, "ble permission not granted")

            return
        }

        if (!isBleOnAndEnabled(context)) {
            SLog.i(LogCategory.BleConnector, "ble disabled")

            return
        }

        // The receiver-flags overload is only available from API 33, so older versions use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.applicationContext.registerReceiver(broadcastReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED), Context.RECEIVER_NOT_EXPORTED)
            registered.set(true)
        } else {
            context.applicationContext.registerReceiver(broadcastReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
            registered.set(true)
        }

        // An empty filter list makes the scanner report every advertising device.
        val filters: MutableList<ScanFilter> = scanFilter?.let { mutableListOf(it) } ?: mutableListOf()
        getAdapter(context)?.bluetoothLeScanner?.startScan(
            filters,
            ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(),
            scanCallback
        )

        isScanning = true
    }

    private fun stopScan(context: Context) {
        if (delayStopWatcher?.isActive != true) {
            val appContext = context.applicationContext
            // subscriptionCount never completes, so once launched this watcher stays active and
            // the isActive check above makes later pauses reuse it.
            delayStopWatcher = GlobalScope.async {
                scannedResultFlow.subscriptionCount
                    .map { count -> count == 0 }
                    .collectLatest { shouldStopScan ->
                        if (shouldStopScan) {
                            // collectLatest cancels this wait when the count changes, so a
                            // subscriber returning 10 seconds into the 30-second delay prevents
                            // the stop.
                            delay(bleStopScanningDelay)
                            SLog.i(LogCategory.BleConnector, "scanning idle timeout")
                            stopScanImmediately(appContext)
                        }
                    }
            }
        }
    }

    @SuppressLint("MissingPermission")
    @Synchronized
    internal fun stopScanImmediately(context: Context) {
        // getAndSet lets exactly one of the receiver path and the idle-timeout path unregister,
        // avoiding a second unregisterReceiver call.
        if (registered.getAndSet(false)) {
            context.unregisterReceiver(broadcastReceiver)
        }

        SLog.i(LogCategory.BleConnector, "stopping scan")
        getAdapter(context)?.bluetoothLeScanner?.stopScan(scanCallback)
        isScanning = false
    }

    private fun getAdapter(context: Context): BluetoothAdapter? =
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
}

package com.zalvono.dscam.camera.add.wireless

import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Build
import com.zalvono.svslib.bleconnector.BleScanner
import com.zalvono.svslib.core.util.SVSSystemSettingsUtils
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Tells whether Bluetooth search can run, and if not, why.
 */
interface BleStateProvider {
    val bleState: MutableStateFlow<BleState>

    /**
     * Reads the permissions, the adapter and, before Android 12 (where a BLE scan needs location),
     * the location switch into [bleState].
     */
    fun updateBleState(context: Context) {
        bleState.value = when {
            !BleScanner.isAllBlePermissionGranted(context) -> BleState.NoPermission
            context.getSystemService(BluetoothManager::class.java)?.adapter == null -> BleState.NoBLE
            !BleScanner.isBleOnAndEnabled(context) -> BleState.Off
            Build.VERSION.SDK_INT < Build.VERSION_CODES.S && !SVSSystemSettingsUtils.isLocationEnabled(context) -> BleState.LegacyLocationOff
            else -> BleState.Normal
        }
    }

    enum class BleState {
        Normal,
        NoPermission,
        LegacyLocationOff,
        NoBLE,
        Off,
    }
}

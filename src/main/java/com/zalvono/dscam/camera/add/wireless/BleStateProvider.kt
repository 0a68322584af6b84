package com.zalvono.dscam.camera.add.wireless

import android.bluetooth.BluetoothManager
import android.content.Context
import android.location.LocationManager
import android.os.Build
import com.zalvono.svslib.bleconnector.BleScanner
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Tells whether Bluetooth search can run, and if not, why.
 */
interface BleStateProvider {
    val bleState: MutableStateFlow<BleState>

    /**
     * Reads the phone's Bluetooth state: no adapter, missing permissions, location off (needed for
     * scanning before Android 12), Bluetooth off, else Normal.
     */
    fun updateBleState(context: Context) {
        val adapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        bleState.value = when {
            adapter == null -> BleState.NoBLE
            !BleScanner.isAllBlePermissionGranted(context) -> BleState.NoPermission
            Build.VERSION.SDK_INT < Build.VERSION_CODES.S && locationManager?.isLocationEnabled != true -> BleState.LegacyLocationOff
            !BleScanner.isBleOnAndEnabled(context) -> BleState.Off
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

package com.zalvono.dscam.camera.add.wireless

import kotlinx.coroutines.flow.StateFlow

/**
 * Tells whether Bluetooth search can run, and if not, why.
 */
interface BleStateProvider {
    val bleState: StateFlow<BleState>

    enum class BleState {
        Normal,
        NoPermission,
        LegacyLocationOff,
        NoBLE,
        Off,
    }
}

package com.zalvono.bee.cam.ui.main.model

/**
 * State of this device's id at the signed-in station.
 */
sealed interface DeviceIdState {
    data object Empty : DeviceIdState
    data object Loading : DeviceIdState
    data class Error(val exception: Throwable) : DeviceIdState
    data class Ready(val deviceId: String) : DeviceIdState
}

/*
 * Immutable values the device info screen renders; isUpgradeCheckLoading hides the power menu.
 */
package com.zalvono.sylibx.beestation.settings.ui.device

data class DeviceInfoUiState(
    val isUpgradeCheckLoading: Boolean,
    val snakeBarMessageRes: Int?,
    val deviceName: String,
    val deviceModel: String,
    val deviceImageUrl: String,
)

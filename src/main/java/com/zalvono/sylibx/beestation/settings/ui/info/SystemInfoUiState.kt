/*
 * Holds one immutable snapshot of system information state: loading, failure and refresh flags,
 * device identity, network, time, beep details and an optional running action number.
 */
package com.zalvono.sylibx.beestation.settings.ui.info

/**
 * Only runningAction has a default (null), so every other field must be given at construction, and
 * copy returns a new snapshot with only the named fields changed.
 */
data class SystemInfoUiState(
    val isLoading: Boolean,
    val loadFailed: Boolean,
    val muteFailed: Boolean,
    val isRefreshing: Boolean,
    val isPullRefreshEnable: Boolean,
    val deviceName: String,
    val deviceModel: String,
    val serialNumber: String,
    val capacity: String,
    val currentBeeStationOSVersion: String,
    val hostName: String,
    val hddHibernation: Boolean,
    val isBeeping: Boolean,
    val beepReasons: List<BeepReason>,
    val undefineBeepReasons: List<String>,
    val ipAddress: String,
    val macAddress: String,
    val timezone: String,
    val time: String,
    val isEnablePowerAction: Boolean,
    val runningAction: Int? = null,
)

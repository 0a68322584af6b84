/*
 * Immutable screen snapshot for firmware update settings: progress flags, button enablement and
 * version label text.
 */
package com.zalvono.bee.cam.ui.firmware.update.setting

data class FirmwareUpdateSettingUiState(
    val isLoading: Boolean,
    val isProcessing: Boolean,
    val isAutoUpdateEnable: Boolean,
    val isUpdateNowEnable: Boolean,
    val isNewVersion: Boolean,
    val version: String,
)

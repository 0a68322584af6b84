/*
 * Defines the state read by the device info, system info and beep reasons destinations, bundling
 * their sub-states with an optional target NavItem and dialog.
 */
package com.zalvono.sylibx.beestation.settings.ui.settings

import androidx.annotation.StringRes
import com.zalvono.sylibx.beestation.settings.ui.device.DeviceInfoUiState
import com.zalvono.sylibx.beestation.settings.ui.info.SystemInfoUiState

data class SystemSettingUiState(
    val deviceInfoUiState: DeviceInfoUiState,

    val systemInfoUiState: SystemInfoUiState,

    val navigateToScreen: NavItem?,

    val messageDialog: MessageDialog?
) {
    /**
     * Both fields are string resource ids, so the consumer must resolve them against resources
     * before showing the dialog.
     */
    data class MessageDialog(
        @StringRes val titleResId: Int,
        @StringRes val messageResId: Int
    )
}

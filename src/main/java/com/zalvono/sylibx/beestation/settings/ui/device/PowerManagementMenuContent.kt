package com.zalvono.sylibx.beestation.settings.ui.device

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.zalvono.sylibx.beestation.settings.ui.settings.PowerManagementMenu

// Top bar actions; the power menu is hidden while an upgrade check is running.
internal fun powerManagementMenuContent(
    uiState: DeviceInfoUiState,
    isPowerManagementMenuEnable: Boolean,
    onRebootClick: () -> Unit,
    onShutDownClick: () -> Unit
): @Composable RowScope.() -> Unit = {
    if (uiState.isUpgradeCheckLoading.not()) {
        // Arguments are positional, so they must stay in PowerManagementMenu's order: the enable
        // flag, the reboot callback, then the shutdown callback.
        PowerManagementMenu(
            isPowerManagementMenuEnable,
            onRebootClick,
            onShutDownClick
        )
    }
}

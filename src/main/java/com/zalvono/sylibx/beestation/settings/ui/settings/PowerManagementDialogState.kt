/*
 * Represents the power dialog state: hidden, or shutdown or reboot carrying the device name.
 */
package com.zalvono.sylibx.beestation.settings.ui.settings

sealed class PowerManagementDialogState {
    data object Hidden : PowerManagementDialogState()
    data class ShutDown(val deviceName: String) : PowerManagementDialogState()
    data class Reboot(val deviceName: String) : PowerManagementDialogState()
}

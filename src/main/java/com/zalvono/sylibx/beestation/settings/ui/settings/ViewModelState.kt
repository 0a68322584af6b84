/*
 * Holds the settings screen's view-model flags as an immutable value and combines them with a
 * SystemInfoModel into a SystemSettingUiState made of a device-info part and a system-info part.
 * Loading, failure, action, snackbar, navigation and dialog values come from this state, while
 * device details, network data, time and beep status come from the model. Default supplies the
 * starting values.
 */
package com.zalvono.sylibx.beestation.settings.ui.settings

import androidx.annotation.StringRes
import com.zalvono.sylibx.beestation.settings.ui.device.DeviceInfoUiState
import com.zalvono.sylibx.beestation.settings.ui.info.SystemInfoModel
import com.zalvono.sylibx.beestation.settings.ui.info.SystemInfoUiState
import com.zalvono.sylibx.beestation.settings.utils.Utils

/**
 * Defaults start with the upgrade check loading and power actions enabled, and with no snackbar
 * message, running action, navigation target or dialog.
 */
data class ViewModelState(
    val isUpgradeCheckLoading: Boolean = true,
    val isLoading: Boolean = false,
    val loadFailed: Boolean = false,
    val muteFailed: Boolean = false,
    val isEnablePowerAction: Boolean = true,
    val snakeBarMessageRes: Int? = null,
    val runningAction: Int? = null,
    val navItem: NavItem? = null,
    val messageDialog: MessageDialog? = null,
) {
    /**
     * Both ids are string resources; toUiState copies them field by field into
     * SystemSettingUiState.MessageDialog.
     */
    data class MessageDialog(@StringRes val titleResId: Int, @StringRes val messageResId: Int)

    /**
     * Builds a fresh UI state on every call. hddHibernation becomes a flag that is true only for
     * the value 20, so 20 gives true and any other value gives false.
     */
    fun toUiState(systemInfoModel: SystemInfoModel): SystemSettingUiState {
        /**
         * The raw capacity value from the model is turned into a display string before it goes
         * into the UI state.
         */
        val capacityStr = Utils.getCapacityStringByBytes(systemInfoModel.capacity)
        val beepReasons = systemInfoModel.beeAlert.matchedBeepReasons
        val unknownBeepReasons = systemInfoModel.beeAlert.unknownReasons

        /**
         * One isLoading flag drives three fields: when it is true, isLoading and isRefreshing are
         * true and isPullRefreshEnable is false, so pull-to-refresh is off during a load.
         * isBeeping is the negation of beeAlert.isNormalStatus.
         */
        return SystemSettingUiState(
            deviceInfoUiState = DeviceInfoUiState(
                isUpgradeCheckLoading = isUpgradeCheckLoading,
                snakeBarMessageRes = snakeBarMessageRes,
                deviceName = systemInfoModel.deviceName,
                deviceModel = systemInfoModel.deviceModel,
                deviceImageUrl = systemInfoModel.deviceImageUrl,
            ),
            systemInfoUiState = SystemInfoUiState(
                isLoading = isLoading,
                loadFailed = loadFailed,
                muteFailed = muteFailed,
                isRefreshing = isLoading,
                isPullRefreshEnable = !isLoading,
                deviceName = systemInfoModel.deviceName,
                deviceModel = systemInfoModel.deviceModel,
                serialNumber = systemInfoModel.serialNumber,
                capacity = capacityStr,
                currentBeeStationOSVersion = systemInfoModel.currentBeeStationOSVersion,
                hostName = systemInfoModel.hostName,
                hddHibernation = isSleepMode(systemInfoModel.hddHibernation),
                isBeeping = !systemInfoModel.beeAlert.isNormalStatus,
                beepReasons = beepReasons,
                undefineBeepReasons = unknownBeepReasons,
                ipAddress = systemInfoModel.ipAddress,
                macAddress = systemInfoModel.macAddress,
                timezone = systemInfoModel.timezone,
                time = systemInfoModel.time,
                isEnablePowerAction = isEnablePowerAction,
                runningAction = runningAction,
            ),
            navigateToScreen = navItem,
            messageDialog = messageDialog?.let {
                // A null messageDialog stays null in the UI state; otherwise it is mapped to the
                // UI-side dialog type.
                SystemSettingUiState.MessageDialog(
                    titleResId = it.titleResId,
                    messageResId = it.messageResId,
                )
            },
        )
    }

    // 20: Sleep mode
    private fun isSleepMode(mode: Long) = mode == 20L

    companion object {
        /**
         * A single shared instance built from the constructor defaults, which can be reused
         * because the class is immutable.
         */
        val Default = ViewModelState()
    }
}

/*
 * Holds the device list screen's loading, refreshing, navigation and re-auth dialog flags, and
 * combines them with a device list and hint texts into one UI state. toUiState picks between three
 * results: Loading, NoDevice, or a Devices list. Every result carries autoNavigateRoute and the
 * dialog flag unchanged. Default starts in the loading state.
 */
package com.zalvono.sylibx.beestation.push.presentation.ui.devicelist

import com.zalvono.sylibx.beestation.push.data.extension.identifier
import com.zalvono.sylibx.beestation.push.presentation.navigation.NotificationRoute

internal data class ViewModelState(
    val isLoading: Boolean,
    val isRefreshing: Boolean,
    val autoNavigateRoute: NotificationRoute?,
    /** Whether the page shows the re-auth dialog. */
    val shouldShowReAuthDialog: Boolean,
) {

    /**
     * Checks run in order: loading first, then an empty list, then the populated case. Each hint
     * only reaches the state that uses it.
     */
    fun toUiState(
        devices: List<Device>,
        customHint: CharSequence?,
        customEmptyHint: CharSequence?
    ): NotificationDeviceListUiState {
        // Loading wins even when devices is non-empty, so the cached list stays hidden until
        // loading clears.
        if (isLoading) {
            return NotificationDeviceListUiState.Loading(
                autoNavigateRoute = autoNavigateRoute,
                isReAuthDialogVisible = shouldShowReAuthDialog
            )
        }

        // Only customEmptyHint is passed here; customHint is dropped for an empty list.
        if (devices.isEmpty()) {
            return NotificationDeviceListUiState.DeviceList.NoDevice(
                isRefreshing = isRefreshing,
                autoNavigateRoute = autoNavigateRoute,
                isReAuthDialogVisible = shouldShowReAuthDialog,
                customEmptyHint = customEmptyHint
            )
        }

        // The footer is appended after every device row, so three devices give four items.
        val items = devices.map(::createItemDevice) + NotificationDeviceListUiState.DeviceList.Devices.Item.Footer
        return NotificationDeviceListUiState.DeviceList.Devices(
            items = items,
            isRefreshing = isRefreshing,
            autoNavigateRoute = autoNavigateRoute,
            isReAuthDialogVisible = shouldShowReAuthDialog,
            customHint = customHint
        )
    }

    /**
     * Maps one Device into a list row whose text fields are ready to display.
     */
    private fun createItemDevice(
        device: Device
    ): NotificationDeviceListUiState.DeviceList.Devices.Item.Device {
        // The string templates turn name and sn into Strings whatever their declared types.
        val deviceName = "${device.station.name}"
        val serialNumber = "${device.station.sn}"
        // A device whose pairing failures exceeded the limit shows the exclamation mark.
        val isPairing = device.isPairFailedExceeded
        val isNewMessageIndicatorVisible = device.unreadMessageCount > 0
        // Counts above 99 are capped in the text, so 5 gives "5", 99 gives "99" and 100 gives
        // "99+". A count of 0 still yields "0", but the indicator is hidden.
        val unreadMessageCount = when {
            device.unreadMessageCount > 99 -> MAX_NEW_MESSAGE_COUNT_TEXT
            else -> "${device.unreadMessageCount}"
        }
        return NotificationDeviceListUiState.DeviceList.Devices.Item.Device(
            stationID = device.station.identifier,
            name = deviceName,
            sn = serialNumber,
            isExclamationVisible = isPairing,
            isNewMessageCountVisible = isNewMessageIndicatorVisible,
            newMessageCountText = unreadMessageCount,
        )
    }

    companion object {

        private const val MAX_NEW_MESSAGE_COUNT_TEXT = "99+"

        /**
         * Because isLoading is true, the first toUiState call returns Loading whatever devices it
         * is given.
         */
        val Default = ViewModelState(
            isLoading = true,
            isRefreshing = false,
            autoNavigateRoute = null,
            shouldShowReAuthDialog = false,
        )
    }
}

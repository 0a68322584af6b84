/*
 * Models every state the notification device list screen can be in, as a closed hierarchy that a
 * `when` can match exhaustively. Every state carries an optional auto-navigation route and the
 * re-auth dialog flag, so these can be read without knowing the concrete state. Loading stands
 * apart from DeviceList, which adds a refreshing flag. DeviceList splits into Devices, with its
 * row items, and NoDevice, with an optional empty hint.
 */
package com.zalvono.sylibx.beestation.push.presentation.ui.devicelist

import com.zalvono.sylibx.beestation.push.presentation.navigation.NotificationRoute

sealed class NotificationDeviceListUiState {
    /**
     * Declared on the base type so any state, loading or loaded, exposes it without a type check.
     */
    abstract val autoNavigateRoute: NotificationRoute?

    abstract val isReAuthDialogVisible: Boolean

    /**
     * Device list loading state
     */
    data class Loading(
        override val autoNavigateRoute: NotificationRoute?,
        override val isReAuthDialogVisible: Boolean,
    ) : NotificationDeviceListUiState()

    /**
     * Device list loaded state, with or without devices
     */
    sealed class DeviceList : NotificationDeviceListUiState() {
        abstract override val autoNavigateRoute: NotificationRoute?

        abstract override val isReAuthDialogVisible: Boolean

        abstract val isRefreshing: Boolean

        /**
         * Device list not empty state
         */
        data class Devices(
            val items: List<Item>,
            override val isRefreshing: Boolean,
            override val autoNavigateRoute: NotificationRoute?,
            override val isReAuthDialogVisible: Boolean,
            val customHint: CharSequence?
        ) : DeviceList() {
            /**
             * Sealed so a row list can mix Device rows with the single Footer object and still be
             * matched exhaustively.
             */
            sealed class Item {
                data class Device(
                    val stationID: String,
                    val name: String,
                    val sn: String,
                    val isExclamationVisible: Boolean,
                    val isNewMessageCountVisible: Boolean,
                    val newMessageCountText: String,
                ) : Item()

                data object Footer : Item()
            }
        }

        /**
         * No any device state
         */
        data class NoDevice(
            override val isRefreshing: Boolean,
            override val autoNavigateRoute: NotificationRoute?,
            override val isReAuthDialogVisible: Boolean,
            val customEmptyHint: CharSequence?
        ) : DeviceList()
    }
}

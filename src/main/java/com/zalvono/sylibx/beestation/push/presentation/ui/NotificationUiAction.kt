package com.zalvono.sylibx.beestation.push.presentation.ui

import com.zalvono.sylibx.beestation.push.presentation.navigation.NotificationRoute

sealed class NotificationUiAction {
    /**
     * Stays in the state until uiActionHandled clears it, so it is delivered once.
     */
    data class Navigate(val route: NotificationRoute) : NotificationUiAction()

    /**
     * Asks the UI to refresh the device list.
     */
    data object RefreshDeviceList : NotificationUiAction()
}

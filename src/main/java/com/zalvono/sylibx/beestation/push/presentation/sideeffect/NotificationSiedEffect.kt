/*
 * Turns navigation and UI actions into Compose side effects: one effect reports which notification
 * route the current back-stack entry shows, and the other runs a pending UI action, then reports
 * it handled.
 */
package com.zalvono.sylibx.beestation.push.presentation.sideeffect

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.toRoute
import com.zalvono.sylibx.beestation.push.presentation.navigation.NotificationRoute
import com.zalvono.sylibx.beestation.push.presentation.ui.NotificationUiAction

@Composable
fun observeNotificationRoute(
    entry: NavBackStackEntry?,
    onObserve: (NotificationRoute) -> Unit,
) {
    val destination = entry?.destination
    val route = destination?.route
    // The effect is keyed on the route string, so it reruns only when the destination changes; a
    // null entry or route does nothing.
    LaunchedEffect(route) {
        route ?: return@LaunchedEffect
        // Any destination outside NotificationRoute throws, so only entries from the notification
        // graph may be passed.
        when {
            destination.hasRoute(NotificationRoute.Settings::class) -> onObserve(entry.toRoute<NotificationRoute.Settings>())
            destination.hasRoute(NotificationRoute.DeviceList::class) -> onObserve(entry.toRoute<NotificationRoute.DeviceList>())
            destination.hasRoute(NotificationRoute.History::class) -> onObserve(entry.toRoute<NotificationRoute.History>())
            else -> error("Unknown route: $route in observeNotificationRoute()")
        }
    }
}

@Composable
fun handleNotificationUiAction(
    action: NotificationUiAction?,
    onNavigate: (NotificationRoute) -> Unit,
    onRefreshDeviceList: () -> Unit,
    onHandled: () -> Unit,
) {
    LaunchedEffect(action) {
        action ?: return@LaunchedEffect
        when (action) {
            is NotificationUiAction.Navigate -> {
                onNavigate(action.route)
            }

            is NotificationUiAction.RefreshDeviceList -> {
                onRefreshDeviceList()
            }
        }
        // onHandled runs after either branch so the caller can clear the action.
        onHandled()
    }
}

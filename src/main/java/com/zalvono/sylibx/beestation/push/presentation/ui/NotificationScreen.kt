/*
 * Builds the notification feature's UI: a Scaffold with a snackbar host wraps a NavHost holding
 * settings, device-list and history routes, each backed by its own view model. The top-level view
 * model supplies the start destination and pending UI actions, and this screen reports every
 * current route back to it. Requested navigations are performed and then acknowledged through
 * uiActionHandled. Back and done callbacks pop the shared back stack and finish the activity when
 * nothing is left to pop, while the device-list view model can also request a navigation that is
 * performed and acknowledged.
 */
package com.zalvono.sylibx.beestation.push.presentation.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material.Scaffold
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute

import com.zalvono.sylibx.beestation.push.data.extension.identifier
import com.zalvono.sylibx.beestation.push.presentation.component.snackbar.SnackbarHost
import com.zalvono.sylibx.beestation.push.presentation.component.snackbar.SnackbarHostChannel
import com.zalvono.sylibx.beestation.push.presentation.component.snackbar.rememberSnackbarHostChannel
import com.zalvono.sylibx.beestation.push.presentation.navigation.NotificationRoute
import com.zalvono.sylibx.beestation.push.presentation.sideeffect.handleNotificationUiAction
import com.zalvono.sylibx.beestation.push.presentation.sideeffect.observeInitialVisit
import com.zalvono.sylibx.beestation.push.presentation.sideeffect.observeNotificationRoute
import com.zalvono.sylibx.beestation.push.presentation.ui.devicelist.NotificationDeviceListScreen
import com.zalvono.sylibx.beestation.push.presentation.ui.devicelist.NotificationDeviceListViewModel
import com.zalvono.sylibx.beestation.push.presentation.ui.history.NotificationHistoryScreen
import com.zalvono.sylibx.beestation.push.presentation.ui.history.NotificationHistoryViewModel
import com.zalvono.sylibx.beestation.push.presentation.ui.settings.NotificationSettingsScreen
import com.zalvono.sylibx.beestation.push.presentation.ui.settings.NotificationSettingsViewModel

@Composable
fun NotificationScreen(
    notificationViewModel: NotificationViewModel,
    notificationSettingsViewModel: NotificationSettingsViewModel,
    notificationDeviceListViewModel: NotificationDeviceListViewModel,
    notificationHistoryViewModel: NotificationHistoryViewModel,
    onFinishActivity: () -> Unit,
    onOpenAppNotificationSettings: () -> Unit,
    onUpdateBSMDialogGoToUpdateClick: () -> Unit
) {
    // One controller is remembered for the whole composable, so the back stack survives
    // recomposition; the entry state below is read both for route reporting here and for load
    // triggers inside the host.
    val navController = rememberNavController()
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val notificationUiState by notificationViewModel.uiState.collectAsState()
    // The channel is shared in two directions: its host state renders messages in the Scaffold,
    // and the settings screen pushes messages into it through send.
    val snackbarHostChannel = rememberSnackbarHostChannel()

    Scaffold(
        modifier = Modifier
            .background(color = MaterialTheme.colorScheme.background)
            .safeDrawingPadding(),
        snackbarHost = {
            SnackbarHost(snackbarHostState = snackbarHostChannel.snackbarHostState)
        }
    ) { _ ->
        val onBackClick = {
            if (!navController.popBackStack()) {
                // popBackStack returns false when no entry could be popped, so a back press on the
                // last remaining screen closes the activity instead of doing nothing.
                onFinishActivity()
            }
        }
        // Done behaves differently depending on whether Settings is stacked below: with Settings
        // absent the activity finishes at once; with a stack of Settings then History, one pop
        // returns to Settings and nothing else happens.
        val onDoneClick = {
            when {
                !isRouteInBackStack(navController, NotificationRoute.Settings) -> {
                    onFinishActivity()
                }
                // This branch pops as a side effect of evaluating the condition, so the pop
                // happens whether or not the activity is then finished.
                !navController.popBackStack() -> {
                    onFinishActivity()
                }
                else -> {
                    //do nothing
                }
            }
        }

        NotificationNavHost(
            controller = navController,
            channel = snackbarHostChannel,
            notificationViewModel = notificationViewModel,
            notificationSettingsViewModel = notificationSettingsViewModel,
            notificationDeviceListViewModel = notificationDeviceListViewModel,
            notificationHistoryViewModel = notificationHistoryViewModel,
            onBackClick = onBackClick,
            onDoneClick = onDoneClick,
            onOpenAppNotificationSettings = onOpenAppNotificationSettings,
            onUpdateBSMDialogGoToUpdateClick = onUpdateBSMDialogGoToUpdateClick
        )
    }

    // Every change of the back-stack entry passes its route to the view model, keeping its current
    // destination in step with the controller.
    observeNotificationRoute(navBackStackEntry) { route ->
        notificationViewModel.setCurrentDestination(route)
    }

    // The navigate handler clears the stack, the refresh handler reloads devices, and onHandled
    // acknowledges the action to the view model.
    handleNotificationUiAction(
        action = notificationUiState.uiAction,
        onNavigate = { route ->
            navController.navigate(route) {
                // Popping up to the start destination inclusively removes it and everything above
                // it, so a requested route replaces the visible stack and a later back press
                // finishes the activity.
                popUpTo(navController.graph.startDestinationId) {
                    inclusive = true
                }
            }
        },
        onRefreshDeviceList = { notificationDeviceListViewModel.refreshDeviceList() },
        onHandled = { notificationViewModel.uiActionHandled() }
    )
}

/**
 * Maps each typed route to its screen and wires screen callbacks to view-model calls or controller
 * navigation.
 */
@Composable
private fun NotificationNavHost(
    modifier: Modifier = Modifier,
    controller: NavHostController,
    channel: SnackbarHostChannel,
    notificationViewModel: NotificationViewModel,
    notificationSettingsViewModel: NotificationSettingsViewModel,
    notificationDeviceListViewModel: NotificationDeviceListViewModel,
    notificationHistoryViewModel: NotificationHistoryViewModel,
    onBackClick: () -> Unit,
    onDoneClick: () -> Unit,
    onOpenAppNotificationSettings: () -> Unit,
    onUpdateBSMDialogGoToUpdateClick: () -> Unit
) {
    // The entry is read from the controller here rather than from each composable's own entry, and
    // is the value handed to every observeInitialVisit call below.
    val backStackEntry by controller.currentBackStackEntryAsState()
    val notificationUiState by notificationViewModel.uiState.collectAsState()
    val deviceListUiState by notificationDeviceListViewModel.uiState.collectAsState()
    
    // The start destination comes from view-model state, so the graph's first screen is decided by
    // that model rather than fixed here.
    val startDestination = notificationUiState.startDestination

    NavHost(
        navController = controller,
        startDestination = startDestination,
        modifier = modifier
    ) {
        composable<NotificationRoute.Settings> {
            val uiState by notificationSettingsViewModel.uiState.collectAsState()
            
            // History is reached from settings only when the view model holds a station; with
            // none, the click does nothing. A shown snackbar is reported back through
            // snackbarShown right after it is sent.
            NotificationSettingsScreen(
                uiState = uiState,
                onEmailNotificationSwitchCheckedChange = { notificationSettingsViewModel.toggleEmailNotification() },
                onPushNotificationSwitchCheckedChange = { notificationSettingsViewModel.togglePushNotification() },
                onNotificationHistoryItemClick = {
                    notificationSettingsViewModel.beeStation?.let { station ->
                        controller.navigate(NotificationRoute.History(station.identifier))
                    }
                },
                onAllowNotificationPermissionClick = {
                    onOpenAppNotificationSettings()
                },
                onUpdateBSMDialogDismissClick = { notificationSettingsViewModel.dismissUpdateBSMDialog() },
                onUpdateBSMDialogConfirmClick = {
                    notificationSettingsViewModel.dismissUpdateBSMDialog()
                    onUpdateBSMDialogGoToUpdateClick.invoke()
                },
                onBackClick = onBackClick,
                onShowSnackbar = {
                    channel.send(it)
                    notificationSettingsViewModel.snackbarShown()
                }
            )
            
            // Loading is handed to observeInitialVisit with the current entry and the route class,
            // instead of being called directly in the composable body, which re-runs on every
            // recomposition.
            observeInitialVisit(backStackEntry, NotificationRoute.Settings::class) {
                notificationSettingsViewModel.loadData()
            }
        }
        
        composable<NotificationRoute.DeviceList> {
            val uiState by notificationDeviceListViewModel.uiState.collectAsState()
            
            // Tapping a device opens History with that device's station ID, the same route type
            // settings opens with a station identifier.
            NotificationDeviceListScreen(
                uiState = uiState,
                onBackClick = onBackClick,
                onDoneClick = onDoneClick,
                onDeviceClick = { device ->
                    controller.navigate(NotificationRoute.History(device.stationID))
                },
                onDeviceListRefresh = { notificationDeviceListViewModel.refreshDeviceList() },
                onReAuthDismiss = { notificationDeviceListViewModel.dismissReAuthDialog() }
            )
            
            observeInitialVisit(backStackEntry, NotificationRoute.DeviceList::class) {
                notificationDeviceListViewModel.loadDeviceList()
            }
        }
        
        composable<NotificationRoute.History> { entry ->
            val uiState by notificationHistoryViewModel.uiState.collectAsState()
            
            // toRoute decodes the typed History arguments from this entry, which supplies the
            // stationID passed to loadData.
            val destination = entry.toRoute<NotificationRoute.History>()
            
            NotificationHistoryScreen(
                uiState = uiState,
                onBackClick = onBackClick,
                onDoneClick = onDoneClick,
                onRefresh = { notificationHistoryViewModel.refreshHistory() },
                onEnter = { notificationHistoryViewModel.enterScreen() },
                onExit = { notificationHistoryViewModel.exitScreen() }
            )
            
            observeInitialVisit(backStackEntry, NotificationRoute.History::class) {
                notificationHistoryViewModel.loadData(stationID = destination.stationID)
            }
        }
    }
    
    // A non-null route in the device-list state triggers navigation without any user input,
    // stacking on top of the current screen.
    deviceListUiState.autoNavigateRoute.ObserveAutoNavigateRoute { route ->
        controller.navigate(route)
        // Acknowledging right after navigating tells the view model the request was consumed.
        notificationDeviceListViewModel.autoNavigated()
    }
}

private fun isRouteInBackStack(navController: NavHostController, route: NotificationRoute): Boolean {
    // getBackStackEntry throws when no entry matches the route; runCatching turns that failure
    // into false and any found entry into true.
    return kotlin.runCatching { navController.getBackStackEntry(route) }.exceptionOrNull() == null
}

@Composable
private fun NotificationRoute?.ObserveAutoNavigateRoute(
    onAutoNavigate: (NotificationRoute) -> Unit
) {
    // Holding the latest callback lets the effect invoke it without restarting when only the
    // lambda changes between recompositions.
    val currentOnAutoNavigate by rememberUpdatedState(onAutoNavigate)
    
    // Keyed on the route itself, the effect restarts only when the route value changes; a null
    // route launches it but calls nothing.
    LaunchedEffect(this) {
        this@ObserveAutoNavigateRoute?.let { route ->
            currentOnAutoNavigate(route)
        }
    }
}

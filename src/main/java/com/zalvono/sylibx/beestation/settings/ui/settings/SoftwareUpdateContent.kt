/*
 * Adapts the software update screen to settings navigation: it holds the shared update UI state,
 * the snackbar host and a set of callbacks, and its composable invoke passes them to
 * SoftwareUpdateScreen. Most screen events are forwarded unchanged, while refresh, snackbar reset
 * and back are bound to NavItem.SoftwareUpdate or its route.
 */
package com.zalvono.sylibx.beestation.settings.ui.settings

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.zalvono.sylibx.beestation.settings.ui.software.update.SoftwareUpdateScreen
import com.zalvono.sylibx.beestation.settings.ui.software.update.SoftwareUpdateUiState
import com.zalvono.sylibx.beestation.settings.ui.software.update.SoftwareUpdateVersion

class SoftwareUpdateContent(
    private val softwareUpdateUiState: SoftwareUpdateUiState,
    private val snackbarHostState: SnackbarHostState,
    private val onPullRefresh: (NavItem) -> Unit,
    private val setCurrentDetailSoftVersion: (SoftwareUpdateVersion) -> Unit,
    private val navController: NavHostController,
    private val onAutoUpdateStateChange: (Boolean) -> Unit,
    private val resetSnakeBar: (NavItem) -> Unit,
    private val onDownloadClick: () -> Unit,
    private val onDownloadCancelClick: () -> Unit,
    private val onUpdateNowClick: (Boolean) -> Unit,
    private val onSoftwareUpdateDialogConfirm: () -> Unit,
    private val onSoftwareUpdateDialogDismiss: () -> Unit,
    private val handleBackEvent: (String) -> Unit
) {
    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Selecting a version stores it through setCurrentDetailSoftVersion before navigating,
        // because VersionDetailContent reads currentDetailSoftVersion from the update state when
        // it draws. Update now passes false, whereas the upgrading screen's retry passes true.
        SoftwareUpdateScreen(
            uiState = softwareUpdateUiState,
            snackbarHostState = snackbarHostState,
            onPullRefresh = {
                onPullRefresh(NavItem.SoftwareUpdate)
            },
            navigateToVersionDetail = {
                setCurrentDetailSoftVersion(it)
                navigateToScreen(navController, NavItem.VersionDetail.screenRoute)
            },
            onAutoUpdateChange = onAutoUpdateStateChange,
            onResetSnackBar = {
                resetSnakeBar(NavItem.SoftwareUpdate)
            },
            onDownloadClick = onDownloadClick,
            onDownloadCancelClick = onDownloadCancelClick,
            onUpdateNowClick = {
                onUpdateNowClick(false)
            },
            onSoftwareUpdateDialogConfirm = onSoftwareUpdateDialogConfirm,
            onSoftwareUpdateDialogDismiss = onSoftwareUpdateDialogDismiss,
            onBackClick = {
                handleBackEvent(NavItem.SoftwareUpdate.screenRoute)
            }
        )
        // System back takes the same path as the on-screen back button and hands handleBackEvent
        // the software update route.
        BackHandler {
            handleBackEvent(NavItem.SoftwareUpdate.screenRoute)
        }
    }
}

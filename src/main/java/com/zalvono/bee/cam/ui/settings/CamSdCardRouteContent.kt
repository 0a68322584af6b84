/*
 * Hosts the SD card settings destination. It passes CamSDCardViewModel's collected state into
 * CamSDCardScreen and forwards each user action (refresh, recording type change, mount, unmount,
 * format, dismissing the format success dialog) directly to the matching view model method. It
 * also gives ObserveInitialVisit the current back stack entry, the Settings route and a callback
 * that calls init on the view model.
 */
package com.zalvono.bee.cam.ui.settings

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry

import com.zalvono.bee.cam.ui.settings.sdcard.CamSDCardScreen
import com.zalvono.bee.cam.ui.settings.sdcard.CamSDCardViewModel
import com.zalvono.bee.cam.ui.sideeffect.ObserveInitialVisit

internal class CamSdCardRouteContent(
    private val camSdCardViewModel: CamSDCardViewModel,
    private val navBackStackEntry: State<NavBackStackEntry?>
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // The by delegate reads the latest collected value on each access, so every new state
        // emission recomposes the screen.
        val uiState by camSdCardViewModel.uiState.collectAsState()

        CamSDCardScreen(
            uiState = uiState,
            onRefresh = remember(camSdCardViewModel) { camSdCardViewModel::refresh },
            onRecordingTypeChange = remember(camSdCardViewModel) { camSdCardViewModel::updateRecordingType },
            onMountClick = remember(camSdCardViewModel) { camSdCardViewModel::mount },
            onUnmountConfirm = remember(camSdCardViewModel) { camSdCardViewModel::unmount },
            onFormatConfirm = remember(camSdCardViewModel) { camSdCardViewModel::format },
            onFormatSuccessDismiss = remember(camSdCardViewModel) { camSdCardViewModel::clearDialog },
        )
        ObserveInitialVisit(
            navBackStackEntry.value,
            CamSettingsScreenRoute.Settings.route,
            remember(camSdCardViewModel) {
                { camSdCardViewModel.init() }
            }
        )
    }
}

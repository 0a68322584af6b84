/*
 * Renders the recording-and-detection settings destination. It collects CamRecViewModel's UI state
 * and shows LoadingScreen while isLoading is true. Otherwise it shows CamRecDetectScreen, whose
 * edit actions navigate to the schedule, quality and retention routes. Whichever branch runs, it
 * also hands ObserveInitialVisit the current back stack entry, the Settings route and a callback
 * that runs syncRecordingRoute. That function chooses which refresh to trigger from the route on
 * top when it is called.
 */
package com.zalvono.bee.cam.ui.settings

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.zalvono.bee.cam.ui.settings.component.LoadingScreen
import com.zalvono.bee.cam.ui.settings.recording.CamRecDetectScreen
import com.zalvono.bee.cam.ui.settings.recording.CamRecViewModel
import com.zalvono.bee.cam.ui.sideeffect.ObserveInitialVisit
import com.zalvono.dscam.cameraedit.CamDetectSettingsViewModel

internal class CamRecordingRouteContent(
    private val camRecViewModel: CamRecViewModel,
    private val openCamDetectionTargetSetting: () -> Unit,
    private val navController: NavHostController,
    private val navBackStackEntry: State<NavBackStackEntry?>,
    private val camDetectionViewModel: CamDetectSettingsViewModel
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Each new emission from uiState triggers recomposition, which re-evaluates the isLoading
        // branch below.
        val uiState = camRecViewModel.uiState.collectAsState()
        when (uiState.value.isLoading) {
            true -> LoadingScreen()
            false -> {
                CamRecDetectScreen(
                    uiState = uiState.value,
                    openCamDetectionTargetSetting = openCamDetectionTargetSetting,
                    editRecordingSchedule = remember(navController) {
                        { navController.navigate(CamSettingsScreenRoute.EditSchedule.route) }
                    },
                    editRecordingQuality = remember(navController) {
                        { navController.navigate(CamSettingsScreenRoute.EditRecordingQuality.route) }
                    },
                    editRecordingRetention = remember(navController) {
                        { navController.navigate(CamSettingsScreenRoute.EditRecordingRetention.route) }
                    }
                )
            }
        }
        ObserveInitialVisit(
            navBackStackEntry.value,
            CamSettingsScreenRoute.Settings.route,
            remember(navBackStackEntry, camRecViewModel, camDetectionViewModel) {
                { syncRecordingRoute(camRecViewModel, camDetectionViewModel, navBackStackEntry) }
            }
        )
    }

    // Reloads data depending on which route is currently on top of the back stack.
    private fun syncRecordingRoute(
        camRecViewModel: CamRecViewModel,
        camDetectionViewModel: CamDetectSettingsViewModel,
        navBackStackEntry: State<NavBackStackEntry?>
    ) {
        // A null entry or destination gives a null route, which matches no branch; any route other
        // than these two also falls through, and nothing is reloaded.
        when (navBackStackEntry.value?.destination?.route) {
            CamSettingsScreenRoute.RecordingAndDetection.route -> {
                camRecViewModel.fetchSchedule()
                camDetectionViewModel.loadWhenResume()
            }

            // With EditSchedule on top, only the wizard check runs; no schedule fetch or detection
            // reload happens in this branch.
            CamSettingsScreenRoute.EditSchedule.route -> {
                camRecViewModel.showWizardIfNeed()
            }
        }
    }
}

/*
 * Shows the recording retention page: a switch for keeping recordings by time and a row that opens
 * the retention-days editor. It reads the view model's collected uiState on each recomposition,
 * mirrors isDirty into the caller's enableActionDone state, and shows the loading screen in place
 * of the page while isLoading is true. The switch writes through updateRecordingKeepByTime, the
 * days row navigates to EditRecordingRetentionDays, and back taps go through handleBackClick with
 * the same states as the other edit pages.
 */
package com.zalvono.bee.cam.ui.settings

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zalvono.bee.cam.ui.settings.component.LoadingScreen
import com.zalvono.bee.cam.ui.settings.recording.CamRecRetentionScreen
import com.zalvono.bee.cam.ui.settings.recording.CamRecViewModel

internal class CamRecRetentionContent(
    private val camRecViewModel: CamRecViewModel,
    private val navController: NavHostController,
    private val navBackStackEntry: State<NavBackStackEntry?>,
    private val onBackClick: () -> Unit,
    private val enableActionDone: MutableState<Boolean>,
    private val showActionDone: State<Boolean>,
    private val showDirtyDialog: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        val uiState by camRecViewModel.uiState.collectAsState()
        // Reassigned on every recomposition, so the caller's action state follows each new value
        // of isDirty.
        enableActionDone.value = uiState.isDirty

        when {
            uiState.isLoading -> {
                LoadingScreen()
            }

            else -> {
                // isLoading replaces the whole page, while isProcessing is only passed into the
                // screen as its own loading flag, so the page stays visible during processing.
                CamRecRetentionScreen(
                    isLoading = uiState.isProcessing,
                    checkRecordingRetentionByTime = uiState.isRetentionEnable,
                    keepDays = uiState.retentionDays,
                    onCheckRecordingRetentionByTime = camRecViewModel::updateRecordingKeepByTime,
                    onKeepTheFilesWithinDaysClick = {
                        navController.navigate(
                            CamSettingsScreenRoute.EditRecordingRetentionDays.route
                        )
                    },
                    onBackClick = {
                        handleBackClick(camRecViewModel, navController, onBackClick, showActionDone, navBackStackEntry, showDirtyDialog)
                    }
                )
            }
        }

    }
}

/*
 * Shows the page for editing the detection-recording schedule once the view model has loaded, and
 * sends the screen's edits, info tap and back tap to the view model or to handleBackClick. Each
 * recomposition collects the latest uiState and copies its dirty flag into the enableActionDone
 * state owned by the caller. While uiState.isLoading is true, only the loading screen is drawn.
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
import com.zalvono.bee.cam.ui.settings.model.RecordingUiAction
import com.zalvono.bee.cam.ui.settings.recording.CamRecDetectEditScreen
import com.zalvono.bee.cam.ui.settings.recording.CamRecViewModel

/**
 * Of the three state holders shared with the caller, this class writes only enableActionDone;
 * showActionDone and showDirtyDialog are only handed on to handleBackClick.
 */
internal class CamRecDetectEditContent(
    private val camRecViewModel: CamRecViewModel,
    private val navBackStackEntry: State<NavBackStackEntry?>,
    private val navController: NavHostController,
    private val onBackClick: () -> Unit,
    private val enableActionDone: MutableState<Boolean>,
    private val showActionDone: State<Boolean>,
    private val showDirtyDialog: MutableState<Boolean>
){
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        val uiState by camRecViewModel.uiState.collectAsState()
        // Set on every recomposition, so the shared flag always mirrors the latest collected
        // isDirty, turning false again if the state stops being dirty.
        enableActionDone.value = uiState.isDirty

        when {
            // Loading is checked first, so the edit screen and its callbacks do not exist until
            // isLoading turns false.
            uiState.isLoading -> {
                LoadingScreen()
            }

            else -> {
                CamRecDetectEditScreen(
                    uiState = uiState,
                    onUpdateSchedule = camRecViewModel::updateSchedule,
                    onInfoClick = {
                        camRecViewModel.showDialog(RecordingUiAction.ShowDialog.RecordingScheduleSetDialog)
                    },
                    onBackClick = {
                        handleBackClick(camRecViewModel, navController, onBackClick, showActionDone, navBackStackEntry, showDirtyDialog)
                    }
                )
            }
        }

    }
}

/*
 * Shows the edit screen for the continue-recording setting. It collects the view model's UI state,
 * shows a loading screen until that state has loaded, then renders the recording screen. The
 * screen's callbacks send the chosen type to the view model and pass back presses to
 * handleBackClick. The dirty flag is written into enableActionDone on every recomposition.
 */
package com.zalvono.bee.cam.ui.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.zalvono.bee.cam.ui.settings.component.LoadingScreen
import com.zalvono.bee.cam.ui.settings.recording.CamContinueRecordingScreen
import com.zalvono.bee.cam.ui.settings.recording.CamRecViewModel
import com.zalvono.svslib.core.define.CamDefine

@Composable
internal fun CamSettingsEditContinueRecordingContent(
    camRecViewModel: CamRecViewModel,
    navBackStackEntry: State<NavBackStackEntry?>,
    navController: NavHostController,
    onBackClick: () -> Unit,
    enableActionDone: MutableState<Boolean>,
    showActionDone: State<Boolean>,
    showDirtyDialog: MutableState<Boolean>,
) {
    val uiState by camRecViewModel.uiState.collectAsState()
    // The done action is only enabled while there are unsaved changes
    enableActionDone.value = uiState.isDirty

    when {
        // isLoading replaces the whole screen, while isProcessing only goes to the screen as its
        // loading flag.
        uiState.isLoading -> LoadingScreen()
        else -> {
            val loading = uiState.isProcessing
            val recordingType = uiState.continueRecordingType

            // Keyed on the view model, so the same callback instance survives recompositions and a
            // new one is made only when the view model changes.
            val updateRecordingType = remember(camRecViewModel) { { type: CamDefine.RecordingType ->
                camRecViewModel.updateContinueRecordingType(type)
            } }
            // The keys omit showActionDone and showDirtyDialog, which are passed as state holders
            // rather than as values.
            val backOnClick = remember(
                navBackStackEntry,
                camRecViewModel,
                navController,
                onBackClick
            ) { {
                handleBackClick(
                    camRecViewModel = camRecViewModel,
                    navController = navController,
                    onBackClick = onBackClick,
                    showActionDone = showActionDone,
                    navBackStackEntry = navBackStackEntry,
                    showDirtyDialog = showDirtyDialog
                )
            } }

            CamContinueRecordingScreen(
                recordingType = recordingType,
                onChangeRecordingType = updateRecordingType,
                isLoading = loading,
                onBackClick = backOnClick,
            )
        }
    }
}

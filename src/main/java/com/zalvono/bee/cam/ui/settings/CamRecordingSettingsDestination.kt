/*
 * Shows the recording and detection settings screen as a navigation destination, building it from
 * the state collected from CamRecViewModel and sending each edit back to that view model. The view
 * model's dirty flag is copied into the shared enableActionDone state on each recomposition, so
 * code outside this screen can follow whether there are unsaved edits. Back presses go to
 * handleBackClick, together with the navigation objects and dialog state it works with.
 */
package com.zalvono.bee.cam.ui.settings

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zalvono.bee.cam.ui.settings.component.LoadingScreen
import com.zalvono.bee.cam.ui.settings.recording.CamDetectionRecordingScreen
import com.zalvono.bee.cam.ui.settings.recording.CamRecViewModel

/**
 * enableActionDone and showDirtyDialog are mutable holders that this destination and
 * handleBackClick write to, while showActionDone is only handed on to be read.
 */
class CamRecordingSettingsDestination(
    private val camRecViewModel: CamRecViewModel,
    private val navBackStackEntry: State<NavBackStackEntry?>,
    private val navController: NavHostController,
    private val onBackClick: () -> Unit,
    private val enableActionDone: MutableState<Boolean>,
    private val showActionDone: State<Boolean>,
    private val showDirtyDialog: MutableState<Boolean>,
) {
    /**
     * As an operator, invoke lets an instance be called directly with the AnimatedContentScope and
     * back-stack entry.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val uiState by camRecViewModel.uiState.collectAsState()
        // This is written during composition, so the flag is updated again each time uiState emits
        // and the screen recomposes.
        enableActionDone.value = uiState.isDirty
        // Only isLoading replaces the form. isProcessing is passed as the screen's own isLoading,
        // so the form stays visible while a change is processed.
        when (uiState.isLoading) {
            true -> LoadingScreen()
            false -> CamDetectionRecordingScreen(
                isLoading = uiState.isProcessing,
                preRecordingTime = uiState.preRecordingSeconds,
                postRecordingTime = uiState.postRecordingSeconds,
                recordingType = uiState.detectionRecordingType,
                onChangeRecordingType = remember(camRecViewModel) { { type -> camRecViewModel.updateDetectionRecordingType(type) } },
                onChangePreRecordingTime = remember(camRecViewModel) { { seconds -> camRecViewModel.updatePreRecordSeconds(seconds) } },
                onChangePostRecordingTime = remember(camRecViewModel) { { seconds -> camRecViewModel.updatePostRecordSeconds(seconds) } },
                onBackClick = remember(navBackStackEntry, camRecViewModel, navController, onBackClick) {
                    {
                        // The State holders are passed as objects rather than their values, so
                        // handleBackClick reads them when the back press happens and not when the
                        // lambda was remembered.
                        handleBackClick(
                            camRecViewModel,
                            navController,
                            onBackClick,
                            showActionDone,
                            navBackStackEntry,
                            showDirtyDialog,
                        )
                    }
                },
            )
        }
    }
}

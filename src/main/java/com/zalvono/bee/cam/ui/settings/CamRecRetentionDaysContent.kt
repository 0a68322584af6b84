/*
 * Shows the editor for the number of days recordings are kept, fed by the view model's collected
 * uiState and writing changes back through updateRetentionDays. As on the other edit pages,
 * isDirty is copied into enableActionDone on each recomposition, and the loading screen replaces
 * the editor while isLoading is true.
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
import com.zalvono.bee.cam.ui.settings.recording.CamRecRetentionDaysScreen
import com.zalvono.bee.cam.ui.settings.recording.CamRecViewModel

internal class CamRecRetentionDaysContent(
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
        enableActionDone.value = uiState.isDirty

        when {
            uiState.isLoading -> {
                LoadingScreen()
            }

            else -> {
                CamRecRetentionDaysScreen(
                    loading = uiState.isProcessing,
                    retentionDays = uiState.retentionDays ?: 30,
                    onChangedRetentionDays = camRecViewModel::updateRetentionDays,
                    onBackClick = {
                        handleBackClick(camRecViewModel, navController, onBackClick, showActionDone, navBackStackEntry, showDirtyDialog)
                    }
                )
            }
        }
    }
}

/*
 * Shows the beep reasons route by handing the system info slice of the shared settings state to
 * BeepReasonsScreen. Mute clicks call the held muteBeepAlert callback, and back presses call
 * handleBackEvent with this route's screenRoute.
 */
package com.zalvono.sylibx.beestation.settings.ui.settings

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.zalvono.sylibx.beestation.settings.ui.beep.BeepReasonsScreen

class SystemSettingBeepReasonsContent(
    private val systemSettingUiState: SystemSettingUiState,
    private val snackbarHostState: SnackbarHostState,
    private val muteBeepAlert: () -> Unit,
    private val handleBackEvent: (String) -> Unit,
) {
    /**
     * Declared as an operator extension on AnimatedContentScope, so code inside an animated
     * navigation destination can call the instance like a function.
     */
    @Composable
    operator fun AnimatedContentScope.invoke(navBackStackEntry: NavBackStackEntry) {
        BeepReasonsScreen(
            uiState = systemSettingUiState.systemInfoUiState,
            snackbarHostState = snackbarHostState,
            onBeepMuteClick = {
                muteBeepAlert()
            },
            onBackClick = {
                handleBackEvent(NavItem.BeepReasons.screenRoute)
            },
        )
    }
}

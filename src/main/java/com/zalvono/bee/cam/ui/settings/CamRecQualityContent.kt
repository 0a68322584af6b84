/*
 * Shows the recording quality screen and turns taps on its settings into navigation to the
 * matching edit route. Only ContinueRecording and DetectionRecording navigate; every other setting
 * is ignored.
 */
package com.zalvono.bee.cam.ui.settings

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zalvono.bee.cam.ui.settings.recording.CamRecQualityScreen

internal class CamRecQualityContent(
    private val navController: NavHostController
) {


    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Any other setting falls to the else branch and does nothing, so a new setting needs its
        // own branch here before a tap on it navigates anywhere.
        val onSettingClick: (CamSettingsUiState.Item.Setting) -> Unit = { item ->
            when (item) {
                CamSettingsUiState.Item.Setting.ContinueRecording -> {
                    navController.navigate(CamSettingsScreenRoute.EditContinueRecording.route)
                }

                CamSettingsUiState.Item.Setting.DetectionRecording -> {
                    navController.navigate(CamSettingsScreenRoute.EditDetectionRecording.route)
                }

                else -> Unit
            }
        }


        CamRecQualityScreen(
            onClick = onSettingClick,
        )
    }
}

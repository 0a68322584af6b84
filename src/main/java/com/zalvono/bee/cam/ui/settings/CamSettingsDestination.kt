/*
 * Shows the camera settings list and turns each tapped item into navigation or a view-model
 * action. It collects two states, general settings from CamSettingsViewModel and SD card state
 * from CamSDCardViewModel, and passes both to SettingsScreen. While the camera status is SETTING,
 * a loading screen replaces the list. One remembered click handler dispatches on item type. Some
 * items push routes onto this NavHostController, some call open callbacks supplied by the host,
 * and the rest call commands on camSettingsViewModel. Confirming a removal and dismissing a dialog
 * are bound straight to view-model method references.
 */
package com.zalvono.bee.cam.ui.settings

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.domain.camera.CameraStatus
import com.zalvono.bee.cam.ui.settings.component.LoadingScreen
import com.zalvono.bee.cam.ui.settings.sdcard.CamSDCardViewModel

internal class CamSettingsDestination(
    private val camSettingsViewModel: CamSettingsViewModel,
    private val camSdCardViewModel: CamSDCardViewModel,
    private val openCamInformation: () -> Unit,
    private val navController: NavHostController,
    private val openCamVideoAndAudioFormatSetting: () -> Unit,
    private val openCamImageSetting: () -> Unit,
    private val openCamEditConnection: () -> Unit,
    private val openMultiView: () -> Unit,
    private val openResetCameraLearnMore: () -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        val uiState by camSettingsViewModel.uiState.collectAsState()
        val sdCardState by camSdCardViewModel.uiState.collectAsState()
        // Only the SETTING status hides the list. Every other status shows SettingsScreen.
        if (uiState.cameraStatus == CameraStatus.SETTING) {
            LoadingScreen(loadingText = stringResource(R.string.status_setting))
        } else {
            // onClick is remembered against the callbacks and controller it uses, so
            // SettingsScreen keeps the same lambda across recompositions. openMultiView and
            // openResetCameraLearnMore are passed as they are.
            SettingsScreen(
                state = uiState,
                sdCardState = sdCardState,
                onClick = remember(
                    openCamInformation,
                    navController,
                    openCamVideoAndAudioFormatSetting,
                    openCamImageSetting,
                    openCamEditConnection,
                    camSettingsViewModel,
                ) {
                    { item ->
                        when (item) {
                            is CamSettingsUiState.Item.CameraStatusInfo -> {
                                // Because this is matched with is, any CameraStatusInfo instance
                                // opens the information screen and its contents are ignored.
                                openCamInformation()
                            }

                            // RecordingAndDetection, SDCard and CameraSharing navigate inside this
                            // settings graph by route. SDCard is matched with is, so every SDCard
                            // instance goes to the same route.
                            CamSettingsUiState.Item.Setting.RecordingAndDetection -> navController.navigate(
                                CamSettingsScreenRoute.RecordingAndDetection.route,
                            )

                            // This item and the Image and EditConnection items leave navigation to
                            // callbacks supplied by the host.
                            CamSettingsUiState.Item.Setting.VideoAndAudioFormat -> {
                                openCamVideoAndAudioFormatSetting()
                            }

                            CamSettingsUiState.Item.Setting.Image -> openCamImageSetting()
                            is CamSettingsUiState.Item.Setting.SDCard -> navController.navigate(CamSettingsScreenRoute.SDCard.route)
                            CamSettingsUiState.Item.Setting.CameraSharing -> navController.navigate(
                                CamSettingsScreenRoute.Sharing.route,
                            )

                            CamSettingsUiState.Item.Setting.EditConnection -> {
                                openCamEditConnection()
                            }

                            // Disable, enable and restart call the view model directly, with no
                            // navigation.
                            CamSettingsUiState.Item.Setting.DisableCamera -> camSettingsViewModel.disableCamera()
                            CamSettingsUiState.Item.Setting.EnableCamera -> camSettingsViewModel.enableCamera()
                            CamSettingsUiState.Item.Setting.RestartCamera -> camSettingsViewModel.restartCamera()
                            // The boolean is the only difference between Remove and
                            // RemoveAndKeepFiles: false here and true below.
                            CamSettingsUiState.Item.Setting.Remove -> camSettingsViewModel.removeCamera(false)
                            CamSettingsUiState.Item.Setting.RemoveAndKeepFiles -> camSettingsViewModel.removeCamera(
                                true,
                            )

                            // Reset removal follows the same pattern, passing false here and true
                            // for RemoveAndResetAndKeepFiles.
                            CamSettingsUiState.Item.Setting.RemoveAndReset -> camSettingsViewModel.removeAndResetCamera(
                                false,
                            )

                            CamSettingsUiState.Item.Setting.RemoveAndResetAndKeepFiles -> camSettingsViewModel.removeAndResetCamera(
                                true,
                            )

                            // Any item not matched above falls into the empty else branch and does
                            // nothing.
                            CamSettingsUiState.Item.Setting.DeleteRecordings -> camSettingsViewModel.deleteRecordings()
                            else -> {}
                        }
                    }
                },
                onMultiViewClick = openMultiView,
                onResetCameraLearnMore = openResetCameraLearnMore,
                onConfirmRemoveCameraClick = remember(camSettingsViewModel) { camSettingsViewModel::continueRemoveCamera },
                onDismissDialogClick = remember(camSettingsViewModel) { camSettingsViewModel::clearDialog },
            )
        }
    }
}

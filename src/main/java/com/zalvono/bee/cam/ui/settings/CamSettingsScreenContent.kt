/*
 * Renders one camera's settings screen. invoke reads the settings and SD card view-model states
 * and shows a loading screen while the camera status is SETTING; otherwise it passes both states
 * to SettingsScreen. SettingsScreen also gets a click handler that routes each settings item to
 * one of three kinds of target: an open callback from the constructor, a route pushed onto
 * navController, or an action on the settings view model. The open callbacks come from the caller
 * and run as given. Only the recording and detection, SD card and sharing screens are navigated to
 * from inside this class.
 */
package com.zalvono.bee.cam.ui.settings

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.dropUnlessResumed
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.domain.camera.CameraStatus
import com.zalvono.bee.cam.ui.settings.component.LoadingScreen
import com.zalvono.bee.cam.ui.settings.sdcard.CamSDCardViewModel

class CamSettingsScreenContent(
    private val camSettingsViewModel: CamSettingsViewModel,
    private val camSdCardViewModel: CamSDCardViewModel,
    private val navController: NavHostController,
    private val openCamInformation: () -> Unit,
    private val openCamVideoAndAudioFormatSetting: () -> Unit,
    private val openCamImageSetting: () -> Unit,
    private val openCamEditConnection: () -> Unit,
    private val openMultiView: () -> Unit,
    private val openResetCameraLearnMore: () -> Unit,
) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // collectAsState recomposes this content whenever either view model emits a new uiState,
        // so the loading check and the item list always reflect the latest values.
        val state by camSettingsViewModel.uiState.collectAsState()
        val sdCardUiState by camSdCardViewModel.uiState.collectAsState()
        // Navigation is ignored unless the lifecycle is resumed, to avoid double navigation
        val openRecordingAndDetection = dropUnlessResumed { navController.navigate(CamSettingsScreenRoute.RecordingAndDetection.route) }
        val openSDCard = dropUnlessResumed { navController.navigate(CamSettingsScreenRoute.SDCard.route) }
        val openSharing = dropUnlessResumed { navController.navigate(CamSettingsScreenRoute.Sharing.route) }
        // While the camera is applying settings, the loading screen replaces the whole list, so no
        // item can be clicked until the status changes.
        if (state.cameraStatus == CameraStatus.SETTING) {
            LoadingScreen(stringResource(R.string.status_setting))
        } else {
            // remember keyed on every callback the handler calls, plus the view model, keeps one
            // lambda instance across recompositions. SettingsScreen is then not handed a new
            // handler each time, and the handler is rebuilt only when one of those keys changes.
            val onItemClick: (CamSettingsUiState.Item) -> Unit = remember(
                openCamInformation, openRecordingAndDetection,
                openCamVideoAndAudioFormatSetting, openCamImageSetting,
                openSDCard,
                openCamEditConnection, openSharing, camSettingsViewModel) {
                {
                    // CameraStatusInfo and SDCard are matched by type with is, while the other
                    // items are compared by equality as single values.
                    when (it) {
                        is CamSettingsUiState.Item.CameraStatusInfo -> openCamInformation()
                        CamSettingsUiState.Item.Setting.RecordingAndDetection -> openRecordingAndDetection()
                        CamSettingsUiState.Item.Setting.VideoAndAudioFormat -> openCamVideoAndAudioFormatSetting()
                        CamSettingsUiState.Item.Setting.Image -> openCamImageSetting()
                        is CamSettingsUiState.Item.Setting.SDCard -> openSDCard()
                        CamSettingsUiState.Item.Setting.EditConnection -> openCamEditConnection()
                        CamSettingsUiState.Item.Setting.CameraSharing -> openSharing()
                        CamSettingsUiState.Item.Setting.DisableCamera ->
                            camSettingsViewModel.disableCamera()
                        CamSettingsUiState.Item.Setting.EnableCamera ->
                            camSettingsViewModel.enableCamera()
                        CamSettingsUiState.Item.Setting.RestartCamera ->
                            camSettingsViewModel.restartCamera()
                        // The Boolean passed to removeCamera and removeAndResetCamera is true only
                        // for the KeepFiles variants; for example, RemoveAndKeepFiles calls
                        // removeCamera(true) and Remove calls removeCamera(false).
                        CamSettingsUiState.Item.Setting.Remove ->
                            camSettingsViewModel.removeCamera(false)
                        CamSettingsUiState.Item.Setting.RemoveAndKeepFiles ->
                            camSettingsViewModel.removeCamera(true)
                        CamSettingsUiState.Item.Setting.RemoveAndReset ->
                            camSettingsViewModel.removeAndResetCamera(false)
                        CamSettingsUiState.Item.Setting.RemoveAndResetAndKeepFiles ->
                            camSettingsViewModel.removeAndResetCamera(true)
                        CamSettingsUiState.Item.Setting.DeleteRecordings ->
                            camSettingsViewModel.deleteRecordings()
                    }
                }
            }
            // The bound function references are remembered per view model, so recompositions pass
            // the same instances to SettingsScreen.
            val funA = remember(camSettingsViewModel) {
                camSettingsViewModel::onValueChangeNumberAction123
            }
            val funB = remember(camSettingsViewModel) {
                camSettingsViewModel::onValueChangeNumberAction456
            }

            SettingsScreen(
                state = state,
                sdCardState = sdCardUiState,
                onItemClick = onItemClick,
                onOpenMultiView = openMultiView,
                onOpenResetCameraLearnMore = openResetCameraLearnMore,
                functionA = funA,
                functionB = funB,
            )
        }
    }
}

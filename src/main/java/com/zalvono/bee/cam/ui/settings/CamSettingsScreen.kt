package com.zalvono.bee.cam.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.settings.recording.CamRecViewModel
import com.zalvono.bee.cam.ui.settings.sdcard.CamSDCardViewModel
import com.zalvono.bee.cam.ui.settings.sharing.CamSharingViewModel
import com.zalvono.dscam.cameraedit.CamDetectSettingsViewModel

/**
 * Camera settings screen: top bar with save action, the settings navigation graph,
 * the unsaved-changes dialog and the unavailable-camera dialog.
 */
@Composable
fun CamSettingsScreen(
    camSettingsViewModel: CamSettingsViewModel,
    camSharingViewModel: CamSharingViewModel,
    camSdCardViewModel: CamSDCardViewModel,
    camRecViewModel: CamRecViewModel,
    camDetectionViewModel: CamDetectSettingsViewModel,
    navController: NavHostController,
    onScheduleClick: () -> Unit = {},
    onDetectionClick: () -> Unit = {},
    onContinueRecordingClick: () -> Unit = {},
    onRetentionClick: () -> Unit = {},
    onRetentionDaysClick: () -> Unit = {},
    onSdCardClick: () -> Unit = {},
    onSharingClick: () -> Unit = {},
    onAlarmClick: () -> Unit = {},
    onSecurityClick: () -> Unit = {},
    onBackClick: () -> Unit = {}
) {
    val navBackStackEntryState = navController.currentBackStackEntryAsState()
    val showDirtyDialog = remember { mutableStateOf(false) }

    // Shows the save action only on the five edit routes. This list must match the routes that the
    // save handler below dispatches on, or the button would show and do nothing.
    val showActionDone = remember {
        derivedStateOf {
            val route = navBackStackEntryState.value?.destination?.route
            route == CamSettingsScreenRoute.EditSchedule.route
                    || route == CamSettingsScreenRoute.EditDetectionRecording.route
                    || route == CamSettingsScreenRoute.EditContinueRecording.route
                    || route == CamSettingsScreenRoute.EditRecordingRetention.route
                    || route == CamSettingsScreenRoute.EditRecordingRetentionDays.route
        }
    }

    // Only the schedule screen's dirty callback writes this flag. Nothing shown resets it when the
    // route changes.
    val enableActionDone = remember {
        mutableStateOf(false)
    }
    // Picks the first route entry whose route matches the current one. Routes with no entry, or an
    // empty back stack, give null, and the title falls back to R.string.settings.
    val titleRes = remember {
        derivedStateOf {
            val route = navBackStackEntryState.value?.destination?.route
            CamSettingsScreenRoute.entries.firstOrNull { it.route == route }?.displayText
        }
    }

    Scaffold(
        modifier = Modifier
            .background(color = MaterialTheme.colorScheme.background)
            .fillMaxSize()
            .safeDrawingPadding(),
        topBar = {
            TopBar(
                title = stringResource(titleRes.value ?: R.string.settings),
                actionText = if (showActionDone.value) stringResource(R.string.str_save) else null,
                enabled = enableActionDone.value,
                onBack = remember(navBackStackEntryState, camRecViewModel, navController, onBackClick) {
                    { handleBackClick(camRecViewModel, navController, onBackClick, showActionDone, navBackStackEntryState, showDirtyDialog) }
                },
                onSave = remember(navBackStackEntryState, camRecViewModel) {
                    {
                        // Reads the route when save is clicked, not when the lambda is remembered.
                        // The remember keys leave out the route, so a route captured earlier would
                        // go stale after navigating.
                        val route = navBackStackEntryState.value?.destination?.route
                        if (route == CamSettingsScreenRoute.EditSchedule.route) {
                            camRecViewModel.saveSchedule()
                        } else if (route == CamSettingsScreenRoute.EditDetectionRecording.route
                            || route == CamSettingsScreenRoute.EditContinueRecording.route
                            || route == CamSettingsScreenRoute.EditRecordingRetention.route
                            || route == CamSettingsScreenRoute.EditRecordingRetentionDays.route) {
                            // All four recording edit routes share one save call, unlike the
                            // schedule route.
                            camRecViewModel.saveRecordingSetting()
                        }
                    }
                }
            )
        },
        content = { paddingValues ->
            NavHost(
                navController = navController,
                startDestination = CamSettingsScreenRoute.Settings.route
            ) {
                // The start destination. The unavailable-camera dialog is suppressed here.
                composable(route = CamSettingsScreenRoute.Settings.route) {
                    Settings(
                        camSettingsViewModel = camSettingsViewModel,
                        camSdCardViewModel = camSdCardViewModel,
                        onScheduleClick = onScheduleClick,
                        onAlarmClick = onAlarmClick,
                        onSecurityClick = onSecurityClick,
                        onSharingClick = onSharingClick,
                        onSdCardClick = onSdCardClick,
                        onDetectionClick = onDetectionClick,
                        onBackClick = onBackClick,
                        modifier = Modifier.padding(paddingValues)
                    )
                }
                composable(route = CamSettingsScreenRoute.Alarm.route) {
                    AlarmSettings(
                        camSettingsViewModel = camSettingsViewModel,
                        onBackClick = { navController.popBackStack() },
                        modifier = Modifier.padding(paddingValues)
                    )
                }
                composable(route = CamSettingsScreenRoute.Security.route) {
                    SecuritySettings(
                        camSettingsViewModel = camSettingsViewModel,
                        onBackClick = { navController.popBackStack() },
                        modifier = Modifier.padding(paddingValues)
                    )
                }
                // Without camera data, the sharing screen gets id 0 and an empty server id rather
                // than null.
                composable(route = CamSettingsScreenRoute.Sharing.route) {
                    EditSharingSettings(
                        viewModel = camSharingViewModel,
                        camId = camSettingsViewModel.getCameraData()?.id ?: 0,
                        serverId = camSettingsViewModel.getCameraData()?.serverID?: "",
                        onBackClick = { navController.popBackStack() },
                        modifier = Modifier.padding(paddingValues)
                    )
                }
                composable(route = CamSettingsScreenRoute.SdCard.route) {
                    EditSdCardScreen(
                        viewModel = camSdCardViewModel,
                        onBackClick = { navController.popBackStack() },
                        modifier = Modifier.padding(paddingValues)
                    )
                }
                // Both visibility flags are read at composition, so this screen sees their values
                // only when it recomposes.
                composable(route = CamSettingsScreenRoute.EditSchedule.route) {
                    ScheduleSetting(
                        { dirty -> enableActionDone.value = dirty },
                        camRecViewModel.showCamMotionSetting.value,
                        camRecViewModel.showEventTriggered.value,
                        viewModel = camSdCardViewModel,
                        onBackClick = { navController.popBackStack() },
                        modifier = Modifier.padding(paddingValues)
                    )
                }

                composable(route = CamSettingsScreenRoute.RecordingAndDetection.route) {
                    RecordingAndDetectionSetting(
                        schedule = camRecViewModel.showSchedule,
                        continueRec = camRecViewModel.secondSegment,
                        recordingRetention = camRecViewModel.showRecordingRetention,
                        onRetentionDaysClick = onRetentionDaysClick,
                        onDetectionClick = onDetectionClick,
                        onRecordingClick = onContinueRecordingClick,
                        onRetentionClick = onRetentionClick,
                        onBackClick = { navController.popBackStack() },
                        onViewScheduleClick = onScheduleClick,
                        modifier = Modifier.padding(paddingValues)
                    )
                }

                composable(route = CamSettingsScreenRoute.EditContinueRecording.route) {
                    CamSettingsRecordingSettings(
                        showtitle = CamSettingsScreenRoute.EditContinueRecording.displayText,
                        desc = if (DsCamApplication.getContext().isLiteVersion) R.string.str_continue_recording_desc else R.string.str_recording_desc,
                        settings = secondsegmetSettings(navController = navController,
                            recordingSetting = camRecViewModel.camRecContinuRecording,
                            onValueChanged = {
                                camRecViewModel.camRecContinuRecording = it
                            }),
                        segmentCount = null,
                        onBackClick = { navController.popBackStack() },
                        modifier = Modifier.padding(paddingValues)
                    )
                }

                composable(route = CamSettingsScreenRoute.EditDetectionRecording.route) {
                    DetectionRecordingSettings(
                        showtitle = CamSettingsScreenRoute.EditDetectionRecording.displayText,
                        desc = if (DsCamApplication.getContext().isLiteVersion) R.string.str_record_event_desc else R.string.str_event_recording_desc,
                        settings = detsegmetSettings(navController = navController,
                            eventSetting = camRecViewModel.camEventRecording,
                            onValueChanged = {
                                camRecViewModel.camEventRecording = it
                            }),
                        onBackClick = { navController.popBackStack() },
                        ostep = 10,
                        onCountChange = {
                            if (it.isNullOrEmpty()) {
                                // An empty field maps to 10000, the same upper bound that slider
                                // finish clamps to.
                                camRecViewModel.camRecSegmentCount= 10000
                            } else {
                                // toInt throws on non-digits or on values outside Int range. The
                                // catch leaves the previous count unchanged.
                                try {
                                    camRecViewModel.camRecSegmentCount = it?.toInt()
                                } catch (e: Exception) {
                                    // ignore input that is not a number
                                }
                            }
                        },
                        onAdjustClick = {
                            camRecViewModel.camRecSegmentCount = it
                        },
                        onSliderFinish = {
                            camRecViewModel.camRecSegmentCount?.let { count ->
                                var segmentCount = count
                                // Clamps before rounding so the result cannot pass 10000. 10000 is
                                // a multiple of 10, so rounding keeps it, and 10004 becomes 10000.
                                if (segmentCount > 10000) {
                                    segmentCount = 10000
                                }
                                // Set whenever a non-null count is committed, even if the value
                                // did not change.
                                camRecViewModel.needToreloadEvent = true
                                // round to the nearest multiple of 10
                                val offset = segmentCount % 10
                                // Half rounds up, so 47 becomes 50, 45 becomes 50 and 43 becomes
                                // 40. Kotlin's % keeps the sign of the dividend, so negative
                                // counts get a negative offset and move toward zero, and -13
                                // becomes -10.
                                if (offset >= 5) {
                                    segmentCount += 10 - offset
                                } else {
                                    segmentCount -= offset
                                }
                                camRecViewModel.camRecSegmentCount = segmentCount
                            }
                        },
                        valueState = mutableIntStateOf(camRecViewModel.camRecSegmentCount!!),
                        modifier = Modifier.padding(paddingValues)
                    )
                }
                composable(route = CamSettingsScreenRoute.EditRecordingRetention.route) {
                    RecordingRetentionSetting(
                        showtitle = CamSettingsScreenRoute.EditRecordingRetention.displayText,
                        settings = recordingRetentionSettings(navController = navController,
                            setting = camRecViewModel.camRecordingRetention,
                            onValueChanged = {
                                camRecViewModel.camRecordingRetention = it
                            }),
                        onBackClick = { navController.popBackStack() },
                        modifier = Modifier.padding(paddingValues)
                    )
                }
                composable(route = CamSettingsScreenRoute.EditRecordingRetentionDays.route) {
                    RecordingRetentionSetting(
                        showtitle = CamSettingsScreenRoute.EditRecordingRetentionDays.displayText,
                        settings = recordingRetentionDays(navController = navController,
                            setting = camRecViewModel.camRecordingRetentionDays,
                            onValueChanged = {
                                camRecViewModel.camRecordingRetentionDays = it
                            }),
                        onBackClick = { navController.popBackStack() },
                        modifier = Modifier.padding(paddingValues)
                    )
                }
            }
        }
    )

    // Drawn after the Scaffold so it sits over the screen. Dismissing only hides it and leaves the
    // current route unchanged.
    if (showDirtyDialog.value) {
        DirtyDialog(
            onConfirm = {
                dirtyDialogConfirm(camRecViewModel, navController, onBackClick, navBackStackEntryState)
            },
            onDismiss = { showDirtyDialog.value = false }
        )
    }
    // Keys the effect on the back stack entry, so it runs again on every navigation, including a
    // pop back to the hub. Each return to RecordingAndDetection calls reset() on the recording
    // view model.
    val it = navBackStackEntryState.value
    LaunchedEffect(it) {
        val currentRoute = navBackStackEntryState.value?.destination?.route
        if (currentRoute == CamSettingsScreenRoute.RecordingAndDetection.route) {
            camRecViewModel.reset()
        }
    }

    val uiState = camSettingsViewModel.uiState.collectAsState()
    if (uiState.value.showCamUnavailableDialog) {
        // Checks the controller's live destination, which is the same route the back stack entry
        // reports.
        val currentDest = navController.currentDestination
        if (currentDest?.route != CamSettingsScreenRoute.Settings.route) {
            CamUnavailableDialog(onBackClick)
        }
    }
    val navAction = uiState.value.routeAction
    // Runs when routeAction changes. Navigation waits until the NavHost has a back stack entry.
    // clearNavigate() runs after navigate, so the same action is not replayed when this
    // recomposes.
    LaunchedEffect(navAction) {
        val routeAction = uiState.value.routeAction
        if (routeAction != null && navBackStackEntryState.value != null) {
            navController.navigate(routeAction.route)
            camSettingsViewModel.clearNavigate()
        }
    }
}

/*
 * Builds the camera settings UI in Compose: a scaffold whose top bar title and save action follow
 * the current navigation route, a NavHost that maps each settings route to its content, and the
 * settings list with its confirmation and result dialogs. The back press and the save action both
 * read the current back stack entry when tapped. On the five edit routes they consult
 * CamRecViewModel, either saving, or asking through the unsaved-changes dialog before reset and
 * pop. Three pieces of state are shared between the top bar and the edit pages: whether the save
 * action shows, whether it is enabled, and whether the unsaved-changes dialog is open. The
 * settings list is rebuilt from CamSettingsUiState and the SD card state on each composition, with
 * rows chosen by camera status, while view-model flags pick which result dialog is on screen.
 */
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
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry
import android.content.Context
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.ui.platform.LocalContext
import com.zalvono.bee.cam.domain.camera.CameraStatus
import com.zalvono.bee.cam.ui.component.dialog.LoadingDialog
import com.zalvono.bee.cam.ui.settings.sdcard.CamSDCardUiState
import androidx.compose.foundation.Image
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import com.zalvono.bee.cam.ui.settings.component.SettingSubTitleText
import com.zalvono.bee.cam.ui.settings.component.SettingTitleText
import com.zalvono.dscam.cameraadd.productImgRes
import com.zalvono.dscam.synocam.SynoCamModel
import com.zalvono.bee.cam.ui.component.bottomsheet.ActionBottomSheetModal
import com.zalvono.bee.cam.ui.component.bottomsheet.model.BottomSheetOptionData
import com.zalvono.bee.cam.ui.component.dialog.BaseAlertDialog
import com.zalvono.bee.cam.ui.component.dialog.DialogTextButton
import androidx.compose.ui.graphics.toArgb
import com.zalvono.bee.cam.ui.component.click.TagHyperlinkHelper
import com.zalvono.bee.cam.ui.component.dialog.DialogContent
import com.zalvono.bee.cam.ui.component.dialog.DialogTitle

/**
 * Camera settings screen: top bar with save action, the settings navigation graph,
 * the unsaved-changes dialog and the unavailable-camera dialog.
 */
@Composable
fun CamSettingsScreen(
    viewModel: CamSettingsViewModel,
    camSharingViewModel: CamSharingViewModel,
    camSDCardViewModel: CamSDCardViewModel,
    camRecViewModel: CamRecViewModel,
    camDetectionViewModel: CamDetectSettingsViewModel,
    navController: NavHostController,
    onOpenDeviceManagement: () -> Unit = {},
    onOpenDetectionSettings: () -> Unit = {},
    onOpenVideoAudioFormat: () -> Unit = {},
    onOpenAdjust: () -> Unit = {},
    onOpenEditConnection: () -> Unit = {},
    onOpenUserManagement: () -> Unit = {},
    onOpenMultiView: () -> Unit = {},
    onOpenShareHelp: () -> Unit = {},
    onOpenUnavailableHelp: () -> Unit = {},
    onClose: () -> Unit = {}
) {
    // Kept as a State object, not a value, so the derived values below and the click handlers read
    // the entry that is current when they run, not the one captured at first composition.
    val navBackStackEntryState = navController.currentBackStackEntryAsState()
    // Shared flag for the unsaved-changes dialog. handleBackClick sets it and it is passed to the
    // edit-page contents. The dialog clears it on dismiss and after confirm.
    val showDirtyDialog = remember { mutableStateOf(false) }

    // True only on the five edit routes. derivedStateOf recomputes it when the back stack entry
    // changes, so the top bar shows the save label on an edit page and hides it elsewhere.
    // handleBackClick checks for unsaved edits only while it is true.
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

    // Nothing in this function writes this flag; it is handed to the edit-page contents, and the
    // top bar only reads it. The save button therefore stays disabled unless something it is
    // passed to sets it true.
    val enableActionDone = remember {
        mutableStateOf(false)
    }
    // Finds the route enum entry whose route string equals the current destination and takes its
    // display text. With no entry yet, or a route that no entry matches, this is null and the
    // title falls back to the generic settings string.
    val titleRes = remember {
        derivedStateOf {
            val route = navBackStackEntryState.value?.destination?.route
            CamSettingsScreenRoute.entries.firstOrNull { it.route == route }?.displayText
        }
    }

    // The back and save handlers are remembered with keys, so a new lambda is built only when a
    // keyed object changes. They stay correct across navigation because they read
    // navBackStackEntryState when clicked, not when created.
    Scaffold(
        modifier = Modifier
            .background(color = MaterialTheme.colorScheme.background)
            .fillMaxSize()
            .safeDrawingPadding(),
        topBar = {
            TopBar(
                text = stringResource(titleRes.value ?: R.string.settings),
                actionText = if (showActionDone.value) stringResource(R.string.str_save) else null,
                actionEnable = enableActionDone.value,
                onBackClick = remember(navBackStackEntryState, camRecViewModel, navController, onClose) {
                    { handleBackClick(camRecViewModel, navController, onClose, showActionDone, navBackStackEntryState, showDirtyDialog) }
                },
                onActionClick = remember(navBackStackEntryState, camRecViewModel) {
                    {
                        // The route is read at click time. Example: on EditSchedule a tap calls
                        // saveSchedule; on EditRecordingRetentionDays it calls
                        // saveRecordingSetting. On any other route the click does nothing, and
                        // there showActionDone also hides the button.
                        val route = navBackStackEntryState.value?.destination?.route
                        if (route == CamSettingsScreenRoute.EditSchedule.route) {
                            camRecViewModel.saveSchedule()
                        } else if (route == CamSettingsScreenRoute.EditDetectionRecording.route
                            || route == CamSettingsScreenRoute.EditContinueRecording.route
                            || route == CamSettingsScreenRoute.EditRecordingRetention.route
                            || route == CamSettingsScreenRoute.EditRecordingRetentionDays.route) {
                            camRecViewModel.saveRecordingSetting()
                        }
                    }
                }
            )
        },
        content = { paddingValues ->
            NavHost(
                navController = navController,
                startDestination = CamSettingsScreenRoute.Settings.route,
                modifier = Modifier.padding(paddingValues)
            ) {
                // Each destination helper returns a composable lambda, which is invoked here with
                // the navigation content scope and the back stack entry. The settings list
                // receives the outer open callbacks and the nav controller for its rows.
                composable(route = CamSettingsScreenRoute.Settings.route) {
                    CamSettingsDestination(
                        viewModel, camSDCardViewModel, onOpenDeviceManagement, navController, onOpenVideoAudioFormat,
                        onOpenAdjust, onOpenEditConnection, onOpenMultiView, onOpenUnavailableHelp,
                    )(this, it)
                }
                composable(route = CamSettingsScreenRoute.SDCard.route) {
                    // The SD card and sharing pages receive navBackStackEntryState, the same State
                    // object that the top bar and the back handler read.
                    CamSdCardRouteContent(camSDCardViewModel, navBackStackEntryState)(this, it)
                }
                composable(route = CamSettingsScreenRoute.Sharing.route) {
                    CamSharingRouteContent(camSharingViewModel, onOpenShareHelp, onOpenUserManagement, navBackStackEntryState)(this, it)
                }
                // The recording page also gets the detection view model and the nav controller.
                // Arriving on this route triggers the reset effect further down.
                composable(route = CamSettingsScreenRoute.RecordingAndDetection.route) {
                    CamRecordingRouteContent(
                        camRecViewModel, onOpenDetectionSettings, navController, navBackStackEntryState, camDetectionViewModel,
                    )(this, it)
                }
                // The edit pages get the full shared set: the nav controller, onClose, and the
                // enable, show and dirty-dialog states. These are the same instances that the top
                // bar and handleBackClick read.
                composable(route = CamSettingsScreenRoute.EditSchedule.route) {
                    CamRecDetectEditContent(
                        camRecViewModel, navBackStackEntryState, navController, onClose, enableActionDone, showActionDone, showDirtyDialog,
                    )(this, it)
                }
                // The quality page is the one edit route left out of showActionDone. It never
                // shows the save action, and back pops it without the unsaved-changes check.
                composable(route = CamSettingsScreenRoute.EditRecordingQuality.route) {
                    CamRecQualityContent(navController)(this, it)
                }
                composable(route = CamSettingsScreenRoute.EditRecordingRetention.route) {
                    CamRecRetentionContent(
                        camRecViewModel, navController, navBackStackEntryState, onClose, enableActionDone, showActionDone, showDirtyDialog,
                    )(this, it)
                }
                composable(route = CamSettingsScreenRoute.EditRecordingRetentionDays.route) {
                    CamRecRetentionDaysContent(
                        camRecViewModel, navBackStackEntryState, navController, onClose, enableActionDone, showActionDone, showDirtyDialog,
                    )(this, it)
                }
                composable(route = CamSettingsScreenRoute.EditContinueRecording.route) {
                    CamSettingsEditContinueRecordingContent(
                        camRecViewModel, navBackStackEntryState, navController, onClose, enableActionDone, showActionDone, showDirtyDialog,
                    )
                }
                composable(route = CamSettingsScreenRoute.EditDetectionRecording.route) {
                    CamRecordingSettingsDestination(
                        camRecViewModel, navBackStackEntryState, navController, onClose, enableActionDone, showActionDone, showDirtyDialog,
                    )(this, it)
                }
            }
        }
    )

    // Confirming runs dirtyDialogConfirm and then DirtyDialog's own onDismiss, which clears the
    // flag. A plain dismiss only clears the flag, so the user stays on the edit page and reset is
    // not called.
    if (showDirtyDialog.value) {
        DirtyDialog(
            onConfirm = {
                dirtyDialogConfirm(camRecViewModel, navController, onClose, navBackStackEntryState)
            },
            onDismiss = { showDirtyDialog.value = false }
        )
    }
    // Reading the entry here makes it the effect key. The effect restarts each time navigation
    // lands on a new entry and resets the recording view model whenever the new destination is the
    // recording-and-detection page, including on return from one of its edit pages.
    val navBackStackEntry = navBackStackEntryState.value
    LaunchedEffect(navBackStackEntry) {
        val currentRoute = navBackStackEntryState.value?.destination?.route
        if (currentRoute == CamSettingsScreenRoute.RecordingAndDetection.route) {
            camRecViewModel.reset()
        }
    }

    // The unavailable-camera dialog is suppressed on the top settings list and appears on every
    // other route while the flag is set. Its OK and its outside dismiss both call onClose, which
    // leaves the whole settings screen.
    val uiState = viewModel.uiState.collectAsState()
    if (uiState.value.showCamUnavailableDialog) {
        val currentDest = navController.currentDestination
        if (currentDest?.route != CamSettingsScreenRoute.Settings.route) {
            CamUnavailableDialog(onClose)
        }
    }
    // Keyed on the pending route action. A non-null action is navigated to once and then cleared
    // through clearNavigate; the cleared null value restarts the effect, and that run does
    // nothing. If no back stack entry exists yet, the run with the action also does nothing.
    val navAction = uiState.value.routeAction
    LaunchedEffect(navAction) {
        val routeAction = uiState.value.routeAction
        if (routeAction != null && navBackStackEntryState.value != null) {
            navController.navigate(routeAction.route)
            viewModel.clearNavigate()
        }
    }
}

// Asks before leaving an edit page with unsaved changes; otherwise pops the back stack
// or, if nothing is left to pop, leaves the settings screen.
internal fun handleBackClick(
    camRecViewModel: CamRecViewModel,
    navController: NavHostController,
    onBackClick: () -> Unit,
    showActionDone: State<Boolean>,
    navBackStackEntry: State<NavBackStackEntry?>,
    showDirtyDialog: MutableState<Boolean>
) {
    // The dialog needs all three: the flag set, an edit page showing, and the camRecViewModel dirty. Failing
    // any one, back navigates at once.
    if (showActionDone.value) {
        // Example: on EditSchedule with a dirty view model, the dialog opens and back stops here.
        // On the same page with no changes, or on EditRecordingQuality, control falls through to
        // pop the back stack.
        val route = navBackStackEntry.value?.destination?.route
        if ((route == CamSettingsScreenRoute.EditSchedule.route
                    || route == CamSettingsScreenRoute.EditDetectionRecording.route
                    || route == CamSettingsScreenRoute.EditContinueRecording.route
                    || route == CamSettingsScreenRoute.EditRecordingRetention.route
                    || route == CamSettingsScreenRoute.EditRecordingRetentionDays.route)
            && camRecViewModel.isDirty()
        ) {
            showDirtyDialog.value = true
            return
        }
    }
    // popBackStack() returns false when there is no entry to pop. onBackClick() then leaves the
    // settings screen instead.
    if (navController.popBackStack()) {
        return
    }
    onBackClick()
}

// Drops the pending edits of an edit page, then navigates back.
private fun dirtyDialogConfirm(
    model: CamRecViewModel,
    navController: NavHostController,
    onBack: () -> Unit,
    currentEntry: State<NavBackStackEntry?>
) {
    // The route is read when OK is tapped. On the five edit routes, reset runs before the pop, so
    // it happens while the edit page is still current. On any other route only the navigation step
    // runs: pop, or onBack when nothing can be popped.
    val route = currentEntry.value?.destination?.route
    if (route == CamSettingsScreenRoute.EditSchedule.route
        || route == CamSettingsScreenRoute.EditDetectionRecording.route
        || route == CamSettingsScreenRoute.EditContinueRecording.route
        || route == CamSettingsScreenRoute.EditRecordingRetention.route
        || route == CamSettingsScreenRoute.EditRecordingRetentionDays.route
    ) {
        model.reset()
    }
    if (navController.popBackStack()) {
        return
    }
    onBack()
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun TopBar(
    text: String,
    actionText: String? = null,
    actionEnable: Boolean = false,
    onBackClick: () -> Unit = {},
    onActionClick: () -> Unit = {}
) {
    // Title, back arrow and an optional text action, with the bar's height capped at 56dp.
    TopAppBar(
        title = {
            Text(
                text = text,
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleLarge
            )
        },
        modifier = Modifier.heightIn(max = 56.dp),
        navigationIcon = {
            IconButton(onClick = onBackClick) {
                Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
            }
        },
        actions = {
            // The action button is only shown when there is a label for it.
            if (!actionText.isNullOrEmpty()) {
                // A disabled button is still shown, drawn in onSurfaceVariant instead of primary
                // so that it reads as inactive.
                TextButton(onClick = onActionClick, enabled = actionEnable) {
                    Text(
                        text = actionText,
                        color = if (actionEnable) {
                            MaterialTheme.colorScheme.primary
                        } else {
                            MaterialTheme.colorScheme.onSurfaceVariant
                        }
                    )
                }
            }
        }
    )
}

/**
 * The settings list of one camera: the status row first, then the rows its status allows. Rows
 * that need confirming raise a local dialog flag; the view model's results show as dialogs.
 */
@Composable
internal fun SettingsScreen(
    state: CamSettingsUiState,
    sdCardState: CamSDCardUiState,
    onClick: (CamSettingsUiState.Item) -> Unit,
    onMultiViewClick: () -> Unit,
    onResetCameraLearnMore: () -> Unit,
    onConfirmRemoveCameraClick: () -> Unit,
    onDismissDialogClick: () -> Unit,
) {
    // The context is used only to resolve header strings in settingItems.
    val context = LocalContext.current
    // One local flag per confirmation dialog or bottom sheet. remember keeps them across
    // recomposition, and each one is cleared by the dismiss lambda that DialogIf passes in.
    val showDisableCameraDialog = remember { mutableStateOf(false) }
    val showRestartCameraDialog = remember { mutableStateOf(false) }
    val showRemoveCameraConfirmDialog = remember { mutableStateOf(false) }
    val showRemoveCameraOptionDialog = remember { mutableStateOf(false) }
    val showRemoveAndResetCameraOptionDialog = remember { mutableStateOf(false) }
    val showDeleteRecordingsConfirmDialog = remember { mutableStateOf(false) }
    // Rebuilt on every recomposition from the two states, so the row set follows the camera status
    // and SD card state without extra bookkeeping.
    val settings = settingItems(context, state, sdCardState)
    // Bundles the item list, the dialog flags and onClick, so each row can be drawn from its index
    // alone.
    val content = SettingItemContent(
        state, settings, showDisableCameraDialog, showRestartCameraDialog, showRemoveCameraConfirmDialog,
        showRemoveCameraOptionDialog, showRemoveAndResetCameraOptionDialog, showDeleteRecordingsConfirmDialog, onClick,
    )
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        // Items are keyed by each item's key. LazyColumn requires keys to be unique, so two items
        // with an equal key in one list would fail at runtime.
        items(settings.size, key = { settings[it].key }) { index ->
            with(content) { Content(index) }
        }
    }

    // The confirm dialogs call onConfirm and then their own dismiss. The two bottom sheets don't
    // dismiss themselves, so the wrappers here call dismiss after forwarding the chosen setting to
    // onClick.
    DialogIf(showDisableCameraDialog) { DisableCameraDialog({ onClick(CamSettingsUiState.Item.Setting.DisableCamera) }, it) }
    DialogIf(showRestartCameraDialog) { RestartCameraDialog({ onClick(CamSettingsUiState.Item.Setting.RestartCamera) }, it) }
    DialogIf(showRemoveCameraOptionDialog) { dismiss -> RemoveCameraDialog({ onClick(it); dismiss() }, dismiss) }
    DialogIf(showRemoveCameraConfirmDialog) { RemoveCameraConfirmDialog({ onClick(CamSettingsUiState.Item.Setting.Remove) }, it) }
    DialogIf(showRemoveAndResetCameraOptionDialog) { dismiss -> RemoveAndResetCameraDialog({ onClick(it); dismiss() }, dismiss) }
    DialogIf(showDeleteRecordingsConfirmDialog) {
        DeleteRecordingsConfirmDialog({ onClick(CamSettingsUiState.Item.Setting.DeleteRecordings) }, it)
    }
    if (state.showLoadingView) {
        // The empty onDismiss means back or an outside tap cannot close the loading dialog. It
        // stays until state.showLoadingView turns false.
        LoadingDialog(state.loadingMessage, onDismiss = {})
    }
    // A removed camera has nothing left to set, so closing these goes back to the multiview.
    if (state.showCamRemovedSuccessDialog) {
        RemoveCameraSuccessDialog { onDismissDialogClick(); onMultiViewClick() }
    }
    if (state.showCamDeleteRecordingsSuccessDialog) {
        DeleteRecordingsSuccessDialog { onDismissDialogClick(); onMultiViewClick() }
    }
    // When the reset succeeded but the removal failed, OK only calls onDismissDialogClick and does
    // not go to the multiview.
    if (state.showCamResetSuccessButRemoveFailedDialog) {
        RemoveAndResetButRemoveFailedDialog(onDismissDialogClick)
    }
    if (state.showCamResetFailedAndContinueRemoveDialog) {
        // Remove here calls onConfirmRemoveCameraClick, and the dialog then dismisses itself. The
        // link inside the message calls onResetCameraLearnMore.
        ResetFailAndContinueRemoveDialog(
            onConfirm = onConfirmRemoveCameraClick,
            onLearnMore = onResetCameraLearnMore,
            onDismiss = onDismissDialogClick,
        )
    }
}

/**
 * Shows the dialog only while the flag is true and hands it a dismiss lambda that clears the flag,
 * which removes the dialog on the next recomposition.
 */
@Composable
private fun DialogIf(flag: MutableState<Boolean>, dialog: @Composable (onDismiss: () -> Unit) -> Unit) {
    if (flag.value) dialog { flag.value = false }
}

/**
 * Worked counts, status row included: NORMAL gives 13 items, DISABLED 5 and DELETED 4. Any other
 * status gives 2 to 5 items, depending on showUpdateHostnameItem and on whether a remove or reset
 * item applies.
 */
private fun settingItems(
    context: Context,
    state: CamSettingsUiState,
    sdCardState: CamSDCardUiState,
): List<CamSettingsUiState.Item> = buildList {
    add(CamSettingsUiState.Item.CameraStatusInfo(state.name, state.host, state.deviceModel, state.cameraStatus))
    // Header items hold already-resolved text, so this helper resolves each string resource
    // through the context.
    val header = { id: Int -> CamSettingsUiState.Item.Header(context.getString(id)) }
    when (state.cameraStatus) {
        CameraStatus.NORMAL -> {
            add(header(R.string.cam_settings_settings_section_title))
            add(CamSettingsUiState.Item.Setting.RecordingAndDetection)
            add(CamSettingsUiState.Item.Setting.VideoAndAudioFormat)
            add(CamSettingsUiState.Item.Setting.Image)
            // The SD card row takes its title and warning flag from the SD card state, so it
            // changes with that state rather than with the camera settings.
            add(CamSettingsUiState.Item.Setting.SDCard(sdCardState.statusTitle, sdCardState.isWarningState))
            add(header(R.string.cam_settings_permissions_section_title))
            add(CamSettingsUiState.Item.Setting.CameraSharing)
            add(header(R.string.cam_settings_actions_section_title))
            add(CamSettingsUiState.Item.Setting.DisableCamera)
            add(CamSettingsUiState.Item.Setting.RestartCamera)
            add(CamSettingsUiState.Item.Header(""))
            add(CamSettingsUiState.Item.Setting.RemoveAndReset)
        }

        CameraStatus.DISABLED -> {
            add(header(R.string.cam_settings_actions_section_title))
            add(CamSettingsUiState.Item.Setting.EnableCamera)
            add(CamSettingsUiState.Item.Header(""))
            add(CamSettingsUiState.Item.Setting.RemoveAndReset)
        }

        CameraStatus.DELETED -> {
            add(CamSettingsUiState.Item.Header(""))
            add(CamSettingsUiState.Item.Setting.DeleteRecordings)
            add(CamSettingsUiState.Item.Setting.Remove)
        }

        else -> {
            // Used for every status not matched above, such as UNKNOWN. The connection-edit
            // section appears only when showUpdateHostnameItem is set.
            if (state.showUpdateHostnameItem) {
                add(header(R.string.cam_settings_settings_section_title))
                add(CamSettingsUiState.Item.Setting.EditConnection)
            }
            add(CamSettingsUiState.Item.Header(""))
            // If both flags are set, only Remove is added. With neither flag, the header is the
            // last item.
            when {
                state.showRemoveCamItem -> add(CamSettingsUiState.Item.Setting.Remove)
                state.showResetCamItem -> add(CamSettingsUiState.Item.Setting.RemoveAndReset)
            }
        }
    }
}

@Composable
internal fun CameraStatus(
    modifier: Modifier = Modifier,
    item: CamSettingsUiState.Item.CameraStatusInfo,
    onClick: (CamSettingsUiState.Item.CameraStatusInfo) -> Unit,
) {
    // Only UNKNOWN disables the click. A null status is not equal to UNKNOWN, so that row stays
    // clickable.
    val clickable = item.cameraStatus != CameraStatus.UNKNOWN
    val clickModifier = if (clickable) {
        // Remembered on item and onClick, so the lambda passed to combinedClickable is rebuilt
        // only when one of them changes.
        val onFollowClick = remember(item, onClick) {
            {
                onClick(item)
            }
        }
        Modifier.combinedClickable(onClick = onFollowClick)
    } else {
        Modifier
    }
    Row(
        modifier
            .then(clickModifier)
            .fillMaxWidth()
            .heightIn(min = 56.dp)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // An UNKNOWN model gets the generic unknown-camera drawable; any other model uses its
        // product image resource.
        val painter = if (item.synoCamModel == SynoCamModel.UNKNOWN) {
            painterResource(R.drawable.bc_ic_unknown_camera)
        } else {
            painterResource(item.synoCamModel.productImgRes)
        }
        Image(
            painter = painter,
            contentDescription = null,
            Modifier
                .padding(vertical = 8.dp)
                .size(56.dp)
        )
        Spacer(modifier = Modifier.width(16.dp))
        Column {
            // Empty name or address lines are skipped, so the column can hold just the status
            // chip.
            if (item.name.isNotEmpty()) {
                SettingTitleText(text = item.name, maxLines = 1)
            }
            if (item.ip.isNotEmpty()) {
                SettingSubTitleText(text = item.ip)
            }
            val cameraStatus = item.cameraStatus
            // Only NORMAL gets the highlighted colours; every other
            // status, including null, uses the neutral pair.
            val (statusTextColor, statusBgColor) = when (cameraStatus) {
                CameraStatus.NORMAL -> {
                    colorResource(R.color.LC105) to colorResource(R.color.AC201)
                }

                else -> {
                    MaterialTheme.colorScheme.onSurface to colorResource(R.color.AC101)
                }
            }
            // A null status is shown with UNKNOWN's label text.
            Text(
                stringResource((item.cameraStatus ?: CameraStatus.UNKNOWN).resId),
                modifier = modifier
                    .padding(top = 8.dp)
                    .background(color = statusBgColor, shape = RoundedCornerShape(8.dp))
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                color = statusTextColor,
                style = MaterialTheme.typography.labelLarge
            )
        }
    }
}

@Composable
private fun DisableCameraDialog(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Confirm runs onConfirm before onDismiss, so the action is sent in the same tap that clears
    // the dialog's flag. Cancel and outside taps only dismiss.
    BaseAlertDialog(
        title = { Text(text = stringResource(R.string.str_disable_camera_dialog_title)) },
        content = { Text(text = stringResource(R.string.str_disable_camera_dialog_message)) },
        dismissButton = { DialogTextButton(text = stringResource(R.string.str_cancel), onClick = onDismiss) },
        confirmButton = { DialogTextButton(text = stringResource(R.string.str_disable), onClick = { onConfirm(); onDismiss() }) },
        onDismiss = onDismiss,
    )
}

@Composable
private fun RestartCameraDialog(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Same pattern as the disable dialog, with the reboot label on the confirm button.
    BaseAlertDialog(
        title = { Text(text = stringResource(R.string.str_restart_camera_dialog_title)) },
        content = { Text(text = stringResource(R.string.str_restart_camera_dialog_message)) },
        dismissButton = { DialogTextButton(text = stringResource(R.string.str_cancel), onClick = onDismiss) },
        confirmButton = { DialogTextButton(text = stringResource(R.string.reboot), onClick = { onConfirm(); onDismiss() }) },
        onDismiss = onDismiss,
    )
}

//region Remove camera
@Composable
internal fun RemoveCameraDialog(
    onConfirm: (CamSettingsUiState.Item.Setting) -> Unit,
    onDismiss: () -> Unit,
) {
    // Option order matters: index 1, the keep-files option, maps to RemoveAndKeepFiles, and any
    // other index maps to Remove. The sheet never dismisses itself after a choice; the caller does
    // that.
    ActionBottomSheetModal(
        title = stringResource(R.string.cam_settings_remove_dialog_title),
        subtitle = stringResource(R.string.cam_settings_remove_alert_message),
        optionList = listOf(
            BottomSheetOptionData(name = stringResource(R.string.cam_settings_remove_and_delete)),
            BottomSheetOptionData(name = stringResource(R.string.cam_settings_remove_and_keep)),
        ),
        onSelect = { index ->
            onConfirm(
                if (index == 1) CamSettingsUiState.Item.Setting.RemoveAndKeepFiles
                else CamSettingsUiState.Item.Setting.Remove,
            )
        },
        onDismiss = onDismiss,
    )
}

@Composable
internal fun RemoveCameraConfirmDialog(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Two-button confirmation: confirm forwards the action and then dismisses.
    BaseAlertDialog(
        title = { Text(text = stringResource(R.string.str_remove_camera_dialog_title)) },
        content = { Text(text = stringResource(R.string.str_remove_camera_dialog_message)) },
        dismissButton = { DialogTextButton(text = stringResource(R.string.str_cancel), onClick = onDismiss) },
        confirmButton = { DialogTextButton(text = stringResource(R.string.confirm), onClick = { onConfirm(); onDismiss() }) },
        onDismiss = onDismiss,
    )
}
//endregion

@Composable
fun RemoveCameraSuccessDialog(onDismiss: () -> Unit) {
    // Has only an OK button in the dismiss slot, so OK, back and outside taps all go through the
    // same onDismiss.
    BaseAlertDialog(
        title = {
            DialogTitle(
                text = stringResource(R.string.cam_settings_remove_success_message),
            )
        },
        content = {
            DialogContent(
                text = stringResource(R.string.cam_settings_remove_success_desc),
            )
        },
        dismissButton = {
            DialogTextButton(
                text = stringResource(R.string.str_ok),
                onClick = onDismiss
            )
        },
        onDismiss = onDismiss
    )
}

@Composable
fun RemoveAndResetCameraDialog(
    onConfirm: (CamSettingsUiState.Item.Setting) -> Unit,
    onDismiss: () -> Unit,
) {
    // The title and subtitle differ from RemoveCameraDialog, but the option list and its order are
    // the same. onSelect is remembered on onConfirm, so the lambda survives recomposition.
    ActionBottomSheetModal(
        title = stringResource(R.string.cam_settings_remove_and_reset_dialog_title),
        subtitle = stringResource(R.string.cam_settings_remove_and_reset_desc),
        optionList = listOf(
            BottomSheetOptionData(stringResource(R.string.cam_settings_remove_and_delete)),
            BottomSheetOptionData(stringResource(R.string.cam_settings_remove_and_keep)),
        ),
        onSelect = remember(onConfirm) {
            { index: Int ->
                // Only the second option keeps the files; any other index removes and resets.
                when (index) {
                    1 -> CamSettingsUiState.Item.Setting.RemoveAndResetAndKeepFiles
                    else -> CamSettingsUiState.Item.Setting.RemoveAndReset
                }.let(onConfirm)
            }
        },
        onDismiss = onDismiss,
    )
}

@Composable
fun ResetFailAndContinueRemoveDialog(
    onConfirm: () -> Unit,
    onLearnMore: () -> Unit = {},
    onDismiss: () -> Unit,
) {
    // The message becomes an annotated string in which text marked with tag "a" gets the primary
    // colour, no underline and a click handler. That handler ignores its string argument and only
    // calls onLearnMore.
    BaseAlertDialog(
        title = {
            DialogTitle(text = stringResource(R.string.continue_removing_dialog_title))
        },
        content = {
            val text = stringResource(id = R.string.continue_removing_dialog_message)
            val color = MaterialTheme.colorScheme.primary.toArgb()
            DialogContent(
                text = TagHyperlinkHelper.getHyperLinkAnnotatedString(
                    text, listOf(
                        TagHyperlinkHelper.LinkInfo(
                            tag = "a",
                            color = color,
                            hasUnderline = false,
                            onClick = remember(onLearnMore) {
                                { _: String? ->
                                    onLearnMore()
                                }
                            }
                        )
                    )
                )
            )
        },
        dismissButton = {
            DialogTextButton(
                text = stringResource(id = R.string.str_cancel),
                onClick = onDismiss
            )
        },
        confirmButton = {
            DialogTextButton(
                text = stringResource(id = R.string.str_remove),
                onClick = remember(onConfirm, onDismiss) {
                    {
                        // onConfirm runs before the dialog closes, so the removal request is sent
                        // first.
                        onConfirm()
                        onDismiss()
                    }
                }
            )
        },
        onDismiss = onDismiss
    )
}

@Composable
fun RemoveAndResetButRemoveFailedDialog(onDismiss: () -> Unit) {
    // Result-only dialog with a single OK button in the dismiss slot.
    BaseAlertDialog(
        title = {
            DialogTitle(text = stringResource(R.string.remove_and_reset_result_title))
        },
        content = {
            DialogContent(text = stringResource(R.string.remove_and_reset_result_msg))
        },
        dismissButton = {
            DialogTextButton(
                text = stringResource(id = R.string.str_ok),
                onClick = onDismiss
            )
        },
        onDismiss = onDismiss
    )
}

@Composable
fun DeleteRecordingsConfirmDialog(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    BaseAlertDialog(
        title = {
            Text(
                text = stringResource(R.string.str_cam_recording_schedule_delete),
                style = MaterialTheme.typography.headlineSmall,
                color = MaterialTheme.colorScheme.onSurface
            )
        },
        content = {
            Text(
                text = stringResource(R.string.str_cam_recording_schedule_delete_msg),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        },
        dismissButton = {
            DialogTextButton(
                text = stringResource(R.string.str_cancel),
                onClick = onDismiss,
            )
        },
        confirmButton = {
            DialogTextButton(
                text = stringResource(R.string.confirm),
                // Confirming also closes the dialog
                onClick = remember(onConfirm, onDismiss) {
                    {
                        onConfirm()
                        onDismiss()
                    }
                },
            )
        },
        onDismiss = onDismiss
    )
}

// ── Delete success ───────────────────────────

@Composable
fun DeleteRecordingsSuccessDialog(onDismiss: () -> Unit) {
    // Has only an OK button. SettingsScreen pairs its dismiss with a return to the multiview.
    BaseAlertDialog(
        title = {
            Text(
                text = stringResource(R.string.str_cam_recording_schedule_finish),
                style = MaterialTheme.typography.headlineSmall,
                color = MaterialTheme.colorScheme.onSurface
            )
        },
        content = {
            Text(
                text = stringResource(R.string.str_cam_recording_schedule_finish_msg),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        },
        dismissButton = {
            DialogTextButton(
                text = stringResource(R.string.str_ok),
                onClick = onDismiss,
            )
        },
        onDismiss = onDismiss
    )
}

// ── Camera Status Dialogs ──────────────────────────────

@Composable
fun CamRemovedDialog(onDismiss: () -> Unit) {
    // CamRemovedDialog, CamUnknownDialog and CamUnavailableDialog share one layout: a title, a
    // message, and an OK that, like back and outside taps, calls onDismiss.
    BaseAlertDialog(
        title = {
            Text(
                text = stringResource(R.string.str_cam_status_moved),
                style = MaterialTheme.typography.headlineSmall,
                color = MaterialTheme.colorScheme.onSurface
            )
        },
        content = {
            Text(
                text = stringResource(R.string.str_cam_status_moved_msg),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        },
        dismissButton = {
            DialogTextButton(
                text = stringResource(R.string.str_ok),
                onClick = onDismiss,
            )
        },
        onDismiss = onDismiss
    )
}

@Composable
fun CamUnknownDialog(onDismiss: () -> Unit) {
    BaseAlertDialog(
        title = {
            Text(
                text = stringResource(R.string.str_cam_status_unknown),
                style = MaterialTheme.typography.headlineSmall,
                color = MaterialTheme.colorScheme.onSurface
            )
        },
        content = {
            Text(
                text = stringResource(R.string.str_cam_status_unknown_msg),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        },
        dismissButton = {
            DialogTextButton(
                text = stringResource(R.string.str_ok),
                onClick = onDismiss,
            )
        },
        onDismiss = onDismiss
    )
}

@Composable
fun CamUnavailableDialog(onDismiss: () -> Unit) {
    // CamSettingsScreen shows this dialog on every route except the settings list and passes
    // onClose as its dismiss.
    BaseAlertDialog(
        title = {
            Text(
                text = stringResource(R.string.str_cam_status_unavailable_title),
                style = MaterialTheme.typography.headlineSmall,
                color = MaterialTheme.colorScheme.onSurface
            )
        },
        content = {
            Text(
                text = stringResource(R.string.str_cam_status_unavailable_msg),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        },
        dismissButton = {
            DialogTextButton(
                text = stringResource(R.string.str_ok),
                onClick = onDismiss,
            )
        },
        onDismiss = onDismiss
    )
}

// Asks whether unsaved changes should be discarded; confirming also closes the dialog.
@Composable
private fun DirtyDialog(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    // Cancel and outside taps go straight to onDismiss, which in CamSettingsScreen clears the flag
    // with no reset and no navigation.
    BaseAlertDialog(
        title = { Text(text = stringResource(R.string.str_discard_chg_title)) },
        content = { Text(text = stringResource(R.string.str_discard_chg_desc)) },
        dismissButton = {
            DialogTextButton(text = stringResource(id = R.string.str_cancel), onClick = onDismiss)
        },
        confirmButton = {
            DialogTextButton(
                text = stringResource(id = R.string.str_ok),
                onClick = {
                    onConfirm()
                    onDismiss()
                }
            )
        },
        onDismiss = onDismiss
    )
}

/*
 * Draws the camera SD card settings screen from a CamSDCardUiState and reports every user action
 * through callbacks, so the caller owns all persistent state. CamSDCardScreen wraps everything in
 * a pull-to-refresh box. It shows a loading screen while the state is Initial and CamSDCardContent
 * otherwise. The content stacks a status card, an explanation text, an optional recording-quality
 * row and the mount, unmount and format actions. Unmount and format open confirmation dialogs
 * whose open flags are remembered locally rather than in uiState. The processing dialog and the
 * format-success dialog come straight from uiState flags, and the success dialog is placed in two
 * spots depending on whether the state is Initial.
 */
package com.zalvono.bee.cam.ui.settings.sdcard

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.dialog.BaseAlertDialog
import com.zalvono.bee.cam.ui.component.dialog.DialogTextButton
import com.zalvono.bee.cam.ui.component.dialog.LoadingDialog
import com.zalvono.bee.cam.ui.settings.CamSettingsUiState
import com.zalvono.bee.cam.ui.settings.component.LoadingScreen
import com.zalvono.bee.cam.ui.settings.component.SettingHeader
import com.zalvono.bee.cam.ui.settings.component.SettingItem
import com.zalvono.bee.cam.ui.settings.component.SettingSubTitleText
import com.zalvono.bee.cam.ui.settings.component.SettingTitleText
import com.zalvono.bee.cam.ui.theme.BeeCamRadioButtonDefaults
import com.zalvono.svslib.core.define.CamDefine
import com.zalvono.sylibx.beestation.theme.BeeTheme

/**
 * Used only for design-time preview. It passes an InUse state positionally, so the argument order
 * must follow that class's constructor, and 0.5f fills half of the usage bar drawn by
 * SDCardStatus.
 */
@Preview
@Composable
fun CamSDCardScreenPreview() {
    CamSDCardScreen(
        CamSDCardUiState.InUse(
            true,
            null,
            "100 GB used | 100 GB available",
            0.5f,
            false,
            false,
            "",
            false,
        )
    )
}

/**
 * Stateless entry point that renders only what uiState says. Every callback defaults to a no-op,
 * so a caller such as the preview can pass just a state.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun CamSDCardScreen(
    uiState: CamSDCardUiState,
    onRefresh: () -> Unit = {},
    onRecordingTypeChange: (CamDefine.RecordingType) -> Unit = {},
    onMountClick: () -> Unit = {},
    onUnmountConfirm: () -> Unit = {},
    onFormatConfirm: () -> Unit = {},
    onFormatSuccessDismiss: () -> Unit = {},
) {
    // The pull state follows uiState.isRefreshing, and onRefresh fires when the user releases a
    // pull. The second argument to pullRefresh is isRefreshEnable, so gestures are ignored while
    // that flag is false.
    val pullRefreshState = rememberPullRefreshState(uiState.isRefreshing, onRefresh)

    Box(
        modifier = Modifier
            .fillMaxSize()
            .pullRefresh(pullRefreshState, uiState.isRefreshEnable),
        contentAlignment = Alignment.Center,
    ) {
        // While the state is Initial, CamSDCardContent is not composed at all. Its remembered
        // dialog flags are therefore dropped and start as false when content returns.
        if (uiState is CamSDCardUiState.Initial) {
            LoadingScreen()
        } else {
            CamSDCardContent(
                state = uiState,
                onRecordingTypeChange = onRecordingTypeChange,
                onMountClick = onMountClick,
                onUnmountConfirm = onUnmountConfirm,
                onFormatConfirm = onFormatConfirm,
                onFormatSuccessDismiss = onFormatSuccessDismiss,
            )
        }

        // The indicator is declared after the content inside the Box, so it is drawn on top of it
        // at the top centre.
        PullRefreshIndicator(
            refreshing = uiState.isRefreshing,
            state = pullRefreshState,
            modifier = Modifier.align(Alignment.TopCenter),
            contentColor = MaterialTheme.colorScheme.primary,
        )
    }

    // Placed outside the Box and the Initial branch, so the processing dialog can appear over
    // either the loading screen or the content.
    if (uiState.isShowProcessingDialog) {
        LoadingDialog(uiState.processingText) {}
    }
    // This branch is needed because CamSDCardContent also shows the success dialog, but that
    // content is absent while the state is Initial. The Initial check keeps the two from showing
    // together. For example, Initial with the flag set shows this copy, while InUse with the flag
    // set shows the one inside the content.
    if (uiState.isShowFormatSuccessDialog && uiState is CamSDCardUiState.Initial) {
        FormatSDCardSuccessDialog(onFormatSuccessDismiss)
    }
}

/**
 * Lays out the loaded screen and owns the unmount and format confirmation flags. Confirmed actions
 * are forwarded to the screen's callbacks.
 */
@Composable
private fun CamSDCardContent(
    modifier: Modifier = Modifier,
    state: CamSDCardUiState,
    onRecordingTypeChange: (CamDefine.RecordingType) -> Unit,
    onMountClick: () -> Unit,
    onUnmountConfirm: () -> Unit,
    onFormatConfirm: () -> Unit,
    onFormatSuccessDismiss: () -> Unit,
) {
    // These flags are purely local UI state. They reset to false whenever this composable leaves
    // composition, for example when the state goes back to Initial.
    var showUnmountDialog by remember { mutableStateOf(false) }
    var showFormatDialog by remember { mutableStateOf(false) }

    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
    ) {
        // statusTitle and statusDescription are resource ids resolved here. A null description
        // becomes an empty string, which makes SDCardStatus skip the description line. isPreparing
        // uses equality with Preparing, so the Lottie animation replaces the icon only in that
        // state.
        SDCardStatus(
            title = stringResource(state.statusTitle),
            description = state.statusDescription?.let { stringResource(it) }.orEmpty(),
            iconRes = if (state.isWarningState) R.drawable.bc_ic_sdcard_warning else R.drawable.bc_ic_sdcard,
            usageText = state.usageText,
            usageProgress = state.usageProgress,
            allVideoRetrievedVisible = state.isAllVideoRetrievedVisible,
            allVideoRetrieving = state.isAllVideoRetrieving,
            isPreparing = state == CamSDCardUiState.Preparing,
        )
        Text(
            text = stringResource(R.string.fti_insert_sd_card_description),
            modifier = modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 8.dp),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // Renders nothing unless the recording type is HIGH or BALANCE. That includes its own
        // section header.
        SDCardRecordingQuality(
            type = state.recordingType,
            onRecordingTypeChange = onRecordingTypeChange,
        )
        // The Actions header appears only when at least one action item below is visible, so an
        // empty section never shows a header.
        if (
            state.isMountVisible ||
            state.isUnMountVisible ||
            state.isFormatVisible
        ) {
            SettingHeader(
                item = CamSettingsUiState.Item.Header(stringResource(R.string.cam_settings_actions_section_title)),
            )
        }
        // Mount calls the callback directly. Unmount and format below only raise a local flag that
        // opens a confirmation dialog first.
        if (state.isMountVisible) {
            SettingItem(
                item = CamSettingsUiState.Item.Setting.MountSDCard,
                onClick = {
                    onMountClick()
                },
            )
        }
        if (state.isUnMountVisible) {
            SettingItem(
                item = CamSettingsUiState.Item.Setting.UnmountSDCard,
                onClick = {
                    showUnmountDialog = true
                },
            )
        }
        if (state.isFormatVisible) {
            SettingItem(
                item = CamSettingsUiState.Item.Setting.FormatSDCard,
                onClick = {
                    showFormatDialog = true
                },
            )
        }
    }

    // The dialog's confirm button calls onUnmountConfirm and then onDismiss, which clears this
    // flag so the dialog closes after the action is reported.
    if (showUnmountDialog) {
        UnmountSDCardConfirmDialog(
            onConfirm = onUnmountConfirm,
            onDismiss = { showUnmountDialog = false },
        )
    }

    // Same pattern as unmount: the confirm button forwards onFormatConfirm and then closes the
    // dialog through onDismiss.
    if (showFormatDialog) {
        FormatSDCardConfirmDialog(
            onConfirm = onFormatConfirm,
            onDismiss = { showFormatDialog = false },
        )
    }

    // Covers every non-Initial state. The screen-level check handles the Initial case.
    if (state.isShowFormatSuccessDialog) {
        FormatSDCardSuccessDialog(onFormatSuccessDismiss)
    }
}

/**
 * Rounded card whose rows are chosen by its arguments. The icon or animation, title and optional
 * description are always laid out. The usage bar and usage text need a non-empty usageText. The
 * retrieval row needs allVideoRetrievedVisible.
 */
@Composable
private fun SDCardStatus(
    modifier: Modifier = Modifier,
    title: String,
    description: String,
    iconRes: Int,
    usageText: String,
    usageProgress: Float,
    allVideoRetrievedVisible: Boolean,
    allVideoRetrieving: Boolean,
    isPreparing: Boolean,
) {
    // The composition is requested whether or not isPreparing is set, so the animation is already
    // at hand when the state switches to Preparing.
    val composition by rememberLottieComposition(
        LottieCompositionSpec.RawRes(R.raw.bc_ic_sdcard_preparing),
    )
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                start = 16.dp,
                top = 16.dp,
                end = 16.dp,
            )
            .background(
                color = MaterialTheme.colorScheme.secondaryContainer,
                shape = RoundedCornerShape(10.dp),
            ),
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // While preparing, the animation loops forever in the same 40dp slot the static icon
            // uses, so the layout does not shift between the two.
            if (isPreparing) {
                LottieAnimation(
                    composition = composition,
                    modifier = Modifier.size(40.dp),
                    iterations = LottieConstants.IterateForever,
                )
            } else {
                Image(
                    painter = painterResource(iconRes),
                    contentDescription = null,
                    modifier = Modifier.size(40.dp),
                )
            }
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp),
            ) {
                Text(
                    text = title,
                    style = MaterialTheme.typography.titleMedium,
                    color = MaterialTheme.colorScheme.onSurface,
                )
                if (description.isNotEmpty()) {
                    Text(
                        text = description,
                        modifier = Modifier.padding(top = 4.dp),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurface,
                    )
                }
                // Both the bar and its text depend on usageText. When the text is empty,
                // usageProgress is not shown at all. Progress is a fraction, where 0.5f fills half
                // the track.
                if (usageText.isNotEmpty()) {
                    // drawStopIndicator is empty, so no end-of-track dot is drawn. The track
                    // colour is onSecondaryContainer at 16% alpha.
                    LinearProgressIndicator(
                        progress = { usageProgress },
                        modifier = Modifier
                            .padding(top = 8.dp)
                            .fillMaxWidth(),
                        color = BeeTheme.appColors.appColor,
                        trackColor = MaterialTheme.colorScheme.onSecondaryContainer.copy(
                            alpha = 0.16f,
                        ),
                        strokeCap = StrokeCap.Round,
                        drawStopIndicator = {},
                        gapSize = (-15).dp,
                    )
                    Text(
                        text = usageText,
                        modifier = Modifier.padding(top = 8.dp),
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurface,
                    )
                }
            }
        }
        // The retrieval row sits below a divider inside the same card background.
        if (allVideoRetrievedVisible) {
            HorizontalDivider()
            SDCardVideoRetrieveStatus(allVideoRetrieving = allVideoRetrieving)
        }
    }
}

/**
 * While retrieving, shows a spinner with the in-progress text. Otherwise it shows a tinted check
 * icon with the done text.
 */
@Composable
private fun SDCardVideoRetrieveStatus(
    allVideoRetrieving: Boolean,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (allVideoRetrieving) {
            // The 24dp size minus 5.5dp padding on each side leaves a 13dp spinner. The outer box
            // matches the 24dp check icon, so the text does not move when the state flips.
            CircularProgressIndicator(
                modifier = Modifier
                    .size(24.dp)
                    .padding(5.5.dp),
                color = MaterialTheme.colorScheme.primary,
                strokeWidth = 2.dp,
            )
        } else {
            Image(
                painter = painterResource(R.drawable.bc_ic_checked),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onSurfaceVariant),
            )
        }
        Spacer(modifier = Modifier.width(4.dp))
        Text(
            text = if (allVideoRetrieving) {
                stringResource(R.string.sdcard_retrieving_videos_doing)
            } else {
                stringResource(R.string.sdcard_retrieving_videos_done)
            },
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurface,
        )
    }
}

/**
 * Shows the current recording quality as a clickable row and opens RecordingTypeDialog from it. A
 * chosen type is passed up through onRecordingTypeChange.
 */
@Composable
private fun SDCardRecordingQuality(
    modifier: Modifier = Modifier,
    type: CamDefine.RecordingType?,
    onRecordingTypeChange: (CamDefine.RecordingType) -> Unit,
) {
    var showRecordingTypeDialog by remember { mutableStateOf(false) }
    // Builds a label from the profile name followed by the type's quality in parentheses. Null and
    // any other RecordingType give null, which hides the whole row.
    val value =
        when (type) {
            CamDefine.RecordingType.CAM_PROFILE_TYPE_HIGH -> {
                "${stringResource(R.string.profile_high_quality)} (${type.quality})"
            }

            CamDefine.RecordingType.CAM_PROFILE_TYPE_BALANCE -> {
                "${stringResource(R.string.profile_balanced)} (${type.quality})"
            }

            else -> null
        }
    // The header and row are emitted only for a recognised type, so the Settings section vanishes
    // entirely otherwise.
    value?.let {
        SettingHeader(
            item = CamSettingsUiState.Item.Header(stringResource(R.string.cam_settings_settings_section_title)),
        )
        Row(
            modifier = modifier
                .combinedClickable(
                    onClick = { showRecordingTypeDialog = true },
                )
                .fillMaxWidth()
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column {
                SettingTitleText(
                    text = stringResource(R.string.sdcard_recording_quality),
                    color = MaterialTheme.colorScheme.onSurface,
                )
                SettingSubTitleText(
                    text = value,
                    modifier = modifier.padding(vertical = 2.dp),
                )
            }
        }
    }
    // The dialog is placed outside the let block. If the type turns null while it is open, the
    // dialog stays open with HIGH preselected.
    if (showRecordingTypeDialog) {
        RecordingTypeDialog(
            type = type ?: CamDefine.RecordingType.CAM_PROFILE_TYPE_HIGH,
            onConfirm = onRecordingTypeChange,
            onDismiss = { showRecordingTypeDialog = false },
        )
    }
}

/**
 * Radio dialog limited to HIGH and BALANCE. It keeps a pending selection and reports it only when
 * Save is pressed.
 */
@Composable
private fun RecordingTypeDialog(
    type: CamDefine.RecordingType,
    onConfirm: (CamDefine.RecordingType) -> Unit,
    onDismiss: () -> Unit,
) {
    // The selection is remembered without a key. It takes type only when the dialog first appears,
    // and later type changes do not reset it. After Cancel, the next opening starts again from
    // type.
    var selectedOption by remember {
        mutableStateOf(type)
    }
    // Order matters: the first row below uses index 0 (HIGH) and the second uses index 1
    // (BALANCE).
    val options = listOf(
        CamDefine.RecordingType.CAM_PROFILE_TYPE_HIGH,
        CamDefine.RecordingType.CAM_PROFILE_TYPE_BALANCE,
    )
    // Cancel only closes the dialog. Save calls onConfirm with the selection, even if it is
    // unchanged, and then onDismiss.
    BaseAlertDialog(
        onDismiss = onDismiss,
        title = { Text(text = stringResource(R.string.sdcard_recording_quality)) },
        content = {
            Column {
                // Both the row and its radio button set the selection, so tapping anywhere on the
                // row selects that option.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .combinedClickable(onClick = { selectedOption = options[0] }),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    RadioButton(
                        selected = selectedOption == options[0],
                        onClick = { selectedOption = options[0] },
                        modifier = Modifier.size(24.dp),
                        colors = BeeCamRadioButtonDefaults.colors(),
                    )
                    Spacer(modifier = Modifier.width(16.dp))
                    Text(
                        text = "${stringResource(R.string.profile_high_quality)} (${options[0].quality})",
                        style = MaterialTheme.typography.bodyLarge,
                        color = MaterialTheme.colorScheme.onSurface,
                        modifier = Modifier.padding(vertical = 16.dp),
                        textAlign = TextAlign.Center,
                    )
                }

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .combinedClickable(onClick = { selectedOption = options[1] }),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    RadioButton(
                        selected = selectedOption == options[1],
                        onClick = { selectedOption = options[1] },
                        modifier = Modifier.size(24.dp),
                        colors = BeeCamRadioButtonDefaults.colors(),
                    )
                    Spacer(modifier = Modifier.width(16.dp))
                    Text(
                        text = "${stringResource(R.string.profile_balanced)} (${options[1].quality})",
                        style = MaterialTheme.typography.bodyLarge,
                        color = MaterialTheme.colorScheme.onSurface,
                        modifier = Modifier.padding(vertical = 16.dp),
                        textAlign = TextAlign.Center,
                    )
                }
            }
        },
        dismissButton = {
            DialogTextButton(
                onClick = onDismiss,
                text = stringResource(R.string.str_cancel),
            )
        },
        confirmButton = {
            DialogTextButton(
                onClick = {
                    onConfirm.invoke(selectedOption)
                    onDismiss.invoke()
                },
                text = stringResource(R.string.str_save),
            )
        },
    )
}

/**
 * Confirmation before unmounting. The confirm button reports the action and then dismisses, so the
 * caller's flag clears after the callback.
 */
@Composable
private fun UnmountSDCardConfirmDialog(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    BaseAlertDialog(
        onDismiss = onDismiss,
        title = { Text(text = stringResource(R.string.sdcard_unmount_title)) },
        content = { Text(text = stringResource(R.string.sdcard_unmount_content)) },
        dismissButton = {
            DialogTextButton(
                onClick = onDismiss,
                text = stringResource(R.string.str_cancel),
            )
        },
        confirmButton = {
            DialogTextButton(
                onClick = {
                    onConfirm.invoke()
                    onDismiss.invoke()
                },
                text = stringResource(R.string.sdcard_action_unmount),
            )
        },
    )
}

/**
 * Same flow as the unmount dialog, with the confirm button in the theme's error colour because
 * formatting erases the card.
 */
@Composable
private fun FormatSDCardConfirmDialog(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    BaseAlertDialog(
        onDismiss = onDismiss,
        title = { Text(text = stringResource(R.string.sdcard_format_title)) },
        content = { Text(text = stringResource(R.string.sdcard_format_content)) },
        dismissButton = {
            DialogTextButton(
                onClick = onDismiss,
                text = stringResource(R.string.str_cancel),
            )
        },
        confirmButton = {
            DialogTextButton(
                onClick = {
                    onConfirm.invoke()
                    onDismiss.invoke()
                },
                text = stringResource(R.string.sdcard_action_format),
                color = MaterialTheme.colorScheme.error,
            )
        },
    )
}

/**
 * Has only an OK button, placed in the dismiss slot, and passes no confirm button. Both OK and
 * outside dismissal call onDismiss, and the dialog stays visible until the caller clears
 * isShowFormatSuccessDialog.
 */
@Composable
private fun FormatSDCardSuccessDialog(
    onDismiss: () -> Unit,
) {
    BaseAlertDialog(
        onDismiss = onDismiss,
        title = { Text(text = stringResource(R.string.sdcard_format_success_title)) },
        content = { Text(text = stringResource(R.string.sdcard_format_success_content)) },
        dismissButton = {
            DialogTextButton(
                onClick = onDismiss,
                text = stringResource(R.string.str_ok),
            )
        },
    )
}

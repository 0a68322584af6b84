/*
 * Renders a camera's settings page in Compose: a row with the camera's name, address and status,
 * then groups of setting rows chosen by the camera's status, then any dialogs that are showing.
 * SettingsScreen builds the row list from the state and draws it in a LazyColumn. Taps on
 * destructive or disruptive rows only open a local confirmation dialog, and the dialog's confirm
 * button passes the matching item to onItemClick; every other tap reaches onItemClick at once.
 * Result dialogs are shown by flags in CamSettingsUiState, and their dismissal reports back
 * through onRemoveConfirmed and onDialogDone. The private composables below draw the header,
 * setting and info rows and wrap CustomAlertDialog with fixed strings.
 */
package com.zalvono.bee.cam.ui.settings

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.layout.FixedScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.domain.camera.CameraStatus
import com.zalvono.bee.cam.ui.component.dialog.LoadingDialog
import com.zalvono.bee.cam.ui.settings.sdcard.CamSDCardUiState
import com.zalvono.dscam.synocam.SynoCamModel

/**
 * Owns no business logic: it turns the state into rows and dialogs, and hands every confirmed
 * action back through the callbacks. The defaults are empty lambdas, so a caller that omits one
 * gets a button that does nothing.
 */
@Composable
internal fun SettingsScreen(
    modifier: Modifier = Modifier,
    state: CamSettingsUiState,
    sdCardState: CamSDCardUiState,
    onItemClick: (CamSettingsUiState.Item) -> Unit = {},
    onDialogDone: () -> Unit = {},
    onResetFailedContinue: () -> Unit = {},
    onResetFailedCancel: () -> Unit = {},
    onRemoveConfirmed: () -> Unit = {},
) {
    // Used only to resolve the section titles inside the remembered builder, so those strings are
    // read when the list is rebuilt and not on every recomposition.
    val context = LocalContext.current

    // These flags are held with remember, not rememberSaveable, so an open confirmation dialog is
    // lost when the screen leaves composition. A tap sets a flag to true, and that dialog's
    // onDismiss sets it back to false.
    val showDisableCameraDialog = remember { mutableStateOf(false) }
    val showRestartCameraDialog = remember { mutableStateOf(false) }
    val showRemoveCameraDialog = remember { mutableStateOf(false) }
    val showRemoveCameraConfirmDialog = remember { mutableStateOf(false) }
    val showRemoveAndResetCameraDialog = remember { mutableStateOf(false) }
    val showDeleteRecordingsDialog = remember { mutableStateOf(false) }

    // The list is rebuilt only when one of these six values changes. Changes to other fields, such
    // as the result-dialog flags, reuse the cached list. The SD card title and warning flag are
    // keys because the SDCard row copies them, so a new card status gives a new row value.
    val items = remember(
        state.camName,
        state.camIp,
        state.synoCamModel,
        state.cameraStatus,
        sdCardState.statusTitle,
        sdCardState.isWarningState,
    ) {
        // The status info row is always added first, so index 0 is always CameraStatusInfo and the
        // list is never empty.
        mutableListOf<CamSettingsUiState.Item>().apply {
            add(
                CamSettingsUiState.Item.CameraStatusInfo(
                    camName = state.camName,
                    camIp = state.camIp,
                    synoCamModel = state.synoCamModel,
                    cameraStatus = state.cameraStatus,
                ),
            )

            // Header("") adds a section header with no text, which sets the final action apart.
            // CameraInfoItem maps every status, so the else branch is reached only when
            // cameraStatus is null, and then the list holds just the info row.
            when (state.cameraStatus) {
                // Only NORMAL gets the full settings, permissions and actions groups. SettingItem
                // enables every row for NORMAL, and only the action rows otherwise.
                CameraStatus.NORMAL -> {
                    // Adds twelve rows after the info row, thirteen in all: three titled sections
                    // (settings, permissions, actions) and an untitled one holding RemoveAndReset.
                    // The SDCard row takes its value text and warning flag from sdCardState.
                    addAll(
                        listOf(
                            CamSettingsUiState.Item.Header(
                                context.getString(R.string.cam_settings_settings_section_title),
                            ),
                            CamSettingsUiState.Item.Setting.RecordingAndDetection,
                            CamSettingsUiState.Item.Setting.VideoAndAudioFormat,
                            CamSettingsUiState.Item.Setting.Image,
                            CamSettingsUiState.Item.Setting.SDCard(
                                sdCardState.statusTitle,
                                sdCardState.isWarningState,
                            ),
                            CamSettingsUiState.Item.Header(
                                context.getString(R.string.cam_settings_permissions_section_title),
                            ),
                            CamSettingsUiState.Item.Setting.CameraSharing,
                            CamSettingsUiState.Item.Header(
                                context.getString(R.string.cam_settings_actions_section_title),
                            ),
                            CamSettingsUiState.Item.Setting.DisableCamera,
                            CamSettingsUiState.Item.Setting.RestartCamera,
                            CamSettingsUiState.Item.Header(""),
                            CamSettingsUiState.Item.Setting.RemoveAndReset,
                        ),
                    )
                }
                // A stopped camera gets no settings or permissions group. EnableCamera takes the
                // place of Disable and Restart, and RemoveAndReset is still offered.
                CameraStatus.STOP -> {
                    addAll(
                        listOf(
                            CamSettingsUiState.Item.Header(
                                context.getString(R.string.cam_settings_actions_section_title),
                            ),
                            CamSettingsUiState.Item.Setting.EnableCamera,
                            CamSettingsUiState.Item.Header(""),
                            CamSettingsUiState.Item.Setting.RemoveAndReset,
                        ),
                    )
                }
                // A disabled camera can still edit its connection, listed under the general
                // settings title. It offers plain Remove rather than RemoveAndReset.
                CameraStatus.DISABLED -> {
                    addAll(
                        listOf(
                            CamSettingsUiState.Item.Header(
                                context.getString(R.string.str_settings),
                            ),
                            CamSettingsUiState.Item.Setting.EditConnection,
                            CamSettingsUiState.Item.Header(
                                context.getString(R.string.cam_settings_actions_section_title),
                            ),
                            CamSettingsUiState.Item.Setting.EnableCamera,
                            CamSettingsUiState.Item.Header(""),
                            CamSettingsUiState.Item.Setting.Remove,
                        ),
                    )
                }
                // Error statuses offer only Remove, which SettingItem keeps clickable.
                CameraStatus.AUTHENTICATION_FAIL,
                CameraStatus.VIDEO_FORMAT_UNSUPPORTED,
                CameraStatus.INVALID_LICENSE,
                CameraStatus.CONNECTION_ERROR,
                CameraStatus.NO_ADMIN_ACCESS,
                CameraStatus.UNKNOWN,
                -> {
                    // With no settings or actions group, the info row, an untitled header and
                    // Remove make three rows in all.
                    addAll(
                        listOf(
                            CamSettingsUiState.Item.Header(""),
                            CamSettingsUiState.Item.Setting.Remove,
                        ),
                    )
                }
                // DeleteRecordings stays clickable outside NORMAL, like the other action rows.
                CameraStatus.LICENSE_WILL_BE_EXPIRED -> {
                    // This status offers only DeleteRecordings, under an untitled header, which
                    // gives three rows with the info row.
                    addAll(
                        listOf(
                            CamSettingsUiState.Item.Header(""),
                            CamSettingsUiState.Item.Setting.DeleteRecordings,
                        ),
                    )
                }
                else -> {
                    /* do nothing */
                }
            }
        }
    }

    // LazyColumn rejects duplicate keys, so each item's key must be unique within one built list.
    // contentType groups rows by sealed subtype, so Compose reuses a row's composition only for a
    // row of the same kind. The when needs no else because it covers the three subtypes of Item.
    LazyColumn(
        modifier = modifier,
        content = {
            items(
                items.size,
                key = { items[it].key },
                contentType = {
                    when (items[it]) {
                        is CamSettingsUiState.Item.CameraStatusInfo -> CamSettingsUiState.Item.CameraStatusInfo::class.qualifiedName
                        is CamSettingsUiState.Item.Header -> CamSettingsUiState.Item.Header::class.qualifiedName
                        is CamSettingsUiState.Item.Setting -> CamSettingsUiState.Item.Setting::class.qualifiedName
                    }
                },
            ) { index ->
                when (val item = items[index]) {
                    is CamSettingsUiState.Item.CameraStatusInfo -> {
                        // Takes the fields copied into the item rather than reading state, so it
                        // shows what the list was last built from.
                        CameraInfoItem(
                            camName = item.camName,
                            camIp = item.camIp,
                            synoCamModel = item.synoCamModel,
                            cameraStatus = item.cameraStatus,
                        )
                    }

                    is CamSettingsUiState.Item.Header -> {
                        // A header with an empty title still takes this padding, which makes the
                        // gap before the last action.
                        SettingGroupHeader(
                            modifier = Modifier.padding(AppTheme.spacing.xSmall),
                            header = item,
                        )
                    }

                    is CamSettingsUiState.Item.Setting -> {
                        // Gets the live cameraStatus from state, which SettingItem uses to decide
                        // whether the row takes taps.
                        SettingItem(
                            item = item,
                            cameraStatus = state.cameraStatus,
                            onClick = {
                                when (item) {
                                    // Remove opens RemoveCameraConfirmDialog. Remove reaches
                                    // onItemClick only from that dialog's confirm button.
                                    CamSettingsUiState.Item.Setting.Remove -> {
                                        showRemoveCameraConfirmDialog.value = true
                                    }
                                    // RemoveAndReset, Disable, Restart and DeleteRecordings each
                                    // open their own dialog, so onItemClick gets these items only
                                    // after the user confirms.
                                    CamSettingsUiState.Item.Setting.RemoveAndReset -> {
                                        showRemoveAndResetCameraDialog.value = true
                                    }
                                    CamSettingsUiState.Item.Setting.DisableCamera -> {
                                        showDisableCameraDialog.value = true
                                    }
                                    CamSettingsUiState.Item.Setting.RestartCamera -> {
                                        showRestartCameraDialog.value = true
                                    }
                                    CamSettingsUiState.Item.Setting.DeleteRecordings -> {
                                        showDeleteRecordingsDialog.value = true
                                    }
                                    else -> {
                                        // Every other row is forwarded unconfirmed. For example,
                                        // EnableCamera, EditConnection and SDCard go straight to
                                        // the caller.
                                        onItemClick(item)
                                    }
                                }
                            },
                        )
                    }
                }
            }
        },
    )

    // The row itself never passes DisableCamera on, so when onItemClick receives DisableCamera the
    // user has already confirmed in this dialog.
    if (showDisableCameraDialog.value) {
        DisableCameraDialog(
            onConfirm = {
                onItemClick(CamSettingsUiState.Item.Setting.DisableCamera)
            },
            onDismiss = {
                showDisableCameraDialog.value = false
            },
        )
    }

    // As with Disable, RestartCamera reaches onItemClick only through this confirm button.
    if (showRestartCameraDialog.value) {
        RestartCameraDialog(
            onConfirm = {
                onItemClick(CamSettingsUiState.Item.Setting.RestartCamera)
            },
            onDismiss = {
                showRestartCameraDialog.value = false
            },
        )
    }

    if (showRemoveCameraDialog.value) {
        RemoveCameraDialog(
            onItemClick = onItemClick,
            onDismiss = { showRemoveCameraDialog.value = false },
        )
    }

    // Confirming passes Remove, the same item the row carries. Dismissing only clears the local
    // flag.
    if (showRemoveCameraConfirmDialog.value) {
        RemoveCameraConfirmDialog(
            onConfirm = {
                onItemClick(CamSettingsUiState.Item.Setting.Remove)
            },
            onDismiss = {
                showRemoveCameraConfirmDialog.value = false
            },
        )
    }

    // RemoveAndResetCameraDialog builds its own confirm lambda from onItemClick and passes
    // RemoveAndReset.
    if (showRemoveAndResetCameraDialog.value) {
        RemoveAndResetCameraDialog(
            onItemClick = onItemClick,
            onDismiss = { showRemoveAndResetCameraDialog.value = false },
        )
    }

    // The row only opens this dialog, so DeleteRecordings reaches onItemClick only from here.
    if (showDeleteRecordingsDialog.value) {
        DeleteRecordingsConfirmDialog(
            onConfirm = {
                onItemClick(CamSettingsUiState.Item.Setting.DeleteRecordings)
            },
            onDismiss = {
                showDeleteRecordingsDialog.value = false
            },
        )
    }

    // Shown while state says so, not by a local flag. The empty onDismiss ignores dismiss
    // requests, so the dialog stays until the state clears showProcessingDialog.
    if (state.showProcessingDialog) {
        LoadingDialog(
            text = state.processingText,
            onDismiss = {
                // do nothing
            },
        )
    }

    // On dismissal, onRemoveConfirmed is called first and then onDialogDone. The same order is
    // used by the unknown, remove-success and delete-success dialogs.
    if (state.showCamRemovedDialog) {
        CamRemovedDialog(
            onDismiss = {
                onRemoveConfirmed()
                onDialogDone()
            },
        )
    }

    if (state.showCamUnknownDialog) {
        CamUnknownDialog(
            onDismiss = {
                onRemoveConfirmed()
                onDialogDone()
            },
        )
    }

    // Continue and cancel are passed on unchanged. Dismissing calls only onRemoveConfirmed, and
    // never onDialogDone.
    if (state.showCamResetFailedAndContinueRemoveDialog) {
        ResetFailAndContinueRemoveDialog(
            onContinue = onResetFailedContinue,
            onCancel = onResetFailedCancel,
            onDismiss = { onRemoveConfirmed() },
        )
    }

    // Like the reset-failed dialog, dismissing calls only onRemoveConfirmed.
    if (state.showCamResetSuccessButRemoveFailedDialog) {
        RemoveAndResetButRemoveFailedDialog(
            onDismiss = { onRemoveConfirmed() },
        )
    }

    if (state.showCamRemoveSuccessDialog) {
        RemoveCameraSuccessDialog(
            onDismiss = {
                onRemoveConfirmed()
                onDialogDone()
            },
        )
    }

    // This dialog follows delete recordings, not removal, yet dismissing it calls
    // onRemoveConfirmed before onDialogDone, like the removal dialogs.
    if (state.showCamDeleteRecordingsSuccessDialog) {
        DeleteRecordingsSuccessDialog(
            onDismiss = {
                onRemoveConfirmed()
                onDialogDone()
            },
        )
    }
}

/**
 * Fills CustomAlertDialog with the disable strings and a shared cancel label, and passes both
 * callbacks through unchanged.
 */
@Composable
private fun DisableCameraDialog(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    CustomAlertDialog(
        title = stringResource(R.string.cam_disable_cam_confirm_title),
        text = stringResource(R.string.cam_disable_cam_confirm_context),
        confirmText = stringResource(R.string.cam_disable_cam_confirm_confirm_btn),
        dismissText = stringResource(R.string.str_cancel),
        onConfirm = onConfirm,
        onDismiss = onDismiss,
    )
}

/**
 * Same shape as DisableCameraDialog, with the restart strings.
 */
@Composable
private fun RestartCameraDialog(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    CustomAlertDialog(
        title = stringResource(R.string.cam_restart_cam_confirm_title),
        text = stringResource(R.string.cam_restart_cam_confirm_context),
        confirmText = stringResource(R.string.cam_restart_cam_confirm_confirm_btn),
        dismissText = stringResource(R.string.str_cancel),
        onConfirm = onConfirm,
        onDismiss = onDismiss,
    )
}

/**
 * Unlike RemoveCameraConfirmDialog, this wrapper takes onItemClick and builds its own confirm
 * lambda that passes Remove.
 */
@Composable
private fun RemoveCameraDialog(
    onItemClick: (CamSettingsUiState.Item) -> Unit,
    onDismiss: () -> Unit,
) {
    CustomAlertDialog(
        title = stringResource(R.string.cam_remove_cam_title),
        text = stringResource(R.string.cam_remove_cam_context),
        confirmText = stringResource(R.string.cam_remove_cam_confirm_btn),
        dismissText = stringResource(R.string.str_cancel),
        onConfirm = {
            onItemClick(CamSettingsUiState.Item.Setting.Remove)
        },
        onDismiss = onDismiss,
    )
}

/**
 * Uses its own title and body, but the confirm label is the plain remove-camera string. Confirming
 * passes RemoveAndReset.
 */
@Composable
private fun RemoveAndResetCameraDialog(
    onItemClick: (CamSettingsUiState.Item) -> Unit,
    onDismiss: () -> Unit,
) {
    CustomAlertDialog(
        title = stringResource(R.string.cam_remove_and_reset_cam_title),
        text = stringResource(R.string.cam_remove_and_reset_cam_context),
        confirmText = stringResource(R.string.cam_remove_cam_confirm_btn),
        dismissText = stringResource(R.string.str_cancel),
        onConfirm = {
            onItemClick(CamSettingsUiState.Item.Setting.RemoveAndReset)
        },
        onDismiss = onDismiss,
    )
}

/**
 * Takes its confirm action from the caller. SettingsScreen wires it to pass Remove.
 */
@Composable
private fun RemoveCameraConfirmDialog(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    CustomAlertDialog(
        title = stringResource(R.string.cam_remove_cam_confirm_title),
        text = stringResource(R.string.cam_remove_cam_confirm_context),
        confirmText = stringResource(R.string.cam_remove_cam_confirm_confirm_btn),
        dismissText = stringResource(R.string.str_cancel),
        onConfirm = onConfirm,
        onDismiss = onDismiss,
    )
}

/**
 * Marked as a heading so that accessibility services can move between sections. This also applies
 * to the headers with an empty title.
 */
@Composable
private fun SettingGroupHeader(
    modifier: Modifier = Modifier,
    header: CamSettingsUiState.Item.Header,
) {
    Text(
        text = header.title,
        modifier = modifier
            .fillMaxWidth()
            .semantics {
                heading()
            },
        style = AppTheme.typography.subtitle,
        color = AppTheme.colors.weak,
    )
}

/**
 * Draws one tappable setting row: an icon, a label, an optional SD card value and a chevron. The
 * enabled flag decides both whether the row takes taps and which colours it uses.
 */
@Composable
private fun SettingItem(
    modifier: Modifier = Modifier,
    item: CamSettingsUiState.Item.Setting,
    cameraStatus: CameraStatus?,
    onClick: () -> Unit,
) {
    // A row is clickable when the camera is NORMAL, or when the item is an action offered outside
    // NORMAL. Every other row, in every other status, is drawn in the disabled colour and ignores clicks.
    val enabled = cameraStatus == CameraStatus.NORMAL || item == CamSettingsUiState.Item.Setting.DeleteRecordings ||
        item == CamSettingsUiState.Item.Setting.EnableCamera || item == CamSettingsUiState.Item.Setting.EditConnection ||
        item == CamSettingsUiState.Item.Setting.Remove || item == CamSettingsUiState.Item.Setting.RemoveAndReset
    // When enabled is false, clickable keeps the row in place but ignores taps.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = AppTheme.spacing.large, vertical = AppTheme.spacing.regular),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(AppTheme.spacing.xxSmall),
    ) {
        // Remove always uses the importance colour. Other rows use the link colour when enabled;
        // otherwise takeIf returns null and the elvis operator falls back to the disabled colour.
        Icon(
            modifier = Modifier.size(AppTheme.dimensions.icon.medium),
            painter = painterResource(item.icon),
            contentDescription = null,
            tint = if (item == CamSettingsUiState.Item.Setting.Remove) {
                AppTheme.colors.onImportance
            } else {
                AppTheme.colors.buttonLink.takeIf { enabled } ?: AppTheme.colors.disabled
            },
        )
        // With weight 1f the label takes whatever width is left after the icons and the SD value,
        // so the trailing parts keep their size and a long label is cut off with an ellipsis.
        Text(
            modifier = Modifier
                .weight(1f, fill = true)
                .padding(horizontal = AppTheme.spacing.xxSmall),
            text = item.text,
            style = AppTheme.typography.body,
            color = if (item == CamSettingsUiState.Item.Setting.Remove) {
                AppTheme.colors.onImportance
            } else {
                AppTheme.colors.onMainScreenSurface.takeIf { enabled } ?: AppTheme.colors.disabled
            },
            overflow = TextOverflow.Ellipsis,
        )

        // Only the SDCard row shows a trailing value. It is drawn in the importance colour when
        // sdCardState flagged a warning.
        if (item is CamSettingsUiState.Item.Setting.SDCard) {
            Text(
                text = item.value,
                style = AppTheme.typography.body,
                color = if (item.valueIsWarning) {
                    AppTheme.colors.onImportance
                } else {
                    AppTheme.colors.surfaceContent
                },
            )
        }

        // The chevron follows the same colour rule as the leading icon.
        Icon(
            modifier = Modifier.size(AppTheme.dimensions.icon.medium),
            painter = painterResource(R.drawable.ic_chevron_right),
            contentDescription = null,
            tint = if (item == CamSettingsUiState.Item.Setting.Remove) {
                AppTheme.colors.onImportance
            } else {
                AppTheme.colors.surfaceIconButton.takeIf { enabled } ?: AppTheme.colors.disabled
            },
        )
    }
}

/**
 * Draws the top row: camera artwork, the name with a status icon, and the address on a second
 * line.
 */
@Composable
private fun CameraInfoItem(
    modifier: Modifier = Modifier,
    camName: String,
    camIp: String,
    synoCamModel: SynoCamModel,
    cameraStatus: CameraStatus?,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = AppTheme.spacing.large, vertical = AppTheme.spacing.xSmall),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(AppTheme.spacing.regular),
    ) {
        // Only DSCAM_VIRTUAL gets the virtual artwork; every other model gets the physical top
        // view.
        val painter = if (synoCamModel == SynoCamModel.DSCAM_VIRTUAL) {
            rememberVectorPainter(ImageVector.vectorResource(AppIcons.synocam_virtual))
        } else {
            rememberVectorPainter(ImageVector.vectorResource(AppIcons.synocam_physical_top_view))
        }
        // FixedScale fits the vector's width to the target size. For example, a 96 px target and a
        // 48 px-wide vector give a scale of 2.
        Image(
            modifier = Modifier.size(AppTheme.dimensions.iconSize.regularLarge),
            painter = painter,
            contentDescription = null,
            contentScale = FixedScale(with(LocalDensity.current) { AppTheme.dimensions.iconSize.regularLarge.toPx() } / painter.intrinsicSize.width),
        )

        Column(
            modifier = Modifier
                .weight(1f, fill = true),
            verticalArrangement = Arrangement.spacedBy(AppTheme.spacing.xxxSmall),
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(AppTheme.spacing.xxSmall),
            ) {
                // Weight 1f with a single line lets a long name shrink and end in an ellipsis
                // while the status icon keeps its place.
                Text(
                    modifier = Modifier.weight(1f, fill = true),
                    text = camName,
                    style = AppTheme.typography.title,
                    color = AppTheme.colors.onMainScreenSurface,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )

                // This when expression covers every CameraStatus and null. All error statuses
                // share one icon, while a connection error and a soon-to-expire licence each get
                // their own.
                val iconId = when (cameraStatus) {
                    CameraStatus.NORMAL -> AppIcons.state_recording
                    CameraStatus.STOP -> AppIcons.status_on_standby
                    CameraStatus.DISABLED -> AppIcons.status_disabled
                    CameraStatus.AUTHENTICATION_FAIL,
                    CameraStatus.VIDEO_FORMAT_UNSUPPORTED,
                    CameraStatus.INVALID_LICENSE,
                    CameraStatus.NO_ADMIN_ACCESS,
                    CameraStatus.UNKNOWN,
                    -> AppIcons.status_error
                    CameraStatus.CONNECTION_ERROR -> AppIcons.status_disconnected
                    CameraStatus.LICENSE_WILL_BE_EXPIRED -> AppIcons.status_license_will_be_expired
                    null -> null
                }

                // A null status gives no icon, so the row shows only the name.
                iconId?.let {
                    val iconPainter = rememberVectorPainter(ImageVector.vectorResource(it))
                    Image(
                        modifier = Modifier.size(AppTheme.dimensions.iconSize.regularSmall),
                        painter = iconPainter,
                        contentDescription = null,
                        contentScale = FixedScale(with(LocalDensity.current) { AppTheme.dimensions.iconSize.regularSmall.toPx() } / iconPainter.intrinsicSize.width),
                    )
                }
            }

            // The address is shown on one line in the weaker subtitle style, and is cut off with
            // an ellipsis if too long.
            Text(
                text = camIp,
                style = AppTheme.typography.subtitle,
                color = AppTheme.colors.weak,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

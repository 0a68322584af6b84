/*
 * Wires the firmware update setting screen to the activity: the auto-update switch goes to the
 * view model, confirming opens the update flow, and back finishes the activity.
 */
package com.zalvono.bee.cam.ui.firmware.update.setting

import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable

/**
 * The firmware update setting screen of [activity], bound to its view model.
 */
@Composable
internal fun FirmwareUpdateSettingContent(activity: FirmwareUpdateSettingActivity, uiState: FirmwareUpdateSettingUiState) {
    val viewModel = activity.viewModel
    // The version link opens in a viewing app only when the view model returns a release note
    // link; with null the click does nothing.
    FirmwareUpdateSettingScreen(
        uiState = uiState,
        onAutoUpdateChange = viewModel::setAutoUpdateFirmware,
        onUpdateConfirm = activity::goToFirmwareUpdate,
        onVersionLinkClick = {
            viewModel.getReleaseNoteLink()?.let { activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
        },
        onBackClick = activity::finish,
    )
}

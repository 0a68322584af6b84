/*
 * Draws one row of a lazy camera settings list, choosing a header, a camera status row or a
 * setting row from the type of the item at the given index. Setting rows that need confirmation do
 * not act directly: they set one of the MutableState flags passed in by the caller, which reads
 * them to show the matching dialog. All other clicks go to onClick, and the final row gets extra
 * space below it.
 */
package com.zalvono.bee.cam.ui.settings

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.zalvono.bee.cam.domain.camera.CameraStatus
import com.zalvono.bee.cam.ui.settings.component.SettingHeader
import com.zalvono.bee.cam.ui.settings.component.SettingItem

internal class SettingItemContent(
    private val uiState: CamSettingsUiState,
    private val settings: List<CamSettingsUiState.Item>,
    private val showDisableCameraDialog: MutableState<Boolean>,
    private val showRestartCameraDialog: MutableState<Boolean>,
    private val showRemoveCameraConfirmDialog: MutableState<Boolean>,
    private val showRemoveCameraOptionDialog: MutableState<Boolean>,
    private val showRemoveAndResetCameraOptionDialog: MutableState<Boolean>,
    private val showDeleteRecordingsConfirmDialog: MutableState<Boolean>,
    private val onClick: (CamSettingsUiState.Item) -> Unit,
) {

    @Composable
    fun LazyItemScope.Content(index: Int) {
        // The index must lie within settings, because an index outside it makes the list lookup
        // throw.
        when (val item = settings[index]) {
            is CamSettingsUiState.Item.Header -> {
                SettingHeader(item = item)
            }

            is CamSettingsUiState.Item.CameraStatusInfo -> {
                // The status row gets onClick unwrapped, so its clicks never open a dialog here.
                CameraStatus(item = item, onClick = onClick)
            }

            is CamSettingsUiState.Item.Setting -> {
                // Settings that need a confirmation open a dialog; the rest go to onClick.
                val onSettingClick: (CamSettingsUiState.Item.Setting) -> Unit = {
                    when (it) {
                        is CamSettingsUiState.Item.Setting.DisableCamera -> {
                            showDisableCameraDialog.value = true
                        }

                        is CamSettingsUiState.Item.Setting.RestartCamera -> {
                            showRestartCameraDialog.value = true
                        }

                        is CamSettingsUiState.Item.Setting.Remove -> {
                            // The removal dialog depends on the current status: a camera that is
                            // already DELETED gets the plain confirmation, and any other status
                            // gets the option dialog.
                            if (uiState.cameraStatus == CameraStatus.DELETED) {
                                showRemoveCameraConfirmDialog.value = true
                            } else {
                                showRemoveCameraOptionDialog.value = true
                            }
                        }

                        is CamSettingsUiState.Item.Setting.RemoveAndReset -> {
                            showRemoveAndResetCameraOptionDialog.value = true
                        }

                        is CamSettingsUiState.Item.Setting.DeleteRecordings -> {
                            showDeleteRecordingsConfirmDialog.value = true
                        }

                        else -> onClick(it)
                    }
                }
                // Passing onSettingClick instead of onClick lets the dialog cases take the click
                // before the caller sees it.
                SettingItem(item = item, onClick = onSettingClick)
            }
        }

        // Only the last index adds the spacer; for example, with 10 items, index 9 gets 56 dp of
        // space below it.
        if (index == settings.size - 1) {
            Spacer(modifier = Modifier.height(56.dp))
        }
    }
}

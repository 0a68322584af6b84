package com.zalvono.bee.cam.ui.settings

import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zalvono.bee.cam.ui.settings.recording.CamRecViewModel

// While editing, leaving an edit page with unsaved changes shows the discard dialog instead.
private fun handleBackClick(
    model: CamRecViewModel,
    navCtl: NavHostController,
    exit: () -> Unit,
    isEditingTip: State<Boolean>,
    currentEntry: State<NavBackStackEntry?>,
    isDiscardDialogVisible: MutableState<Boolean>
) {
    // When isEditingTip is false, back pops straight away even if the model is dirty.
    if (isEditingTip.value) {
        // A null entry gives a null route, which matches no edit route and just pops.
        val route = currentEntry.value?.destination?.route
        val needDiscard = route == CamSettingsScreenRoute.EditSchedule.route ||
            route == CamSettingsScreenRoute.EditDetectionRecording.route ||
            route == CamSettingsScreenRoute.EditContinueRecording.route ||
            route == CamSettingsScreenRoute.EditRecordingRetention.route ||
            route == CamSettingsScreenRoute.EditRecordingRetentionDays.route
        if (needDiscard) {
            if (model.isDirty()) {
                // Returning here keeps the edit page open; nothing is popped until the user
                // answers the dialog.
                isDiscardDialogVisible.value = true
                return
            }
        }
    }
    // popBackStack returns false when there was nothing to pop, so exit() leaves the settings flow
    // instead of doing nothing.
    if (!navCtl.popBackStack()) {
        exit()
    }
}

// Drops unsaved edits when leaving an edit page, then navigates back.
private fun handleBackAction(
    model: CamRecViewModel,
    navCtl: NavHostController,
    exit: () -> Unit,
    currentEntry: State<NavBackStackEntry?>
) {
    val route = currentEntry.value?.destination?.route
    val needDiscard = route == CamSettingsScreenRoute.EditSchedule.route ||
        route == CamSettingsScreenRoute.EditDetectionRecording.route ||
        route == CamSettingsScreenRoute.EditContinueRecording.route ||
        route == CamSettingsScreenRoute.EditRecordingRetention.route ||
        route == CamSettingsScreenRoute.EditRecordingRetentionDays.route
    // Only the five edit routes reset the model; other pages pop without touching it.
    if (needDiscard) model.reset()
    if (!navCtl.popBackStack()) {
        exit()
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun TopBar(
    title: String,
    subTitle: String? = null,
    showActionEnabledColor: Boolean = false,
    backAction: () -> Unit = {},
    action: () -> Unit = {}
) {
    val topBarViewHeight = 56
    TopAppBar(
        modifier = Modifier.heightIn(max = topBarViewHeight.dp),
        title = {
            Text(
                text = title,
                style = MaterialTheme.typography.titleLarge,
                color = MaterialTheme.colorScheme.onSurface
            )
        },
        navigationIcon = {
            IconButton(onClick = backAction) {
                BackIcon()
            }
        },
        actions = {
            if (!subTitle.isNullOrEmpty()) {
                // The same flag both disables the button and picks the grey colour, so a dimmed
                // action can never fire.
                TextButton(onClick = action, enabled = showActionEnabledColor) {
                    Text(
                        text = subTitle, style = MaterialTheme.typography.labelLarge,
                        color = if (showActionEnabledColor) {
                            MaterialTheme.colorScheme.primary
                        } else {
                            MaterialTheme.colorScheme.surfaceVariant
                        }
                    )
                }
            }
        }
    )
}

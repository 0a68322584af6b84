package com.zalvono.bee.cam.ui.settings

import androidx.compose.foundation.layout.heightIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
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

// Asks before leaving an edit page with unsaved changes; otherwise pops the back stack
// or, if nothing is left to pop, leaves the settings screen.
internal fun handleBackClick(
    model: CamRecViewModel,
    navController: NavHostController,
    onBack: () -> Unit,
    shouldConfirmDiscard: State<Boolean>,
    currentEntry: State<NavBackStackEntry?>,
    discardChangesDialog: MutableState<Boolean>
) {
    // The dialog needs all three: the flag set, an edit page showing, and the model dirty. Failing
    // any one, back navigates at once.
    if (shouldConfirmDiscard.value) {
        // A missing entry gives a null route, which matches no edit page, so back navigates
        // without asking.
        val route = currentEntry.value?.destination?.route
        if ((route == CamSettingsScreenRoute.EditSchedule.route
                    || route == CamSettingsScreenRoute.EditDetectionRecording.route
                    || route == CamSettingsScreenRoute.EditContinueRecording.route
                    || route == CamSettingsScreenRoute.EditRecordingRetention.route
                    || route == CamSettingsScreenRoute.EditRecordingRetentionDays.route)
            && model.isDirty()
        ) {
            // Returning here keeps the page on screen with nothing popped. Leaving is left to
            // however the dialog is answered.
            discardChangesDialog.value = true
            return
        }
    }
    // popBackStack() returns false when there is no entry to pop. onBack() then leaves the
    // settings screen instead.
    if (navController.popBackStack()) {
        return
    }
    onBack()
}

// Drops the pending edits of an edit page, then navigates back.
private fun resetAndPop(
    model: CamRecViewModel,
    navController: NavHostController,
    onBack: () -> Unit,
    currentEntry: State<NavBackStackEntry?>
) {
    val route = currentEntry.value?.destination?.route
    if (route == CamSettingsScreenRoute.EditSchedule.route
        || route == CamSettingsScreenRoute.EditDetectionRecording.route
        || route == CamSettingsScreenRoute.EditContinueRecording.route
        || route == CamSettingsScreenRoute.EditRecordingRetention.route
        || route == CamSettingsScreenRoute.EditRecordingRetentionDays.route
    ) {
        // Only edit pages reset the model. Back from any other page keeps its state.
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
                // Both enabled and the label color follow actionEnable, so a disabled action is
                // also shown dimmed.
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

/*
 * Renders the recording-retention settings page. A switch turns retention by date on or off, and
 * while it is on, an extra row shows the kept-days value and passes taps to the caller. The switch
 * reads from local state that starts from the caller's flag, and every toggle is reported back
 * through onCheckRecordingRetentionByTime. The caller supplies the days value, the loading flag
 * and back navigation.
 */
package com.zalvono.bee.cam.ui.settings.recording

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.dialog.LoadingDialog
import com.zalvono.bee.cam.ui.component.general.PageBottomSpacer
import com.zalvono.bee.cam.ui.settings.component.SettingSubTitleText
import com.zalvono.bee.cam.ui.settings.component.SettingTitleText

@Composable
fun CamRecRetentionScreen(
    modifier: Modifier = Modifier,
    isLoading: Boolean,
    checkRecordingRetentionByTime: Boolean?,
    keepDays: Int?,
    onCheckRecordingRetentionByTime: (Boolean) -> Unit,
    onKeepTheFilesWithinDaysClick: () -> Unit,
    onBackClick: () -> Unit,
) {
    // A null or false flag starts the switch off. Because remember has no key, the value is read
    // only on first composition, and after that the switch alone changes it.
    var isChecked by remember { mutableStateOf(checkRecordingRetentionByTime == true) }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .combinedClickable(onClick = { })
                .padding(16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            SettingTitleText(
                text = stringResource(R.string.enable_camera_rotate_by_date),
                color = MaterialTheme.colorScheme.onSurface
            )
            Spacer(modifier = Modifier.weight(1f))
            // The local state is set before the callback fires, so the days row and the
            // description update right away without waiting for the caller.
            Switch(
                checked = isChecked,
                onCheckedChange = {
                    isChecked = it
                    onCheckRecordingRetentionByTime(isChecked)
                }
            )
        }

        // The days row is in the composition only while the switch is on, so tapping to edit days
        // is possible only when retention is enabled.
        if (isChecked) {
            Row(
                modifier = modifier
                    .combinedClickable(onClick = { onKeepTheFilesWithinDaysClick() })
                    .fillMaxWidth()
                    .padding(16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The title is joined as the retention label followed by the days label in
                    // parentheses.
                    SettingTitleText(
                        text = stringResource(R.string.camera_rotate_by_date) + " (" + stringResource(
                            R.string.days
                        ) + ")"
                    )

                    // A null keepDays shows "--". Otherwise the number is put directly before the
                    // days label with no space, so 7 becomes "7" followed by that label.
                    SettingSubTitleText(
                        modifier = modifier
                            .padding(vertical = 2.dp),
                        text = keepDays?.let { days ->
                            "$days${stringResource(R.string.days)}"
                        } ?: "--"
                    )
                }
            }
        }

        // The description follows the local switch state, not the caller's flag.
        Text(
            modifier = Modifier
                .heightIn(min = 40.dp)
                .padding(
                    horizontal = 16.dp,
                    vertical = 8.dp
                ),
            text = when {
                isChecked -> stringResource(id = R.string.recording_retention_enabled_desc)
                else -> stringResource(id = R.string.recording_retention_disabled_desc)
            },
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )
        PageBottomSpacer()
    }

    if (isLoading) {
        // The dismiss lambda is empty, so the user cannot close the loading dialog while isLoading
        // stays true.
        LoadingDialog(reason = stringResource(R.string.loading)) {
            // do nothing for disable dismiss action.
        }
    }

    // System back is routed to onBackClick, which leaves navigation to the caller.
    BackHandler {
        onBackClick()
    }
}

/*
 * Renders a settings page where the user picks one of two continuous-recording profiles, high or
 * balanced. Each profile is a row with a radio button and a label that includes its quality. The
 * selection lives in local state, seeded from recordingType; each tap updates that state and then
 * reports the new type through onChangeRecordingType. A note below the rows names where the
 * profile is configured, a loading dialog appears while isLoading is true, and system back is sent
 * to onBackClick.
 */
package com.zalvono.bee.cam.ui.settings.recording

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.dialog.LoadingDialog
import com.zalvono.bee.cam.ui.component.general.PageBottomSpacer
import com.zalvono.bee.cam.ui.settings.CamSettingsUiState
import com.zalvono.bee.cam.ui.settings.component.SettingHeader
import com.zalvono.bee.cam.ui.settings.component.SettingTitleText
import com.zalvono.bee.cam.ui.theme.BeeCamRadioButtonDefaults
import com.zalvono.svslib.core.define.CamDefine

@Composable
fun CamContinueRecordingScreen(
    modifier: Modifier = Modifier,
    isLoading: Boolean,
    recordingType: CamDefine.RecordingType,
    onChangeRecordingType: (CamDefine.RecordingType) -> Unit,
    onBackClick: () -> Unit
) {
    // remember has no key, so only the first recordingType seeds this state. A later change to the
    // parameter will not move the selected button; only taps on this page do.
    val type = remember { mutableStateOf(recordingType) }
    // The rows below read fixed indices and pair them with fixed labels: index 0 with the
    // high-quality text and index 1 with the balanced text. Reordering this list would put each
    // label on the wrong profile.
    val settings = listOf(
        CamDefine.RecordingType.CAM_PROFILE_TYPE_HIGH,
        CamDefine.RecordingType.CAM_PROFILE_TYPE_BALANCE
    )
    Column(modifier) {
        SettingHeader(
            showDivider = false,
            item = CamSettingsUiState.Item.Header(stringResource(R.string.continuous_recording_profile_section_title))
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .combinedClickable {
                    // The state is set before the callback, so the caller receives the newly
                    // chosen type.
                    type.value = settings[0]
                    onChangeRecordingType(type.value)
                }
                .padding(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            RadioButton(
                selected = type.value == settings[0],
                onClick = {
                    type.value = settings[0]
                    onChangeRecordingType(type.value)
                },
                colors = BeeCamRadioButtonDefaults.colors()
            )
            // The profile's quality value is appended in parentheses right after the label text,
            // with no space between them.
            SettingTitleText(
                text = stringResource(R.string.profile_high_quality) + "(${settings[0].quality})",
                color = MaterialTheme.colorScheme.onSurface
            )
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .combinedClickable {
                    type.value = settings[1]
                    onChangeRecordingType(type.value)
                }
                .padding(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            RadioButton(
                selected = type.value == settings[1],
                onClick = {
                    type.value = settings[1]
                    onChangeRecordingType(type.value)
                },
                colors = BeeCamRadioButtonDefaults.colors()
            )
            SettingTitleText(
                text = stringResource(R.string.profile_balanced) + "(${settings[1].quality})",
                color = MaterialTheme.colorScheme.onSurface
            )
        }
        // The configured-location message is filled with the video-profile location string as its
        // argument.
        Text(
            stringResource(
                R.string.detail_configured_location,
                stringResource(R.string.location_video_profile)
            ),
            modifier = Modifier
                .heightIn(min = 40.dp)
                .padding(horizontal = 16.dp, vertical = 8.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium
        )
        PageBottomSpacer()
    }

    // The dialog shows only while the caller keeps isLoading true, and its trailing lambda does
    // nothing.
    if (isLoading) {
        LoadingDialog(
            reason = stringResource(id = R.string.loading)
        ) {
        }
    }
    // While this screen is composed, system back calls onBackClick instead of the default back
    // handling.
    BackHandler(onBack = onBackClick)
}

/*
 * Detection-recording settings screen: the user picks one of two recording profiles and edits the
 * pre- and post-recording buffer times in seconds. The top-level composable stacks a profile
 * section and a buffer-time section in a scrolling column, shows a loading dialog over them and
 * sends back presses to the caller. Each buffer-time row opens a numeric entry dialog. An in-range
 * entry is reported upward at once, while an out-of-range entry opens an error dialog that clamps
 * it to the nearest bound and reports that value instead. The radio selection and the shown times
 * live in local remembered state, seeded from the parameters on first composition.
 */
package com.zalvono.bee.cam.ui.settings.recording

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.dialog.BaseAlertDialog
import com.zalvono.bee.cam.ui.component.dialog.DialogContent
import com.zalvono.bee.cam.ui.component.dialog.DialogTextButton
import com.zalvono.bee.cam.ui.component.dialog.DialogTitle
import com.zalvono.bee.cam.ui.component.dialog.LoadingDialog
import com.zalvono.bee.cam.ui.component.general.PageBottomSpacer
import com.zalvono.bee.cam.ui.settings.CamSettingsUiState
import com.zalvono.bee.cam.ui.settings.component.SettingHeader
import com.zalvono.bee.cam.ui.settings.component.SettingSubTitleText
import com.zalvono.bee.cam.ui.settings.component.SettingTitleText
import com.zalvono.bee.cam.ui.theme.BeeCamRadioButtonDefaults
import com.zalvono.svslib.core.define.CamDefine
import com.zalvono.svslib.core.util.synoStr

/**
 * Values come in from the caller and every change goes back out through a callback; a null buffer
 * time is shown as "--" in its row.
 */
@Composable
fun CamDetectionRecordingScreen(
    modifier: Modifier = Modifier,
    isLoading: Boolean,
    preRecordingTime: Int?,
    postRecordingTime: Int?,
    recordingType: CamDefine.RecordingType,
    onChangeRecordingType: (CamDefine.RecordingType) -> Unit,
    onChangePreRecordingTime: (Int) -> Unit,
    onChangePostRecordingTime: (Int) -> Unit,
    onBackClick: () -> Unit,
) {
    Column(
        modifier = modifier.verticalScroll(rememberScrollState())
    ) {
        CamDetectionRecordingQuality(
            recordingType = recordingType,
            onChangeRecordingType = onChangeRecordingType,
        )
        CamDetectionRecordingBufferTime(
            preRecordingTime = preRecordingTime,
            postRecordingTime = postRecordingTime,
            onChangePreRecordingTime = onChangePreRecordingTime,
            onChangePostRecordingTime = onChangePostRecordingTime,
        )
        PageBottomSpacer()
    }
    // Drawn outside the scrolling column so it covers the whole screen; its onDismiss does
    // nothing, so it stays until the caller passes isLoading as false.
    if (isLoading) LoadingDialog(
        reason = stringResource(id = R.string.loading),
        onDismiss = {}
    )
    // While this screen is composed, system back goes to onBackClick instead of the default back
    // handling.
    BackHandler { onBackClick() }
}

@Composable
private fun CamDetectionRecordingQuality(
    recordingType: CamDefine.RecordingType,
    onChangeRecordingType: (CamDefine.RecordingType) -> Unit = {},
) {
    // Seeded once from recordingType: remember has no key, so a different recordingType passed in
    // later does not reset it, and after that the radio state follows taps.
    val selected = remember { mutableStateOf(recordingType) }
    // Order matters: the rows below refer to high quality as index 0 and balanced as index 1.
    val types = listOf(
        CamDefine.RecordingType.CAM_PROFILE_TYPE_HIGH,
        CamDefine.RecordingType.CAM_PROFILE_TYPE_BALANCE,
    )
    // Updates the local selection first so the radio button redraws at once, then tells the
    // caller; the row and its radio button share this lambda.
    val onSelectHigh = {
        selected.value = types[0]
        onChangeRecordingType(types[0])
    }
    val onSelectBalance = {
        selected.value = types[1]
        onChangeRecordingType(types[1])
    }
    SettingHeader(
        showDivider = false,
        item = CamSettingsUiState.Item.Header(
            text = stringResource(id = R.string.detection_recording_profile_section_title)
        )
    )
    // The whole row is clickable, so tapping the label also selects the profile.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .combinedClickable(
                onClick = onSelectHigh,
            )
            .padding(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        RadioButton(
            selected = selected.value == types[0],
            onClick = onSelectHigh,
            colors = BeeCamRadioButtonDefaults.colors()
        )
        // The profile's quality value is appended in parentheses after the localized label.
        SettingTitleText(
            text = stringResource(id = R.string.profile_high_quality) + "(${types[0].quality})",
            color = MaterialTheme.colorScheme.onSurface
        )
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .combinedClickable(
                onClick = onSelectBalance,
            )
            .padding(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        RadioButton(
            selected = selected.value == types[1],
            onClick = onSelectBalance,
            colors = BeeCamRadioButtonDefaults.colors()
        )
        SettingTitleText(
            text = stringResource(id = R.string.profile_balanced) + "(${types[1].quality})",
            color = MaterialTheme.colorScheme.onSurface
        )
    }
    // Footer hint, built by inserting the localized location name into a format string.
    Text(
        text = stringResource(
            R.string.detail_configured_location,
            stringResource(R.string.location_video_profile),
        ),
        modifier = Modifier
            .heightIn(40.dp)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodyMedium
    )
}

@Composable
private fun CamDetectionRecordingBufferTime(
    preRecordingTime: Int?,
    postRecordingTime: Int?,
    onChangePreRecordingTime: (Int) -> Unit = {},
    onChangePostRecordingTime: (Int) -> Unit = {},
) {
    SettingHeader(
        item = CamSettingsUiState.Item.Header(
            text = stringResource(id = R.string.detection_extend_recording_section_title)
        )
    )
    // Pre-recording accepts 5 to 30 seconds, so the entry dialog allows at most 2 digits.
    TimeItem(
        title = stringResource(id = R.string.camera_prerecording_time),
        dialogTitle = stringResource(id = R.string.camera_prerecording_time_dialog_title),
        time = preRecordingTime,
        validRange = IntRange(5, 30),
        onChangeTime = onChangePreRecordingTime,
    )
    // Post-recording accepts 5 to 120 seconds, so the entry dialog allows up to 3 digits.
    TimeItem(
        title = stringResource(id = R.string.camera_postrecording_time),
        dialogTitle = stringResource(id = R.string.camera_postrecording_time_dialog_title),
        time = postRecordingTime,
        validRange = IntRange(5, 120),
        onChangeTime = onChangePostRecordingTime,
    )
    Text(
        text = stringResource(R.string.recording_buffer_time_desc),
        modifier = Modifier
            .heightIn(40.dp)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodyMedium
    )
}

@Composable
private fun TimeItem(
    modifier: Modifier = Modifier,
    title: String,
    dialogTitle: String,
    time: Int?,
    validRange: IntRange,
    onChangeTime: (Int) -> Unit,
) {
    // Seeded once from time with no key, so the row shows what the user last entered or confirmed,
    // not later changes to the parameter.
    val timeState = remember { mutableStateOf(time) }
    val showChangeDialog = remember { mutableStateOf(false) }
    val showInvalidDialog = remember { mutableStateOf(false) }
    Row(
        modifier = modifier
            .combinedClickable(
                onClick = { showChangeDialog.value = true }
            )
            .fillMaxWidth()
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column {
            SettingTitleText(text = title)
            SettingSubTitleText(
                modifier = modifier.padding(vertical = 2.dp),
                text = if (timeState.value != null) "${timeState.value}s" else "--"
            )
        }
    }
    // The dialog stays open until onDismiss clears the flag; the Save button calls onConfirm and
    // then onDismiss, so both run in that order.
    if (showChangeDialog.value) {
        ChangeTimeDialog(
            title = dialogTitle,
            validRange = validRange,
            onConfirm = { changedTime ->
                timeState.value = changedTime
                if (changedTime in validRange) {
                    onChangeTime(changedTime)
                } else {
                    // The caller is not notified here; the value reaches it only after the error
                    // dialog clamps it.
                    showInvalidDialog.value = true
                }
            },
            onDismiss = {
                showChangeDialog.value = false
            },
        )
    }
    // The fallback of 0 only satisfies the non-null parameter; if used, 0 would be below any range
    // starting at 5 and would clamp to the lower bound.
    if (showInvalidDialog.value) {
        InvalidTimeDialog(
            type = title,
            time = timeState.value ?: 0,
            validRange = validRange,
            onConfirm = { correctTime ->
                timeState.value = correctTime
                onChangeTime(correctTime)
            },
            onDismiss = { showInvalidDialog.value = false },
        )
    }
}

@Composable
private fun ChangeTimeDialog(
    title: String,
    validRange: IntRange,
    onConfirm: (Int) -> Unit,
    onDismiss: () -> Unit,
) {
    // Starts empty each time the dialog enters composition, not prefilled with the current time;
    // the placeholder shows the allowed range instead.
    val time = remember { mutableStateOf("") }
    // Save is enabled only when some text is entered; the range is not checked here and is
    // enforced later by TimeItem.
    val enabled = remember { derivedStateOf { time.value.isNotEmpty() } }
    // Digit limit taken from the upper bound: 30 gives 2 and 120 gives 3, so with 5..30 the user
    // can still type 99, which then goes to the error dialog.
    val maxLength = validRange.last.toString().length
    BaseAlertDialog(
        onDismiss = onDismiss,
        title = { DialogTitle(text = title) },
        content = {
            TextField(
                value = time.value,
                onValueChange = onValueChange@{
                    // Examples: "007" becomes "7" and "00" becomes "0"; a single character is left
                    // as is.
                    var newValue = it
                    if (newValue.length > 1) {
                        // trim leading zeros, keeping a single "0" if nothing else is left
                        newValue =
                            newValue.dropWhile { char -> char == '0' }.ifEmpty { "0" }
                    }
                    // Input that is too long or does not parse as an Int is dropped and the field
                    // keeps its previous text; an empty field is allowed so the user can clear it.
                    if (newValue.length <= maxLength &&
                        (newValue.isEmpty() || newValue.toIntOrNull() != null)
                    ) time.value = newValue
                },
                modifier = Modifier.padding(bottom = 24.dp),
                placeholder = { Text(text = "${validRange.first} - ${validRange.last}") },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number,
                    imeAction = ImeAction.Done,
                ),
                singleLine = true,
            )
        },
        dismissButton = {
            DialogTextButton(
                text = stringResource(id = R.string.str_cancel),
                onClick = onDismiss,
            )
        },
        confirmButton = {
            DialogTextButton(
                text = stringResource(id = R.string.str_save),
                color = if (enabled.value) MaterialTheme.colorScheme.primary
                else colorResource(R.color.LC3),
                enabled = enabled.value,
                onClick = {
                    time.value.toIntOrNull()?.let { onConfirm(it) }
                    onDismiss()
                },
            )
        }
    )
}

/**
 * Error dialog for an out-of-range entry. Any value below the first bound is corrected to that
 * bound, and any other value to the last bound. Example with 5..30: 0 becomes 5 and 45 becomes 30.
 */
@Composable
private fun InvalidTimeDialog(
    type: String,
    time: Int,
    validRange: IntRange,
    onConfirm: (Int) -> Unit,
    onDismiss: () -> Unit,
) {
    // Used both by the OK button and by dismissing the dialog, so every way out reports the
    // clamped value to the caller before closing.
    val onDismissAndConfirm = {
        if (time < validRange.first) {
            onConfirm(validRange.first)
        } else {
            onConfirm(validRange.last)
        }
        onDismiss()
    }
    BaseAlertDialog(
        title = { DialogTitle(text = stringResource(id = R.string.str_error)) },
        content = {
            DialogContent(
                text = if (time < validRange.first) {
                    val range = arrayOf<CharSequence>(type, validRange.first.toString())
                    R.string.str_invalid_value_msg.synoStr(LocalContext.current, *range).toString()
                } else {
                    val range = arrayOf<CharSequence>(type, validRange.last.toString())
                    R.string.str_invalid_value_msg.synoStr(LocalContext.current, *range).toString()
                }
            )
        },
        dismissButton = {
            DialogTextButton(
                text = stringResource(id = R.string.str_ok),
                onClick = onDismissAndConfirm,
            )
        },
        onDismiss = onDismissAndConfirm,
    )
}

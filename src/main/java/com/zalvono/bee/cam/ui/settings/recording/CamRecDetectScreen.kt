/*
 * Renders the recording and detection settings page as one lazy list with four items: an optional
 * set of tip cards with the schedule section, the detection targets, the advanced settings, and
 * bottom space. CamRecDetectScreen reads every value it shows from a CamRecDetectUiState and keeps
 * no state of its own, so new content only appears when a new state is passed in. It passes slices
 * of that state down to the private composables below. Each clickable row, table or tip calls one
 * of the four callbacks the caller supplies, and those callbacks are the only way out of the
 * screen.
 */
package com.zalvono.bee.cam.ui.settings.recording

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.click.TagHyperlinkHelper
import com.zalvono.bee.cam.ui.settings.CamSettingsUiState
import com.zalvono.bee.cam.ui.settings.component.SettingHeader
import com.zalvono.bee.cam.ui.settings.component.SettingSubTitleText
import com.zalvono.bee.cam.ui.settings.component.SettingTitleText
import com.zalvono.bee.cam.ui.theme.BeeCamTheme
import com.zalvono.bee.cam.ui.theme.RecordingScheduleTableTheme
import com.zalvono.svslib.core.define.CamDefine

/**
 * Sample call with fixed data and no-op callbacks. Only the record-event tip flag is on, the
 * schedule map is empty, three detection targets are listed, and retention is disabled, so the
 * retention row resolves to the "none" string rather than "30".
 */
@Composable
fun CamRecDetectScreenPreview(
) {
    CamRecDetectScreen(
        uiState = CamRecDetectUiState(
            schedule = CamRecordingSchedule(emptyMap()),
            showRecordEventTip = true,
            showCaptureEventTip = false,
            showDetectionRecordTip = false,
            showNoRecordAndDetectionTip = false,
            retentionDays = 30,
            postRecordingSeconds = 5,
            preRecordingSeconds = 5,
            continueRecordingType = CamDefine.RecordingType.CAM_PROFILE_TYPE_HIGH,
            detectionRecordingType = CamDefine.RecordingType.CAM_PROFILE_TYPE_HIGH,
            detections = listOf(
                CamRecDetectUiState.Detection.People,
                CamRecDetectUiState.Detection.Pet,
                CamRecDetectUiState.Detection.Vehicle
            ),
            isLoading = false,
            isProcessing = false,
            isDirty = false,
            isRetentionEnable = false
        ),
        openCamDetectionTargetSetting = {

        },
        editRecordingSchedule = {

        },
        editRecordingQuality = {

        },
        editRecordingRetention = {

        }
    )
}

/**
 * Each section is its own LazyColumn item. openCamDetectionTargetSetting is handed to both the
 * schedule section and the detection section, because the detection-related tips also lead to the
 * target settings.
 */
@Composable
fun CamRecDetectScreen(
    uiState: CamRecDetectUiState,
    openCamDetectionTargetSetting: () -> Unit,
    editRecordingSchedule: () -> Unit,
    editRecordingQuality: () -> Unit,
    editRecordingRetention: () -> Unit
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize()
    ) {
        item{
            RecordingSchedule(
                showCaptureEventTip = uiState.showCaptureEventTip,
                showDetectionRecordTip = uiState.showDetectionRecordTip,
                showRecordEventTip = uiState.showRecordEventTip,
                showNoRecordAndDetectionTip = uiState.showNoRecordAndDetectionTip,
                schedule = uiState.schedule,
                editRecordingSchedule = editRecordingSchedule,
                openCamDetectionTargetSetting = openCamDetectionTargetSetting
            )
        }
        item{
            DetectionTarget(
                detections = uiState.detections,
                openCamDetectionTargetSetting = openCamDetectionTargetSetting
            )
        }
        item{
            /*
             isRetentionEnable == false -> 顯示 未選取
             否則 uiState.retentionDays 整數 存活天數
             - null -> "--"
             - 反之 -> xxx 天
             */
            AdvancedSettings(
                recordingRetention = when {
                    // This branch is checked first, so a stored retentionDays value is never shown
                    // while retention is disabled.
                    uiState.isRetentionEnable == false -> {
                        stringResource(R.string.str_none)
                    }
                    // Example: retention enabled with retentionDays = 30 gives "30" followed
                    // directly by the days string; no separator is added here, so any spacing must
                    // come from the resource.
                    uiState.retentionDays != null ->{
                        "${uiState.retentionDays}${stringResource(R.string.days)}"
                    }
                    else ->{
                        "--"
                    }
                },
                editRecordingQuality = editRecordingQuality,
                editRecordingRetention = editRecordingRetention
            )
        }
        item{
            Spacer(modifier = Modifier.size(80.dp))
        }
    }
}

/**
 * The four tip flags are checked independently, so several tips can stack in the order written.
 * The two tips about missing detection events link to the target settings. The two about not
 * recording link to the schedule editor. Below them come a header without a divider, a title row,
 * a read-only schedule table and a legend. The title, the table and the legend all open the
 * schedule editor when tapped.
 */
@Composable
private fun RecordingSchedule(
    showCaptureEventTip: Boolean,
    showDetectionRecordTip: Boolean,
    showRecordEventTip: Boolean,
    showNoRecordAndDetectionTip: Boolean,
    schedule: CamRecordingSchedule,
    editRecordingSchedule:() -> Unit,
    openCamDetectionTargetSetting: () -> Unit,
) {
    // Unlike the other three tips, this one passes no icon, so its text starts at the card's inner
    // edge.
    if(showCaptureEventTip) {
        // 抓拍模式 提示
        RecordingTip(
            text = stringResource(R.string.hint_continue_recording_but_no_detecting_event),
            actionText = stringResource(R.string.detected_target),
            action = openCamDetectionTargetSetting
        )
    }
    if(showDetectionRecordTip){
        // 移動錄影 提示
        RecordingTip(
            text = stringResource(R.string.hint_detection_recording_but_no_detecting_event),
            actionText = stringResource(R.string.detected_target),
            icon = painterResource(id = R.drawable.bc_ic_warning),
            action = openCamDetectionTargetSetting
        )
    }
    if(showRecordEventTip) {
        // 不錄影 提示
        RecordingTip(
            text = stringResource(R.string.hint_no_recording_but_have_detecting_event),
            actionText = stringResource(R.string.str_recording_schedule),
            icon = painterResource(id = R.drawable.bc_ic_warning),
            action = editRecordingSchedule
        )
    }
    if(showNoRecordAndDetectionTip) {
        // 不錄影, 也無事件 提示
        RecordingTip(
            text = stringResource(R.string.hint_no_recording_and_no_detecting_event),
            actionText = stringResource(R.string.str_recording_schedule),
            icon = painterResource(id = R.drawable.bc_ic_warning),
            action = editRecordingSchedule
        )
    }
    SettingHeader(
        showDivider = false,
        item = CamSettingsUiState.Item.Header(
            text = stringResource(R.string.edit_recording_schedule_section_title)
        )
    )
    Row(
        modifier = Modifier
            .combinedClickable(onClick = { editRecordingSchedule() })
            .fillMaxWidth()
            .padding(16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        SettingTitleText(text = stringResource(R.string.edit_recording_schedule))
    }
    // The table is drawn inside RecordingScheduleTableTheme, because
    // RecordingScheduleTableTheme.colors() is read within that scope. The clickable comes before
    // the padding, so taps on the 16dp margin also open the editor. aspectRatio(1f) comes before
    // fillMaxSize, which makes the table a square sized from the available width.
    RecordingScheduleTableTheme {
        ViewOnlyRecordingScheduleTable(
            modifier = Modifier
                .combinedClickable(onClick = { editRecordingSchedule() })
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .aspectRatio(1f)
                .fillMaxSize(),
            map = schedule.scheduleMap,
            style = BeeCamTheme.beeCameraTypes.timeLabel,
            colors = RecordingScheduleTableTheme.colors()
        )
    }
    // This is the legend row; its entries are filled in from the schedule's mode flags.
    Row(
        modifier = Modifier
            .combinedClickable(onClick = { editRecordingSchedule() })
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The weighted spacer takes all free width, which pushes the legend entries to the right
        // end of the row.
        Spacer(modifier = Modifier.weight(1f))
        // Each legend entry appears only when the schedule's matching flag is set. The entries
        // take their colors from ScheduleTableColors.default, not from the theme colors given to
        // the table.
        if(schedule.hasContinueMode) {
            RecordingModeText(
                text = stringResource(R.string.abbre_camera_continuous_recording),
                color = ScheduleTableColors.default.getModeColor(RecordingMode.CONTINUOUS)
            )
        }
        if(schedule.hasDetectionMode) {
            RecordingModeText(
                text = stringResource(R.string.detection),
                color = ScheduleTableColors.default.getModeColor(RecordingMode.DETECTION)
            )
        }
        if(schedule.hasNoneMode) {
            RecordingModeText(
                text = stringResource(R.string.str_none),
                color = ScheduleTableColors.default.getModeColor(RecordingMode.None)
            )
        }
    }
}

/**
 * Null and empty are treated differently. A non-empty list shows one icon per target. An empty
 * list shows the "detection empty" text. A null list shows "--". The whole column, title included,
 * opens the target settings.
 */
@Composable
private fun DetectionTarget(
    detections:List<CamRecDetectUiState.Detection>?,
    openCamDetectionTargetSetting: () -> Unit,
){
    SettingHeader(item = CamSettingsUiState.Item.Header(
        text = stringResource(R.string.edit_detection_target_section_title)
    ))
    Column(
        modifier = Modifier
            .combinedClickable(onClick = { openCamDetectionTargetSetting() })
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement =  Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        SettingTitleText(
            text = stringResource(R.string.edit_detection_target),
            color = MaterialTheme.colorScheme.onSurface
        )
        if(!detections.isNullOrEmpty()){
            LazyRow(
                modifier = Modifier.padding(top = 4.dp)
            ){
                // The items are indexed by position. Each icon is a drawable resource id taken
                // from the Detection value and has no content description.
                items(detections.size){ index ->
                    Image(
                        painter = painterResource(id = detections[index].icon),
                        contentDescription = null,
                        modifier = Modifier.padding(end = 8.dp)
                    )
                }
            }
        }else {
            SettingSubTitleText(
                modifier = Modifier.padding(top = 2.dp),
                text = detections?.let{
                    stringResource(R.string.str_detection_empty)
                } ?:"--"
            )
        }
    }
}

/**
 * Shows two rows. The quality row shows only its title and opens the quality editor. The retention
 * row shows its title and the string the caller already formatted, and opens the retention editor.
 */
@Composable
private fun AdvancedSettings(
    recordingRetention:String,
    editRecordingQuality:() -> Unit,
    editRecordingRetention:() -> Unit
){
    SettingHeader(item = CamSettingsUiState.Item.Header(
        text = stringResource(R.string.recording_advanced_settings_section_title)
    ))
    Row(
        modifier = Modifier
            .combinedClickable(onClick = { editRecordingQuality() })
            .fillMaxWidth()
            .padding(16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        SettingTitleText(text = stringResource(R.string.cam_settings_recording_quality))
    }
    Row(
        modifier = Modifier
            .combinedClickable(onClick = { editRecordingRetention() })
            .fillMaxWidth()
            .padding(16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement =  Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            SettingTitleText(text = stringResource(R.string.str_recording_file_retention))
            SettingSubTitleText(
                modifier = Modifier.padding(vertical = 2.dp),
                text = recordingRetention
            )
        }
    }
}
/**
 * Builds a tip card whose text can contain a tagged link. The link list is built only when
 * actionText is non-null. When it is null, an empty list goes to TagHyperlinkHelper and the text
 * is shown without links. Link segments are drawn in the primary color, not bold, and call action.
 */
@Composable
private fun RecordingTip(
    text:String,
    actionText:String? = null,
    icon:Painter? = null,
    action:() -> Unit = {}
){
    // The color is converted with toArgb because LinkInfo takes an Int, not a Compose Color.
    val clickedList = actionText?.let{
        listOf(
            TagHyperlinkHelper.LinkInfo(
                tag = "a",
                color = MaterialTheme.colorScheme.primary.toArgb(),
                isBold = false,
                onClick = { action() }
            )
        )
    }
    val annotatedString = TagHyperlinkHelper.getHyperLinkAnnotatedString(
        contentText = text,
        linkInfos = clickedList ?: emptyList()
    )
    // Order of modifiers matters here. The first padding is an outer margin applied before the
    // clickable and the background, so the margin is neither tappable nor tinted. The background
    // then draws the rounded card, and the final 16dp padding spaces the content inside it.
    // Tapping anywhere on the card also calls action.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = 16.dp,
                top = 16.dp,
                end = 16.dp,
                bottom = 8.dp
            )
            .combinedClickable(onClick = { action() })
            .background(
                color = colorResource(id = R.color.AC201),
                shape = RoundedCornerShape(10.dp)
            )
            .padding(16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The icon is optional. When present, it sits top-aligned to the left of the text with an
        // 8dp gap.
        icon?.let{
            Image(
                painter = it,
                contentDescription = null,
                modifier = Modifier.padding(end = 8.dp)
            )
        }
        Text(
            text = annotatedString,
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

/**
 * Emits a color swatch and a label as two siblings with no wrapper, so they depend on the caller's
 * Row to sit side by side. The swatch's 16dp start padding separates one legend entry from the
 * previous one. The label's 4dp start padding separates it from its own swatch.
 */
@Composable
private fun RecordingModeText(
    text:String,
    color:Color
){
    // The swatch is an 8dp square with 2dp rounded corners, filled with the mode color.
    Box(
        modifier = Modifier
            .padding(start = 16.dp)
            .size(8.dp)
            .background(
                color = color,
                shape = RoundedCornerShape(2.dp)
            ));
    // The label uses the onSurfaceVariant color and the small body style, so it reads as secondary
    // to the section title.
    Text(
        text = text,
        modifier = Modifier.padding(start = 4.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodySmall);
}

/*
 * Builds the screen for editing a camera's recording schedule: a schedule table on top, then a tip
 * with zoom buttons, then a row of mode chips. The selected mode and the zoom step live in local
 * Compose state. They are passed with the schedule map from uiState into RecordingScheduleTable
 * through CamRecDetectEditScreenContent, and the table's selection changes go straight out through
 * onUpdateSchedule. Tapping a chip only changes which mode the table is given for later edits, and
 * the zoom buttons move the row zoom in steps of 10 between 0 and 40. A loading dialog is shown
 * while uiState reports processing, and the system back action is routed to onBackClick.
 */
package com.zalvono.bee.cam.ui.settings.recording

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Alignment.Companion.CenterVertically
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.dialog.LoadingDialog
import com.zalvono.bee.cam.ui.theme.RecordingScheduleTableTheme

import kotlin.math.max
import kotlin.math.min

/**
 * Stateful editor. Schedule edits are reported upward rather than stored here, so the shown map
 * changes only when the caller supplies a new uiState.
 */
@Composable
fun CamRecDetectEditScreen(
    modifier: Modifier = Modifier,
    uiState: CamRecDetectUiState,
    onUpdateSchedule: (Map<CellPosition, RecordingMode>) -> Unit,
    onInfoClick: () -> Unit,
    onBackClick: () -> Unit,
) {
    // Every time the screen enters composition it starts in continuous mode, whatever modes the
    // loaded schedule already holds.
    var currentRecMode by remember { mutableStateOf(RecordingMode.CONTINUOUS) }
    // Both zoom values hold the same step from 0 to 40, since each button click writes zoom and
    // then copies it into displayZoom.
    var zoom by remember { mutableIntStateOf(0) }
    var displayZoom by remember { mutableIntStateOf(0) }
    // Keyed on uiState, so a new uiState from the caller resets the map to that state's
    // scheduleMap; nothing in this function assigns it otherwise.
    var scheduleMap by remember(uiState) { mutableStateOf(uiState.schedule.scheduleMap) }

    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Table
        RecordingScheduleTableTheme {
            // The 40 here must agree with the hard-coded 40 used by the zoom-in button below, or
            // the button limits and the table's height range would disagree.
            CamRecDetectEditScreenContent(
                maxZoomPercentage = 40,
                onUpdateSchedule = onUpdateSchedule,
                scheduleMap = scheduleMap,
                zoomPercentage = zoom,
                recordingMode = currentRecMode,
                displayZoomPercentage = displayZoom
            )
        }

        // Separator
        HorizontalDivider(modifier = Modifier.padding(vertical = 8.dp))

        // Operation Panel
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp)
        ) {
            // Tip
            EditRecordingTip(
                modifier = Modifier
                    .clickable {
                        // Tapping anywhere on the tip text, including its inline info icon, calls
                        // onInfoClick.
                        onInfoClick()
                    }
                    .weight(1f)
                    .align(CenterVertically)
            )
            // Zoom out
            val isZoomOutEnabled = displayZoom > 0
            // Size 48dp and then padding 4dp leave a 40dp circle, so the background and the click
            // area both cover only that inner 40dp.
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .padding(4.dp)
                    .align(CenterVertically)
                    .background(
                        color = if (!isZoomOutEnabled) {
                            // Disabled look: 12% onSurface fill and, below, a 38% icon alpha, the
                            // usual Material disabled opacities.
                            MaterialTheme.colorScheme.onSurface.copy(alpha = 0.12f)
                        } else {
                            MaterialTheme.colorScheme.secondaryContainer
                        },
                        shape = CircleShape
                    )
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        enabled = isZoomOutEnabled,
                        onClick = {
                            zoom = max(0, zoom - 10)
                            displayZoom = zoom
                        }
                    )
            ) {
                // The image's alpha follows the same enabled flag as the click, so the icon dims
                // exactly when the button stops responding.
                Image(
                    painter = painterResource(R.drawable.bc_ic_zoom_out),
                    contentDescription = null,
                    modifier = Modifier.align(Alignment.Center),
                    alpha = if (!isZoomOutEnabled) 0.38f else 1f
                )
            }
            // Zoom in
            val isZoomInEnabled = displayZoom < 40
            // Mirror of zoom-out. For example, from 30 a click gives min(40, 40) = 40,
            // isZoomInEnabled becomes false, and the button greys out until zoom-out is used.
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .padding(4.dp)
                    .align(CenterVertically)
                    .background(
                        color = if (!isZoomInEnabled) {
                            MaterialTheme.colorScheme.onSurface.copy(alpha = 0.12f)
                        } else {
                            MaterialTheme.colorScheme.secondaryContainer
                        },
                        shape = CircleShape
                    )
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        enabled = isZoomInEnabled,
                        onClick = {
                            zoom = min(40, zoom + 10)
                            displayZoom = zoom
                        }
                    )
            ) {
                Image(
                    painter = painterResource(R.drawable.bc_ic_zoom_in),
                    contentDescription = null,
                    modifier = Modifier.align(Alignment.Center),
                    alpha = if (!isZoomInEnabled) 0.38f else 1f
                )
            }
        }

        // Function Button
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.Start),
            verticalAlignment = Alignment.Top,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 4.dp, end = 16.dp, bottom = 8.dp)
        ) {
            // The three chips act as a single-choice group because each one is selected only when
            // currentRecMode equals its own mode.
            BottomButton(
                text = stringResource(R.string.abbre_camera_continuous_recording),
                selected = currentRecMode == RecordingMode.CONTINUOUS,
                color = ScheduleTableColors.default.continuousMode,
                onClick = {
                    currentRecMode = RecordingMode.CONTINUOUS
                },
            )
            BottomButton(
                text = stringResource(R.string.detection),
                selected = currentRecMode == RecordingMode.DETECTION,
                color = ScheduleTableColors.default.detectionMode,
                onClick = {
                    currentRecMode = RecordingMode.DETECTION
                },
            )
            // isNone switches the chip to a different check tint and keeps its label dark even
            // when selected.
            BottomButton(
                text = stringResource(R.string.str_none),
                selected = currentRecMode == RecordingMode.None,
                color = ScheduleTableColors.default.noneMode,
                isNone = true,
                onClick = {
                    currentRecMode = RecordingMode.None
                },
            )
        }
    }

    // The dialog is composed only while isProcessing is true, and its second argument is an empty
    // lambda.
    if (uiState.isProcessing) {
        LoadingDialog(stringResource(R.string.loading), {})
    }
    // Intercepts the system back gesture for as long as this screen is composed and hands it to
    // onBackClick.
    BackHandler(onBack = onBackClick)
}

/**
 * The tip is the range-setting text followed by an inline info icon on the same line.
 */
@Composable
private fun EditRecordingTip(modifier: Modifier = Modifier) {
    Text(
        text = buildAnnotatedString {
            append(stringResource(R.string.select_range_setting))
            val learnMoreImgId = "imageId"
            // This id is only a key, and it must equal the key in inlineContent below; if the two
            // differ, the icon is not drawn.
            appendInlineContent(learnMoreImgId)
        },
        modifier = modifier,
        style = MaterialTheme.typography.bodySmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        inlineContent = mapOf(
            Pair(
                // This tells the [CoreText] to replace the placeholder with the image
                "imageId",
                InlineTextContent(
                    // Placeholder tells text layout the expected size and vertical alignment of
                    // the children composable.
                    Placeholder(
                        width = 18.sp,
                        height = 18.sp,
                        placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter
                    )
                ) {
                    Image(
                        painter = painterResource(R.drawable.bc_ic_info_outline),
                        contentDescription = null,
                    )
                }
            )
        )
    )
}

/**
 * A mode chip. When selected it is filled with the mode color and shows a check mark; otherwise it
 * has a surface fill with an outline and a small swatch of the mode color.
 */
@Composable
private fun BottomButton(
    text: String,
    selected: Boolean,
    color: Color,
    isNone: Boolean = false,
    onClick: () -> Unit
) {
    // The fill and the border both take the mode color when selected, so the 1dp border blends
    // into the chip instead of drawing a separate ring.
    val background = if (selected) color else MaterialTheme.colorScheme.surface
    val borderColor = if (selected) color else MaterialTheme.colorScheme.outlineVariant
    // clickable comes before padding, so the whole chip, including its 14dp by 7dp inner padding,
    // responds to taps; indication = null turns off the ripple.
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
        modifier = Modifier
            .heightIn(min = 32.dp)
            .background(background, RoundedCornerShape(16.dp))
            .border(1.dp, borderColor, RoundedCornerShape(16.dp))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) {
                onClick()
            }
            .padding(horizontal = 14.dp, vertical = 7.dp)
    ) {
        // Both branches are 18dp wide, so switching selection does not shift the label.
        if (selected) {
            val tint =
                if (isNone) {
                    // With isNone the check gets the LC6 color resource instead of the surface
                    // color used by the other selected chips.
                    colorResource(R.color.LC6)
                } else {
                    MaterialTheme.colorScheme.surface
                }

            Image(
                painter = painterResource(R.drawable.bc_ic_checked),
                contentDescription = null,
                colorFilter = ColorFilter.tint(tint),
                modifier = Modifier
                    .size(18.dp)
                    .align(CenterVertically)
            )
        } else {
            // 18dp with 3dp padding draws a 12dp rounded swatch of the mode color inside the same
            // footprint as the check icon.
            Box(
                modifier = Modifier
                    .size(18.dp)
                    .padding(3.dp)
                    .align(CenterVertically)
                    .background(
                        color = color,
                        shape = RoundedCornerShape(2.dp)
                    )
            )
        }
        Spacer(Modifier.width(4.dp))
        // Light text on the filled color for selected normal chips; the selected None chip and
        // every unselected chip keep onSurface text.
        Text(
            text = text,
            style = MaterialTheme.typography.labelMedium,
            color = if (selected && !isNone) {
                MaterialTheme.colorScheme.surface
            } else {
                MaterialTheme.colorScheme.onSurface
            },
            modifier = Modifier
                .align(CenterVertically)
                .padding(vertical = 1.dp)
        )
    }
}

/**
 * The editable schedule table: cells dragged after a long press take [recordingMode], and pinches
 * zoom the rows up to [maxZoomPercentage] dp taller.
 */
@Composable
private fun ColumnScope.CamRecDetectEditScreenContent(
    maxZoomPercentage: Int,
    onUpdateSchedule: (Map<CellPosition, RecordingMode>) -> Unit,
    scheduleMap: Map<CellPosition, RecordingMode>,
    zoomPercentage: Int,
    recordingMode: RecordingMode,
    displayZoomPercentage: Int,
) {
    // weight(1f) gives the table the column height left over after the divider and the two control
    // rows. zoomLevelDp takes the larger of the two equal zoom values, and the maximum height is
    // 20 + 40 = 60. The table's zoom callbacks are dropped, so zoom state changes only through the
    // buttons.
    RecordingScheduleTable(
        modifier = Modifier.fillMaxWidth().weight(1f),
        currentRecordingMode = recordingMode,
        selectedCells = scheduleMap,
        zoomLevelDp = maxOf(zoomPercentage, displayZoomPercentage),
        maxZoomInHeight = 20 + maxZoomPercentage,
        colors = RecordingScheduleTableTheme.colors(),
        onSelectionChanged = onUpdateSchedule,
        onZoomLevelChanged = {},
    )
}

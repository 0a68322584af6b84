/*
 * Draws a read-only weekly recording grid: a header row of weekday names sits above a vertically
 * scrollable area, and that area has one colored cell for each weekday in each of the 24 hours.
 * Each cell takes its color from the RecordingMode stored in the map for that (day, hour), or from
 * None when the map has no entry. The outer Box reports its pixel size through onSizeChanged into
 * two state values, and the next composition derives the cell width and height from them. Nothing
 * is drawn until both values are non-zero. The hour labels and cells are emitted into one Layout
 * whose GridMeasurePolicy receives the derived sizes.
 */
package com.zalvono.bee.cam.ui.settings.recording

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalvono.bee.cam.R
import java.util.Locale

@Composable
fun ViewOnlyRecordingScheduleTable(
    modifier: Modifier = Modifier,
    map: Map<CellPosition, RecordingMode> = emptyMap(),
    labelWidth: Dp = 40.dp,
    headerHeight: Dp = 16.dp,
    style: TextStyle = TextStyle(
        fontSize = 11.sp,
        fontWeight = FontWeight.Normal,
        letterSpacing = 0.5.sp,
        lineHeight = 16.sp,
    ),
    minCellHeight: Dp = 10.dp,
    colors: ScheduleTableColors = ScheduleTableColors(),
) {
    val weeklyLabels = stringArrayResource(R.array.weekday_strings)
    // Produces 24 labels, "00:00 -" through "23:00 -", and their count also sets the number of
    // grid rows.
    val hourlyLabels = (0..23).map { hour -> String.format(Locale.getDefault(), "%02d:%02d -", hour, 0) }
    val lineWidth = 1.dp
    // Each cell is padded by lineWidth on both sides, so its outer size is its content plus 2 dp,
    // and the padding gap forms the visible grid lines.
    val cellOffset = lineWidth * 2f // left + right padding
    val horizontalCount = weeklyLabels.size
    val verticalCount = hourlyLabels.size
    val alignmentSpace = 4.dp
    val density = LocalDensity.current
    var tableWidth by remember { mutableIntStateOf(0) }
    var tableHeight by remember { mutableIntStateOf(0) }
    // This is half the font size in dp; for example, 11 sp at a font scale of 1 gives 5.5 dp,
    // which is reserved out of the available height.
    val labelOffset = with(density) { style.fontSize.toDp() } / 2f

    // Calculate the size of a cell from the measured table size
    val cellWidth = (with(density) { tableWidth.toDp() } - labelWidth).let {
        // Example: a 400 dp wide table with labelWidth 40 and a seven-entry weekday array gives
        // (360 - 7 × 2) / 7 ≈ 49.4 dp per cell.
        if (it > 0.dp) {
            (it - cellOffset * horizontalCount.toFloat()) / horizontalCount.toFloat()
        } else {
            // Before the first measurement tableWidth is 0, so the width falls back to 0 instead
            // of going negative.
            0.dp
        }
    }
    // Example: a 500 dp tall table minus 16 header, 5.5 label offset and 4 alignment space leaves
    // 474.5 dp; subtracting 24 × 2 dp of padding gives 426.5, and dividing by 24 gives about 17.8
    // dp per row.
    var cellHeight = (with(density) { tableHeight.toDp() } - headerHeight - labelOffset - alignmentSpace).let {
        if (it > 0.dp) {
            (it - cellOffset * verticalCount.toFloat()) / verticalCount.toFloat()
        } else {
            0.dp
        }
    }
    // The clamp keeps rows at least minCellHeight tall; when the table is too short for that, the
    // content outgrows the Box and the vertical scroll takes over.
    if (cellHeight <= minCellHeight) cellHeight = minCellHeight

    Box(
        modifier = modifier
            .background(colors.background)
            .onSizeChanged { size ->
                tableWidth = size.width
                // Writing the measured pixels into state triggers recomposition, so the sizes
                // above are recomputed from the new values.
                tableHeight = size.height
            },
        contentAlignment = Alignment.TopStart
    ) {
        // The first composition only measures; without this check the cells would be laid out with
        // zero sizes.
        if (tableWidth > 0 && tableHeight > 0) {
            Column {
                // Row of weekdays
                Row {
                    // Label column
                    Spacer(modifier = Modifier.width(labelWidth))
                    for (day in weeklyLabels){
                        Box(
                            modifier = Modifier
                                .size(width = cellWidth + cellOffset, height = headerHeight)
                                .padding(lineWidth),
                            contentAlignment = Alignment.TopCenter,
                        ) {
                            Text(day, color = colors.labelText, textAlign = TextAlign.Center, style = style)
                        }
                    }

                }
                // List of rows for hours
                Box (modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
                ) {
                    // The remember is keyed on every derived size, so the policy is rebuilt
                    // whenever a measurement changes.
                    val measurePolicy = remember(density, cellWidth, cellHeight, labelWidth, labelOffset, verticalCount, horizontalCount) {
                        GridMeasurePolicy(
                            density = density,
                            verticalCount = verticalCount,
                            horizontalCount = horizontalCount,
                            cellWidth = cellWidth,
                            cellOffset = cellOffset,
                            cellHeight = cellHeight,
                            labelWidth = labelWidth,
                            labelOffset = labelOffset,
                        )
                    }
                    // Children are emitted in a fixed order: first verticalCount / 3 = 8 labels
                    // for every third hour (00:00, 03:00 … 21:00), then 24 × horizontalCount
                    // cells, hour by hour and day by day within each hour; the measure policy
                    // receives them in this order.
                    Layout(
                        content = {
                            // labels
                            repeat(verticalCount / 3) { hour ->
                                HourLabelCell(
                                    text = hourlyLabels[hour * 3],
                                    labelWidth = labelWidth, lineWidth = lineWidth, style = style,
                                    colors = colors
                                )
                            }

                            // items
                            repeat(verticalCount) { hour ->
                                repeat(horizontalCount) { day ->
                                    val mode = map[CellPosition(day = day, hour = hour)] ?: RecordingMode.None
                                    // Hours with no map entry are drawn in the color that
                                    // colors.getModeColor returns for RecordingMode.None.
                                    ScheduleCell(
                                        cellWidth = cellWidth,
                                        cellOffset = cellOffset,
                                        cellHeight = cellHeight,
                                        lineWidth = lineWidth,
                                        color = colors.getModeColor(mode),
                                    )
                                }
                            }
                        },
                        modifier = Modifier,
                        measurePolicy = measurePolicy
                    )
                }
            }
        }
    }
}

@Composable
private fun HourLabelCell(
    text: String,
    labelWidth: Dp,
    style: TextStyle,
    colors: ScheduleTableColors,
    lineWidth: Dp
) {
    Box(
        modifier = Modifier.width(labelWidth),
        contentAlignment = Alignment.TopEnd,
    ) {
        // The TopEnd box and the end text alignment push the label against the grid edge, leaving
        // a lineWidth gap.
        Text(
            text,
            modifier = Modifier
                .padding(end = lineWidth),
            color = colors.labelText,
            fontSize = style.fontSize,
            textAlign = TextAlign.End,
            style = style,
        )
    }
}

@Composable
private fun ScheduleCell(
    cellWidth: Dp,
    cellOffset: Dp,
    cellHeight: Dp,
    lineWidth: Dp,
    color: Color
) {
    // The padding comes before the background, so the rounded color fills only the inner area and
    // the lineWidth border shows the table background as a grid line.
    Box(
        modifier = Modifier
            .size(width = cellWidth + cellOffset, height = cellHeight + cellOffset)
            .padding(lineWidth)
            .background(color = color, shape = RoundedCornerShape(2.dp))
    )
}

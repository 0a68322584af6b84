package com.zalvono.bee.cam.ui.settings.recording

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.zalvono.bee.cam.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Locale
import kotlin.math.abs

/**
 * Weekly recording schedule table with drag selection and zoom gestures.
 *
 * Renders a 7-column x 24-hour grid where each cell represents one hour of one
 * day. Users can tap or drag to paint the current recording mode onto cells;
 * pinching adjusts the vertical zoom of the grid. Cells are sized automatically
 * from the height of the scroll area.
 *
 * @param modifier layout modifier applied to the root container.
 * @param currentRecordingMode mode applied when tapping or dragging cells.
 * @param selectedCells persisted map of [CellPosition] to [RecordingMode].
 * @param zoomLevelDp external zoom level in dp added to the cell height.
 * @param hourLabelColWidth width of the left-side hour label column in dp.
 * @param headerHeight height of the weekday header row in dp.
 * @param minCellHeight minimum cell height in dp.
 * @param maxZoomInHeight upper limit of the zoom level in dp.
 * @param labelTextStyle style for weekday and hour labels.
 * @param scrollIndicatorHeight height of the scroll fade indicators in dp.
 * @param colors colors of the table.
 * @param onSelectionChanged callback with the merged selection map after each tap/drag.
 * @param onZoomLevelChanged callback with the new zoom level on each zoom gesture.
 * @param onZoomLevelChangedFinished callback when a zoom gesture ends.
 */
@Composable
fun RecordingScheduleTable(
    modifier: Modifier = Modifier,
    currentRecordingMode: RecordingMode,
    selectedCells: Map<CellPosition, RecordingMode>,
    zoomLevelDp: Int = 0,
    hourLabelColWidth: Int = 40,         // Width of hour label column
    headerHeight: Int = 16,              // Height of the weekday label row
    minCellHeight: Int = 20,             // Minimum cell height to ensure minimum size even when zoomed out
    maxZoomInHeight: Int = minCellHeight + 40, // Maximum zoom in Height
    labelTextStyle: TextStyle = TextStyle(
        fontWeight = FontWeight.Normal,
        fontSize = 11.sp,
        lineHeight = 16.sp,
        letterSpacing = 0.5.sp
    ),
    scrollIndicatorHeight: Int = 16,
    colors: ScheduleTableColors = ScheduleTableColors(),
    onSelectionChanged: (Map<CellPosition, RecordingMode>) -> Unit,
    onZoomLevelChanged: (zoomLevel: Int) -> Unit,
    onZoomLevelChangedFinished: (zoomLevel: Int) -> Unit = {},
) {
    val density = LocalDensity.current
    val borderSizeDp = 1.dp
    val tableTopPaddingDp = 8.dp
    val tableTopPaddingPx = with(density) { tableTopPaddingDp.toPx() }

    val weekdays = stringArrayResource(R.array.weekday_strings)
    // Labels read like "07:00 -" and use the device locale's number formatting.
    val hours = (0..23).map { String.format(Locale.getDefault(), "%02d:%02d -", it, 0) }
    val lastHour = String.format(Locale.getDefault(), "%02d:%02d -", 24, 0)

    // This is checked on every composition and throws IllegalArgumentException when it fails.
    require(maxZoomInHeight > 0) { "maxZoomInHeight must be greater than 0" }

    // remember reads zoomLevelDp only once, so later values arrive through the effect below.
    var actualZoomLevelDp by remember { mutableIntStateOf(zoomLevelDp) }
    var scrollAreaHeightPx by remember { mutableStateOf<Int?>(null) }
    var targetCellHeight by remember { mutableIntStateOf(minCellHeight) }
    var isLayoutStable by remember { mutableStateOf(false) }
    var layoutUpdateCount by remember { mutableIntStateOf(0) }

    // This restarts on each new area height and cancels any delays still pending, so only the
    // latest measurement is committed.
    LaunchedEffect(scrollAreaHeightPx) {
        val areaHeight = scrollAreaHeightPx ?: return@LaunchedEffect

        // Divides the visible area into 25 rows (24 hours plus the closing 24:00 row)
        val rawCellHeightDp = with(density) { (areaHeight / 25f).toDp() }

        // Applies the minimum cell height so cells never become unusably small
        val newCellHeight = if (rawCellHeightDp < minCellHeight.dp) {
            minCellHeight
        } else {
            rawCellHeightDp.value.toInt()
        }

        // Skip redundant updates when the resolved height is close enough
        if (abs(newCellHeight - targetCellHeight) <= 2) {
            // While the grid is hidden, debounce the stable measurement
            if (!isLayoutStable) {
                targetCellHeight = newCellHeight
                // Waits for layout to stabilize
                delay(100)
                isLayoutStable = true
            }
            layoutUpdateCount++
            return@LaunchedEffect
        }

        // The grid is hidden while its height changes, so the resize is covered by the fade-out
        // and fade-in.
        isLayoutStable = false
        // Allows time for layout to settle
        delay(50)

        // Updates the target height
        targetCellHeight = newCellHeight

        // Waits for the update to settle
        delay(150)
        isLayoutStable = true

        layoutUpdateCount++
    }

    // Zoom applies only to the 24 hour rows. The closing 24:00 row holds just a label and stays at
    // the base height.
    val actualCellHeight = targetCellHeight + actualZoomLevelDp
    val lastHourCellHeight = targetCellHeight

    // Drag selection state
    var isDragging by remember { mutableStateOf(false) }
    var dragStartCell by remember { mutableStateOf<CellPosition?>(null) }
    var dragSelection by remember { mutableStateOf<Set<CellPosition>>(emptySet()) }
    var selectionRange by remember { mutableStateOf(SelectionRange()) }

    // The parent's zoom level overrides the local one whenever it changes. The local value moves
    // immediately on a pinch, so the grid reacts before the parent passes the new level back.
    LaunchedEffect(zoomLevelDp) {
        actualZoomLevelDp = zoomLevelDp
    }

    val scrollState = rememberScrollState()
    val coroutineScope = rememberCoroutineScope()

    // Computes scroll indicators
    val canScrollUp = scrollState.value > 0
    // Both checks are needed: maxValue is 0 when the content fits, and value equals maxValue at
    // the bottom.
    val canScrollDown = scrollState.maxValue > 0 && scrollState.value < scrollState.maxValue

    var cellWidthPx by remember { mutableIntStateOf(0) }
    val hourLabelColWidthPx = with(density) { hourLabelColWidth.dp.toPx() }.toInt()

    /**
     * Converts a pointer position inside the grid to a [CellPosition].
     *
     * @return zero-indexed cell position, or `null` if the position lies on the hour label column.
     */
    fun offsetToCellPosition(offset: Offset): CellPosition? {
        val x = offset.x.toInt()
        val y = offset.y.toInt()
        // Positions on the label column yield no cell. A drag starting there selects nothing, and
        // moving onto it mid-drag keeps the last selection.
        if (x < hourLabelColWidthPx) return null

        // Integer division leaves spare pixels at the right edge. Example: a 960 px grid gives 137
        // px columns, and x = 959 yields index 7, which the clamp turns into 6.
        val dayIndex = ((x - hourLabelColWidthPx) / cellWidthPx).coerceIn(0, 6)

        // This uses the same row height as the drawn hour rows, so hit testing matches the layout
        // at any zoom level.
        val hourCellHeightPx = with(density) { (targetCellHeight + actualZoomLevelDp).dp.toPx() }
        // Y is measured in the scrolled content, so the top padding is removed before dividing.
        // Example: a 30 dp row at density 3 is 90 px; with 24 px padding, y = 300 gives 276 / 90 =
        // hour 3. The clamp maps the padding and the 24:00 row onto hours 0 and 23.
        val hourIndex = ((y - tableTopPaddingPx) / hourCellHeightPx).toInt().coerceIn(0, 23)

        return CellPosition(dayIndex, hourIndex)
    }

    /**
     * Builds a rectangular selection between two [CellPosition] corners.
     *
     * Order of [start] and [end] does not matter -- the function computes the
     * bounding rectangle and fills every cell within it.
     *
     * @param start one corner of the drag rectangle.
     * @param end the opposite corner as the drag current position.
     * @return a pair of (all cells in the rectangle, range metadata for highlight rendering).
     */
    fun calculateDragSelection(
        start: CellPosition,
        end: CellPosition
    ): Pair<Set<CellPosition>, SelectionRange> {
        // Corners are normalized so drags in any direction work. Example: (5,10) to (2,3) covers
        // days 2..5 and hours 3..10, which is 32 cells.
        val dayStart = minOf(start.day, end.day)
        val dayEnd = maxOf(start.day, end.day)
        val hourStart = minOf(start.hour, end.hour)
        val hourEnd = maxOf(start.hour, end.hour)

        val range = SelectionRange(
            dayRange = dayStart..dayEnd,
            hourRange = hourStart..hourEnd,
        )

        val cells = mutableSetOf<CellPosition>()
        for (day in dayStart..dayEnd) {
            for (hour in hourStart..hourEnd) {
                cells.add(CellPosition(day, hour))
            }
        }

        return cells to range
    }

    // Steps the zoom level by 1 dp within 0..maxZoomInHeight
    fun onZoomGestureDetected(isZoomIn: Boolean) {
        actualZoomLevelDp = if (isZoomIn) {
            // The level stays within 0..maxZoomInHeight. With the defaults that is 0..60 dp.
            minOf(actualZoomLevelDp + 1, maxZoomInHeight)
        } else {
            maxOf(actualZoomLevelDp - 1, 0)
        }
        onZoomLevelChanged(actualZoomLevelDp)
    }

    Box(
        modifier = modifier.clipToBounds()
    ) {
        val haptic = LocalHapticFeedback.current

        // Weekday labels header
        Box(
            modifier = Modifier
                .background(colors.background)
                .height(headerHeight.dp)
                .fillMaxWidth()
                .zIndex(2f)
        ) {
            Row(modifier = Modifier.fillMaxSize()) {
                // Left spacer for alignment with hour labels
                Box(modifier = Modifier.width(hourLabelColWidth.dp))

                // Weekday labels
                weekdays.forEachIndexed { dayIndex, day ->
                    val dayInSelectionRange = isDragging && dayIndex in selectionRange.dayRange
                    WeekdayLabelCell(
                        text = day,
                        highlight = dayInSelectionRange,
                        textStyle = labelTextStyle,
                        recordingMode = currentRecordingMode,
                        colors = colors
                    )
                }
            }
        }

        // Main grid
        Box(
            modifier = Modifier
                .padding(top = headerHeight.dp)
                .onSizeChanged { scrollAreaHeightPx = it.height }
                .fillMaxSize()
                .verticalScroll(scrollState)
                .clipToBounds()
                .background(colors.background)
                .pointerInput(selectedCells, currentRecordingMode, hourLabelColWidth) {
                    // This runs only when the block starts or restarts for one of its keys. The
                    // width is truncated, so the seven columns can be narrower in total than the
                    // area they cover.
                    cellWidthPx = (size.width - hourLabelColWidthPx) / 7
                    detectDragGesturesAfterLongPress(
                        onDragStart = { offset ->
                            cellWidthPx = (size.width - hourLabelColWidthPx) / 7
                            val cell = offsetToCellPosition(offset)
                            if (cell != null) {
                                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                isDragging = true
                                dragStartCell = cell
                                // With start equal to end, the long-pressed cell alone is selected
                                // at once.
                                val (selection, range) = calculateDragSelection(cell, cell)
                                dragSelection = selection
                                selectionRange = range
                            }
                        },
                        onDrag = { change, dragAmount ->
                            change.consume()
                            val start = dragStartCell
                            val cell = offsetToCellPosition(change.position)
                            if (isDragging && start != null && cell != null) {
                                val (selection, range) = calculateDragSelection(start, cell)
                                dragSelection = selection
                                selectionRange = range
                            }
                            // Scrolls along while the pointer is dragged past the visible area
                            val viewportY = change.position.y - scrollState.value
                            if (viewportY < 0f || viewportY > scrollState.viewportSize) {
                                // scrollBy suspends and onDrag does not, so the scroll is launched
                                // in the remembered scope.
                                coroutineScope.launch { scrollState.scrollBy(dragAmount.y) }
                            }
                        },
                        onDragEnd = {
                            if (isDragging) {
                                // The drag selection is merged into a copy of the map, overwriting
                                // existing entries with the current mode. This happens only when
                                // the drag began on a grid cell.
                                onSelectionChanged(selectedCells.toMutableMap().apply {
                                    dragSelection.forEach { put(it, currentRecordingMode) }
                                })
                            }
                            isDragging = false
                            dragStartCell = null
                            dragSelection = emptySet()
                            selectionRange = SelectionRange()
                        },
                        onDragCancel = {
                            isDragging = false
                            dragStartCell = null
                            dragSelection = emptySet()
                            selectionRange = SelectionRange()
                        }
                    )
                }
                .pointerInput(Unit) {
                    awaitEachGesture {
                        // This accepts a down that another handler has already consumed, so a
                        // pinch still starts while the drag detector is active.
                        awaitFirstDown(requireUnconsumed = false)
                        var zoomChanged = false
                        do {
                            val event = awaitPointerEvent()
                            val zoom = event.calculateZoom()
                            // Each event that carries any zoom moves the level by exactly 1 dp,
                            // whatever the pinch factor. Pinching is ignored while a drag
                            // selection is active.
                            if (!isDragging && zoom != 1f) {
                                onZoomGestureDetected(zoom > 1f)
                                zoomChanged = true
                            }
                        } while (event.changes.any { it.pressed })
                        if (zoomChanged) {
                            onZoomLevelChangedFinished(actualZoomLevelDp)
                        }
                    }
                }
        ) {
            // The grid stays hidden until the first height measurement has settled.
            AnimatedVisibility(visible = isLayoutStable, enter = fadeIn(animationSpec = tween(200)), exit = fadeOut(animationSpec = tween(100))) {
                Column(modifier = Modifier.padding(top = tableTopPaddingDp)) {
                    hours.forEachIndexed { hourIndex, hour ->
                        Row(modifier = Modifier.height(actualCellHeight.dp)) {
                            val hourInSelectionRange = isDragging && hourIndex in selectionRange.hourRange
                            HourLabelCell(
                                text = hour,
                                borderSize = borderSizeDp,
                                colors = colors,
                                textStyle = labelTextStyle,
                                columnWidthDp = hourLabelColWidth.dp,
                                cellHalfHeightDp = (actualCellHeight / 2).dp,
                                recordingMode = currentRecordingMode,
                                highlight = hourInSelectionRange
                            )

                            // Schedule cells
                            weekdays.forEachIndexed { dayIndex, _ ->
                                val cellPosition = CellPosition(dayIndex, hourIndex)
                                // Cells with no entry in the map are shown as None.
                                val cellMode = selectedCells[cellPosition] ?: RecordingMode.None
                                // The isDragging check keeps a stale selection from being drawn.
                                val inDragSelection = isDragging && dragSelection.contains(cellPosition)

                                Box(
                                    modifier = Modifier
                                        .weight(1f)
                                        .fillMaxHeight()
                                ) {
                                    ScheduleCell(
                                        mode = cellMode,
                                        colors = colors,
                                        borderSize = borderSizeDp,
                                        inDragSelection = inDragSelection,
                                        onClick = {
                                            onSelectionChanged(selectedCells.toMutableMap().apply {
                                                // A tap writes the current mode even if the cell
                                                // already has it, and the callback still fires.
                                                put(cellPosition, currentRecordingMode)
                                            })
                                        }
                                    )
                                }
                            }
                        }
                    }

                    // Last hour (24:00)
                    Row(modifier = Modifier.height(lastHourCellHeight.dp)) {
                        HourLabelCell(
                            text = lastHour,
                            borderSize = borderSizeDp,
                            colors = colors,
                            textStyle = labelTextStyle,
                            columnWidthDp = hourLabelColWidth.dp,
                            cellHalfHeightDp = (lastHourCellHeight / 2).dp,
                            recordingMode = currentRecordingMode,
                            highlight = false
                        )
                    }
                }
            }
        }

        // Top scroll indicator
        if (canScrollUp) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(scrollIndicatorHeight.dp)
                    .offset(y = headerHeight.dp)
                    .background(
                        brush = Brush.verticalGradient(
                            colors = listOf(
                                colors.background,
                                colors.background.copy(alpha = 0.7f),
                                Color.Transparent
                            )
                        )
                    )
                    .zIndex(1f)
            )
        }

        // Bottom scroll indicator
        if (canScrollDown) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(scrollIndicatorHeight.dp)
                    .align(Alignment.BottomCenter)
                    .background(
                        brush = Brush.verticalGradient(
                            colors = listOf(
                                Color.Transparent,
                                colors.background.copy(alpha = 0.7f),
                                colors.background
                            )
                        )
                    )
                    .zIndex(1f)
            )
        }
    }
}

/**
 * Weekday header label, highlighted with the mode color while its column
 * is part of the drag selection.
 */
@Composable
private fun RowScope.WeekdayLabelCell(
    text: String,
    highlight: Boolean,
    textStyle: TextStyle,
    recordingMode: RecordingMode,
    colors: ScheduleTableColors
) {
    val textColor = if (highlight) {
        colors.getLabelHighlightColor(recordingMode)
    } else {
        colors.labelText
    }

    Box(
        modifier = Modifier
            .weight(1f)
            .padding(horizontal = 2.dp)
            .align(Alignment.Bottom),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = textColor,
            textAlign = TextAlign.Center,
            maxLines = 1,
            style = textStyle,
        )
    }
}

/**
 * Right-aligned hour label for each row.
 *
 * The label is shifted up by `cellHalfHeightDp + borderSize` so it lines up
 * with the row's top border.
 */
@Composable
private fun HourLabelCell(
    text: String,
    borderSize: Dp,
    colors: ScheduleTableColors,
    textStyle: TextStyle,
    columnWidthDp: Dp,
    cellHalfHeightDp: Dp,
    recordingMode: RecordingMode,
    highlight: Boolean,
) {
    Box(
        modifier = Modifier
            .width(columnWidthDp)
            .fillMaxHeight()
            .padding(borderSize)
    ) {
        val textColor = if (highlight) {
            colors.getLabelHighlightColor(recordingMode)
        } else {
            colors.labelText
        }

        Text(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .offset(y = -cellHalfHeightDp - borderSize),
            text = text,
            color = textColor,
            maxLines = 1,
            style = textStyle,
        )
    }
}

/**
 * Schedule cell filled with its mode color with rounded corners.
 *
 * The drag mask is painted above the mode color while the cell is in the drag selection.
 */
@Composable
private fun ScheduleCell(
    mode: RecordingMode,
    colors: ScheduleTableColors = ScheduleTableColors(),
    borderSize: Dp,
    inDragSelection: Boolean,
    onClick: () -> Unit
) {
    val backgroundColor = colors.getModeColor(mode)
    // With a null indication, taps show no ripple.
    val interactionSource = remember { MutableInteractionSource() }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(borderSize)
            .background(backgroundColor, RoundedCornerShape(2.dp))
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick,
            )
    ) {
        // Without a drag mask color, selected cells show no overlay.
        if (inDragSelection && colors.dragMask != null) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(colors.dragMask)
            )
        }
    }
}

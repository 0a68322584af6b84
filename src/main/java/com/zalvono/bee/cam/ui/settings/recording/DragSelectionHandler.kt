package com.zalvono.bee.cam.ui.settings.recording

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.Density
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Handles drag selection gestures for the recording schedule table.
 *
 * This handler processes long-press and drag gestures to allow users to select
 * multiple time cells in the schedule grid. It calculates cell positions from
 * pointer coordinates, updates the drag selection state, and applies selected
 * cells to the recording schedule.
 *
 * @param hourLabelColWidthPx Width of the hour label column in pixels
 * @param cellWidth State holding the current cell width, updated from the pointer input size
 * @param haptic Haptic feedback for user interactions
 * @param density Density for unit conversions
 * @param tableTopPaddingPx Vertical offset for timetable area
 * @param targetCellHeight State holding the target cell height, used for gesture-to-cell conversion
 * @param actualZoomLevelDp State holding the actual zoom level in dp, used for gesture-to-cell conversion
 * @param isDragging State holding the dragging flag
 * @param dragStart State holding the drag start position
 * @param dragSelection State holding the selected Set<CellPosition>
 * @param selectedCells Map of selected cells
 * @param onSelectionChanged Callback for selection changes
 * @param currentRecordingMode Current recording mode
 * @param selectionRange State holding the selection range
 * @param scrollState Scroll state for auto-scroll during drag
 * @param coroutineScope Coroutine scope for auto-scroll
 */
internal class DragSelectionHandler(
    private val hourLabelColWidthPx: Int,
    private val cellWidth: MutableIntState,
    private val haptic: HapticFeedback,
    private val density: Density,
    private val tableTopPaddingPx: Float,
    private val targetCellHeight: MutableIntState,
    private val actualZoomLevelDp: MutableIntState,
    private val isDragging: MutableState<Boolean>,
    private val dragStart: MutableState<CellPosition?>,
    private val dragSelection: MutableState<Set<CellPosition>>,
    private val selectedCells: Map<CellPosition, RecordingMode>,
    private val onSelectionChanged: (Map<CellPosition, RecordingMode>) -> Unit,
    private val currentRecordingMode: RecordingMode,
    private val selectionRange: MutableState<SelectionRange>,
    private val scrollState: ScrollState,
    private val coroutineScope: CoroutineScope
) : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() {
        // Update cell width when size changes
        val newCellWidth = (size.width - hourLabelColWidthPx) / 7
        cellWidth.intValue = newCellWidth

        detectDragGesturesAfterLongPress(
            onDragStart = { offset ->
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                val position = offsetToCellPosition(
                    offset = offset,
                    hourLabelColWidthPx = hourLabelColWidthPx,
                    cellWidth = cellWidth,
                    actualZoomLevelDp = actualZoomLevelDp,
                    density = this@DragSelectionHandler.density,
                    tableTopPaddingPx = tableTopPaddingPx,
                    targetCellHeight = targetCellHeight
                )
                if (position != null) {
                    // A drag only starts when the long press lands on a cell; otherwise isDragging
                    // stays false and later drag events are ignored.
                    isDragging.value = true
                    dragStart.value = position
                    dragSelection.value = setOf(position)
                }
            },
            onDragEnd = {
                if (isDragging.value) {
                    // Apply selection with current recording mode
                    val newSelectedCells = selectedCells.toMutableMap()
                    // Copies selectedCells rather than changing it, keeps cells outside the drag
                    // as they were, and overwrites any dragged cell's existing mode with
                    // currentRecordingMode.
                    dragSelection.value.forEach { position ->
                        newSelectedCells[position] = currentRecordingMode
                    }
                    onSelectionChanged(newSelectedCells)
                }
                isDragging.value = false
                dragStart.value = null
                dragSelection.value = emptySet()
                selectionRange.value = SelectionRange()
            },
            onDragCancel = {
                isDragging.value = false
                dragStart.value = null
                dragSelection.value = emptySet()
                selectionRange.value = SelectionRange()
            },
            onDrag = { change, _ ->
                if (isDragging.value) {
                    val start = dragStart.value
                    if (start != null) {
                        // Selection is always recomputed from the fixed start cell, so dragging
                        // back shrinks it again.
                        val current = offsetToCellPosition(
                            offset = change.position,
                            hourLabelColWidthPx = hourLabelColWidthPx,
                            cellWidth = cellWidth,
                            actualZoomLevelDp = actualZoomLevelDp,
                            density = this@DragSelectionHandler.density,
                            tableTopPaddingPx = tableTopPaddingPx,
                            targetCellHeight = targetCellHeight
                        )
                        // When the pointer leaves the grid, the last valid selection and range are
                        // kept instead of being cleared.
                        if (current != null) {
                            // Calculate new selection
                            val (newSelection, range) = calculateDragSelection(start, current)
                            dragSelection.value = newSelection
                            selectionRange.value = range
                        }
                    }

                    // Auto-scroll logic
                    val offsetY = change.position.y
                    val scrollValue = scrollState.value
                    val scrollViewport = scrollState.viewportSize

                    // The pointer y is compared with the scroll offset, so it is treated as a
                    // position within the scrolled content; scrolling only happens once it passes
                    // the visible top or bottom.
                    if (offsetY < scrollValue) {
                        coroutineScope.launch {
                            // Scrolls up by half the overshoot: scroll value 500 and y 460 gives
                            // scrollBy(-20).
                            scrollState.scrollBy((offsetY - scrollState.value) / 2)
                        }
                    } else if (offsetY > scrollValue + scrollViewport) {
                        // Each drag event past an edge launches its own scroll, so scrolling
                        // continues only while the pointer keeps moving.
                        coroutineScope.launch {
                            // Scrolls down by a quarter of the overshoot, slower than upward:
                            // bottom edge at 1500 and y 1580 gives scrollBy(20).
                            scrollState.scrollBy(
                                (offsetY - (scrollState.value + scrollState.viewportSize)) / 4
                            )
                        }
                    }
                }
            }
        )
    }
}

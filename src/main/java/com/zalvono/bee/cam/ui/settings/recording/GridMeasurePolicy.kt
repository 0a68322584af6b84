package com.zalvono.bee.cam.ui.settings.recording

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

/**
 * Lays out the view-only schedule grid: first one hour label every three rows in the label
 * column, then the cells hour by hour with the days across.
 */
internal class GridMeasurePolicy(
    private val density: Density,
    private val verticalCount: Int,
    private val horizontalCount: Int,
    private val cellWidth: Dp,
    private val cellOffset: Dp,
    private val cellHeight: Dp,
    private val labelWidth: Dp,
    private val labelOffset: Dp,
) : MeasurePolicy {
    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        val placeables = measurables.map { it.measure(Constraints()) }
        val labelCount = verticalCount / 3
        val columnPx = with(density) { (cellWidth + cellOffset).roundToPx() }
        val rowPx = with(density) { (cellHeight + cellOffset).roundToPx() }
        val labelPx = with(density) { labelWidth.roundToPx() }
        // The cells start half a label height down, so each label's middle meets its row's top line.
        val topPx = with(density) { labelOffset.roundToPx() }
        return layout(labelPx + columnPx * horizontalCount, topPx + rowPx * verticalCount) {
            placeables.forEachIndexed { index, placeable ->
                if (index < labelCount) {
                    placeable.place(0, index * 3 * rowPx)
                } else {
                    val cell = index - labelCount
                    placeable.place(labelPx + (cell % horizontalCount) * columnPx, topPx + (cell / horizontalCount) * rowPx)
                }
            }
        }
    }
}

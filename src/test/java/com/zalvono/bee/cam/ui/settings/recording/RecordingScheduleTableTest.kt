/*
 * Checks the Compose schedule grid's touch editing. The grid paints cells in the current mode and
 * reports the whole map through onSelectionChanged. The test feeds that map back as state, so each
 * gesture starts from the last result. A long-press drag from day 0, hour 1 to day 2, hour 3 must
 * paint the 3×3 block it covers, and a plain tap must paint one cell. A continuous cell outside
 * both gestures must stay as it was.
 */
package com.zalvono.bee.cam.ui.settings.recording

import android.app.Application
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.click
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RecordingScheduleTableTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun longPressDragPaintsTheCoveredCellsInTheCurrentModeAndKeepsTheOthers() {
        // A cell that no gesture touches, seeded to prove that painting keeps cells it does not
        // cover.
        var schedule by mutableStateOf(mapOf(CellPosition(day = 6, hour = 23) to RecordingMode.CONTINUOUS))
        rule.setContent {
            RecordingScheduleTable(
                modifier = Modifier.size(320.dp, 400.dp).testTag("table"),
                currentRecordingMode = RecordingMode.DETECTION,
                selectedCells = schedule,
                onSelectionChanged = { schedule = it },
                onZoomLevelChanged = {},
            )
        }
        rule.waitForIdle()
        // Label column 40 dp, seven 40 dp columns over the other 280 dp; under the 16 dp weekday row and
        // 8 dp padding the rows are 20 dp (the minimum for this height).
        fun cell(day: Int, hour: Int) = with(rule.density) {
            // Returns a cell's centre; for example cell(1, 2) is x = 40 + 40 + 20 = 100 dp and y =
            // 16 + 8 + 40 + 10 = 74 dp.
            Offset((40 + 40 * day + 20).dp.toPx(), (16 + 8 + 20 * hour + 10).dp.toPx())
        }
        rule.onNodeWithTag("table").performTouchInput {
            down(cell(0, 1))
            // Held past the long-press timeout, so the following moves are read as a painting
            // drag.
            advanceEventTime(viewConfiguration.longPressTimeoutMillis + 100)
            moveTo(cell(1, 2))
            moveTo(cell(2, 3))
            up()
        }
        rule.waitForIdle()
        // A tap paints one cell in any of the seven columns (one drawn per weekday_strings item).
        rule.onNodeWithTag("table").performTouchInput { click(cell(5, 10)) }
        rule.waitForIdle()

        // Days 0 to 2 by hours 1 to 3: the nine cells of the block between the drag's first and
        // last cell.
        val painted = (0..2).flatMap { day -> (1..3).map { hour -> CellPosition(day, hour) } }
        assertEquals(painted.associateWith { RecordingMode.DETECTION } + (CellPosition(6, 23) to RecordingMode.CONTINUOUS) +
            (CellPosition(5, 10) to RecordingMode.DETECTION), schedule)
    }
}

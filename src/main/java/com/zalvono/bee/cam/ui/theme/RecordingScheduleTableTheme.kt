/*
 * Gives composables read access to the schedule-table colors currently provided through
 * LocalRecordingScheduleTableColors.
 */
package com.zalvono.bee.cam.ui.theme

import androidx.compose.runtime.Composable
import com.zalvono.bee.cam.ui.settings.recording.ScheduleTableColors

object RecordingScheduleTableTheme {
    @Composable
    fun colors(): ScheduleTableColors = LocalRecordingScheduleTableColors.current
}

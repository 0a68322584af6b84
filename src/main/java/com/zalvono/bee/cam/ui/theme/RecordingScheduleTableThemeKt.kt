/*
 * Wraps content in BeeCamTheme and provides schedule-table colors derived from that theme through
 * a composition local, which RecordingScheduleTableTheme.colors() reads. The JvmName keeps the
 * generated class name fixed for Java callers.
 */
@file:JvmName("RecordingScheduleTableThemeKt")

package com.zalvono.bee.cam.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import com.zalvono.bee.cam.ui.settings.recording.ScheduleTableColors

/**
 * Reads made outside any provider fall back to ScheduleTableColors.default.
 */
internal val LocalRecordingScheduleTableColors = compositionLocalOf { ScheduleTableColors.default }

@Composable
fun RecordingScheduleTableTheme(
    content: @Composable () -> Unit
) {
    BeeCamTheme {
        // Theme colors are read on every composition, but remember has no keys. The
        // ScheduleTableColors object is therefore built once, and later theme color changes do not
        // reach it while this call stays in the composition.
        val colors = run {
            val surface = MaterialTheme.colorScheme.surface
            val recordingScheduleNone = BeeCamTheme.beeCameraColors.recordingScheduleNone
            val recordingScheduleContinue = BeeCamTheme.beeCameraColors.recordingScheduleContinue
            val recordingScheduleDetection = BeeCamTheme.beeCameraColors.recordingScheduleDetection
            val onSurfaceVariant = MaterialTheme.colorScheme.onSurfaceVariant

            remember {
                ScheduleTableColors(
                    background = surface,
                    noneMode = recordingScheduleNone,
                    continuousMode = recordingScheduleContinue,
                    detectionMode = recordingScheduleDetection,
                    dragMask = Color.Black.copy(alpha = 0.2f),
                    labelText = onSurfaceVariant,
                    null,
                    null,
                    null,
                )
            }
        }

        // Every composable inside content, however deeply nested, sees these colors instead of the
        // default.
        CompositionLocalProvider(
            LocalRecordingScheduleTableColors provides colors
        ) {
            content()
        }
    }
}

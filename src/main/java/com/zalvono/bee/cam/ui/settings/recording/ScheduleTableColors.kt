/*
 * Holds the palette for a recording schedule table and maps each RecordingMode to a cell fill
 * color and a label highlight color, with one shared default instance.
 */
package com.zalvono.bee.cam.ui.settings.recording

import androidx.compose.ui.graphics.Color

data class ScheduleTableColors(
    val background: Color = Color.White,
    val noneMode: Color = Color(0xFFE0E0E0),
    val continuousMode: Color = Color(0xFF57CEBD),
    val detectionMode: Color = Color(0xFF5282FF),
    val dragMask: Color? = Color.White.copy(alpha = 0.5f),
    val labelText: Color = Color(0xFF757575),
    val labelHighlightNoneMode: Color? = noneMode.darken(0.1f),
    val labelHighlightContinuousMode: Color? = continuousMode.darken(0.1f),
    val labelHighlightDetectionMode: Color? = detectionMode.darken(0.1f)
) {
    fun getModeColor(mode: RecordingMode) = when (mode) {
        RecordingMode.None -> noneMode
        RecordingMode.CONTINUOUS -> continuousMode
        RecordingMode.DETECTION -> detectionMode
    }

    /**
     * A null highlight falls back to labelText, so this never returns null.
     */
    fun getLabelHighlightColor(mode: RecordingMode) = when (mode) {
        RecordingMode.None -> labelHighlightNoneMode ?: labelText
        RecordingMode.CONTINUOUS -> labelHighlightContinuousMode ?: labelText
        RecordingMode.DETECTION -> labelHighlightDetectionMode ?: labelText
    }

    companion object {
        val default = ScheduleTableColors()
    }
}

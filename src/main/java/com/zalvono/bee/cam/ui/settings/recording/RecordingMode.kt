/*
 * Maps recording modes to integer codes, and fromInt turns unknown codes such as 2 into None.
 */
package com.zalvono.bee.cam.ui.settings.recording

enum class RecordingMode(val value: Int) {
    None(0), CONTINUOUS(1), DETECTION(3);

    companion object {
        fun fromInt(value: Int): RecordingMode = entries.firstOrNull { it.value == value } ?: None
    }
}

/*
 * Converts a camera recording schedule between per-day lists of integer slots and a map from
 * day/hour cells to recording modes. fromResponse builds the map, and toRequestString flattens it
 * back into a digit string.
 */
package com.zalvono.bee.cam.ui.settings.recording

data class CamRecordingSchedule(val scheduleMap: Map<CellPosition, RecordingMode>){
    var hasDetectionMode: Boolean = false
        private set
    var hasContinueMode: Boolean = false
        private set
    var hasNoneMode: Boolean = false
        private set

    /**
     * The flags are set once here from the map's values, so an empty map leaves all three false.
     */
    init {
        for (recordingMode in scheduleMap.values) {
            when (recordingMode) {
                RecordingMode.None -> hasNoneMode = true
                RecordingMode.CONTINUOUS -> hasContinueMode = true
                RecordingMode.DETECTION -> hasDetectionMode = true
            }
        }
    }

    companion object {
        fun fromResponse(camSchedule: List<List<Int>>): CamRecordingSchedule {
            val scheduleMap = hashMapOf<CellPosition, RecordingMode>()
            for ((dayIndex, dayOfWeekSchedule) in camSchedule.withIndex()) {
                // Only even slots are read, two per hour, so slot 4 of a day becomes hour 2 and
                // odd slots are ignored.
                for (i in 0 until dayOfWeekSchedule.size step 2) {
                    try {
                        val mode = RecordingMode.fromInt(dayOfWeekSchedule[i])
                        scheduleMap[CellPosition(day = dayIndex, hour = i / 2)] = mode
                    } catch (_: IndexOutOfBoundsException){
                        // skip missing entries
                    }

                }
            }

            return CamRecordingSchedule(scheduleMap)
        }
        fun CamRecordingSchedule.toRequestString(): String {
            buildList<Int> {
                for (entry in scheduleMap) {
                    // Each mode is written twice to match the two slots per hour that fromResponse
                    // reads, so DETECTION becomes "33".
                    add(entry.value.value)
                    add(entry.value.value)
                }
            }.let {
                return it.joinToString(separator = "") { it.toString() }
            }
        }
    }
}

/*
 * Holds a fixed snapshot of seek bar values (an enabled flag, the seek position and the total
 * duration in milliseconds) and formats the times as clock strings. The setters do not change this
 * object. They forward to callbacks supplied by its creator, so a change is only visible in a
 * newly built instance. Equality and hashing use only the three values and ignore the callbacks.
 */
package com.zalvono.bee.cam.ui.component.seekbar

import androidx.compose.runtime.Stable
import java.util.Locale

@Stable
class BeeCamSeekBarState(
    val isEnable: Boolean,
    val seekTimeDuration: Long,
    val videoDuration: Long,
    private val onSetEnable: (Boolean) -> Unit,
    private val onSetSeekTimeDuration: (Long) -> Unit,
    private val onSetVideoDuration: (Long) -> Unit,
) {
    fun setEnable(isEnable: Boolean) {
        onSetEnable(isEnable)
    }

    fun setSeekTimeDuration(seekTimeDuration: Long) {
        onSetSeekTimeDuration(seekTimeDuration)
    }

    fun setVideoDuration(videoDuration: Long) {
        onSetVideoDuration(videoDuration)
    }

    fun getSeekTimeDurationString(): String {
        return getTimeString(seekTimeDuration)
    }

    fun getVideoDurationString(): String {
        return getTimeString(videoDuration)
    }

    /**
     * Sums the three field hashes, so instances that compare equal also hash equally.
     */
    override fun hashCode(): Int {
        return isEnable.hashCode() + seekTimeDuration.hashCode() + videoDuration.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return other is BeeCamSeekBarState && isEnable == other.isEnable &&
            seekTimeDuration == other.seekTimeDuration && videoDuration == other.videoDuration
    }

    override fun toString(): String {
        return "BeeCamSeekBarState(isEnable=$isEnable, seekTimeDuration=$seekTimeDuration, videoDuration=$videoDuration)"
    }

    private fun getTimeString(milliseconds: Long): String {
        // Below one hour the format is minutes:seconds, so 125000 ms gives 02:05. Otherwise hours
        // are added, so 3725000 ms gives 01:02:05.
        return if (milliseconds < 3600_000) {
            val seconds = (milliseconds / 1000) % 60
            val min = (milliseconds / 60_000) % 60
            // Locale.ROOT keeps the digit format the same whatever the device locale is.
            String.format(Locale.ROOT, "%02d:%02d", min, seconds)
        } else {
            val totalSeconds = milliseconds / 1000
            // Hours do not wrap, so 100 hours prints as 100.
            val hour = totalSeconds / 3600
            val min = (totalSeconds % 3600) / 60
            val seconds = totalSeconds % 60
            String.format(Locale.ROOT, "%02d:%02d:%02d", hour, min, seconds)
        }
    }
}

/*
 * Keeps the state of a recording player that plays a list of recording configs one after another,
 * and works out timeline positions across them. The rememberBeeCamPlayerState factory holds each
 * value in its own Compose state and builds an immutable BeeCamPlayerState from the current
 * values. Each setter on that object writes back into that Compose state. The resulting
 * recomposition hands callers a new instance. Timeline helpers measure time from the playable
 * start of config 0, so a seek or progress position maps onto the config that covers it.
 */
package com.zalvono.bee.cam.ui.component.beecamplayer

import android.graphics.Bitmap
import androidx.compose.ui.unit.IntSize
import com.zalvono.bee.cam.ui.component.beecamplayer.model.BeeCamPlayerData
import com.zalvono.bee.cam.ui.component.beecamplayer.model.BeeCamPlayerData.EndStrategy.PlayToEnd
import com.zalvono.bee.cam.ui.component.beecamplayer.model.BeeCamPlayerData.EndStrategy.PlayToTime
import com.zalvono.dscam.synoplayer.BeeCamRecordingPlayerConfig
import com.zalvono.svs.synoplayer.SynoPlayer.PlayerStatus
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.zalvono.svs.synoplayer.SynoPlayer

/**
 * Holds a read-only view of the values plus setter callbacks. Calling a setter does not change
 * this instance's fields; the new value only appears on the next instance built by
 * rememberBeeCamPlayerState.
 */
class BeeCamPlayerState internal constructor(
    val playerAction: BeeCamPlayerAction,
    val isPlayable: Boolean,
    val playerData: BeeCamPlayerData?,
    val playerConfigIndex: Int,
    val playerStatus: PlayerStatus,
    val progressTime: Long,
    val snapshot: Snapshot?,
    val isAudible: Boolean,
    // The range of audioVolume 0 - 100.
    private val audioVolume: Int,
    val manualSeekTime: ManualSeekTime,
    val isSeekingTimeManually: Boolean,
    val isPlayEnd: Boolean,
    val videoResolution: IntSize,

    private val onClearAction: () -> Unit,
    private val onExecuteAction: (BeeCamPlayerAction) -> Unit,
    private val onUpdatePlayable: (Boolean) -> Unit,
    private val onUpdatePlayerData: (BeeCamPlayerData?) -> Unit,
    private val onUpdatePlayerConfigIndex: (Int) -> Unit,
    private val onUpdatePlayerStatus: (PlayerStatus) -> Unit,
    private val onUpdateProgressTime: (Long) -> Unit,
    private val onUpdateSnapshot: (Snapshot?) -> Unit,
    private val onUpdateAudible: (Boolean) -> Unit,
    private val onMute: (Boolean) -> Unit,
    private val onUpdateManualSeekTimeDuration: (ManualSeekTime) -> Unit,
    private val onUpdateSeekingTimeManually: (Boolean) -> Unit,
    private val onUpdatePlayEnd: (Boolean) -> Unit,
    private val onUpdateVideoResolution: (IntSize) -> Unit
) {
    /**
     * Bounds of audioVolume; mute stores exactly one of these two values.
     */
    companion object {
        const val AUDIO_VOLUME_MIN = 0
        const val AUDIO_VOLUME_MAX = 100
    }

    fun clearAction() {
        onClearAction()
    }

    /**
     * The fields of this instance, including playerAction, keep their old values until a new state
     * is built.
     */
    fun executeAction(action: BeeCamPlayerAction) {
        onExecuteAction(action)
    }

    fun updatePlayable(isPlayable: Boolean) {
        onUpdatePlayable(isPlayable)
    }

    fun updatePlayerData(playerData: BeeCamPlayerData?) {
        onUpdatePlayerData(playerData)
    }

    fun updatePlayerConfigIndex(index: Int) {
        onUpdatePlayerConfigIndex(index)
    }

    fun updatePlayerStatus(playerStatus: PlayerStatus) {
        onUpdatePlayerStatus(playerStatus)
    }

    fun updateProgressTime(progressTime: Long) {
        onUpdateProgressTime(progressTime)
    }

    fun updateSnapshot(snapshot: Snapshot?) {
        onUpdateSnapshot(snapshot)
    }

    fun updateAudible(isAudible: Boolean) {
        onUpdateAudible(isAudible)
    }

    /**
     * Only audioVolume changes here, so isMuted follows it while isAudible is left as it was.
     */
    fun mute(isMuted: Boolean) {
        onMute(isMuted)
    }

    /**
     * Duration is based on the first player config start time.
     */
    fun updateManualSeekTimeDuration(milliseconds: Long) {
        // Each call wraps the value in a new ManualSeekTime, which compares by identity, so even
        // the same milliseconds count as a change and rebuild the state.
        onUpdateManualSeekTimeDuration(ManualSeekTime(milliseconds))
    }

    fun updateSeekingTimeManually(isSeekingTimeManually: Boolean) {
        onUpdateSeekingTimeManually(isSeekingTimeManually)
    }

    fun updatePlayEnd(isPlayEnd: Boolean) {
        onUpdatePlayEnd(isPlayEnd)
    }

    fun updateVideoResolution(videoResolution: IntSize) {
        onUpdateVideoResolution(videoResolution)
    }

    /**
     * Returns null when there is no player data or the index is negative or past the end of the
     * list.
     */
    fun getPlayerConfig(index: Int): BeeCamRecordingPlayerConfig? {
        return playerData?.playerConfigs?.getOrNull(index)
    }

    /**
     * Maps the manual seek position onto the current config. Example: config 0 starts at 1000 with
     * seekTimeMs 200, so its playable start is 1200. The current config 1 plays 5000..9000 and the
     * duration is 4500. The seek point is then 1200 + 4500 = 5700, which falls inside the range,
     * so updateSeekTime gets 700. A seek point outside the range returns the config unchanged.
     */
    fun getPlayerConfigWithSeekTime(): BeeCamRecordingPlayerConfig? {
        if (playerData == null) return null

        val playerConfig = getPlayerConfig(playerConfigIndex) ?: return null

        // If the manual seek duration is zero, the same config can be used.
        if (manualSeekTime.duration == 0L) return playerConfig

        // Playable range of the current player config.
        val startOfPlayableRange = getPlayableStartTime(playerConfigIndex)
        val endOfPlayableRange = getPlayableEndTime(playerConfigIndex)
        val playableRange = startOfPlayableRange..endOfPlayableRange

        // Seek point measured from the playable start of the first player config.
        val seekPoint = getPlayableStartTime(0) + manualSeekTime.duration

        // Check whether the seek time is before end time.
        val validEndTime = seekPoint <= playableRange.last
        // Check whether the seek time is after start time.
        val validStartTime = playableRange.first <= seekPoint

        // Return a new player config using the updated seek time.
        return if (validEndTime && validStartTime) {
            // The offset is relative to this config's playable start, not to its raw start time.
            playerConfig.updateSeekTime(seekPoint - startOfPlayableRange)
        } else {
            // The seek point is outside this config's range.
            playerConfig
        }
    }

    fun isFirstPlayerConfig(): Boolean {
        return playerConfigIndex == 0
    }

    /**
     * Falls back to 0 with no player data, but gives -1 for an empty config list.
     */
    fun getLastIndex(): Int {
        return playerData?.playerConfigs?.size?.minus(1) ?: 0
    }

    /**
     * The right side is an Int? that is null without player data, so the result is then false for
     * any index.
     */
    fun isLastVideoPlayerConfig(index: Int = playerConfigIndex): Boolean {
        return index == playerData?.playerConfigs?.size?.minus(1)
    }

    fun hasNextVideo(): Boolean {
        // The elvis operator binds tighter than <, so with no player data this compares the index
        // against 0. With a single config it is always false.
        return playerConfigIndex < playerData?.playerConfigs?.size?.minus(1) ?: 0
    }

    fun getStartTime(index: Int): Long {
        return getPlayerConfig(index)?.startTime?.time ?: 0
    }

    fun getEndTime(index: Int): Long {
        return getPlayerConfig(index)?.stopTime?.time ?: 0
    }

    /**
     * Example: startTime 1000 and seekTimeMs 200 give 1200. A missing config at the index gives 0.
     */
    fun getPlayableStartTime(index: Int): Long {
        // Start time shifted by the config's seek time.
        return getPlayerConfig(index)?.seekTimeMs?.let {
            getStartTime(index) + it
        } ?: 0
    }

    /**
     * Only the last config takes the end strategy into account. PlayToTime ends at its fixed time,
     * PlayToEnd at the config's stop time, and a missing strategy gives 0. Every earlier config
     * ends at its stop time.
     */
    fun getPlayableEndTime(index: Int): Long {
        return if (isLastVideoPlayerConfig(index)) {
            when (val strategy = playerData?.endStrategy) {
                is PlayToTime -> strategy.time
                is PlayToEnd -> getEndTime(index)
                null -> 0
            }
        } else {
            getEndTime(index)
        }
    }

    /**
     * Example: config 0 has a playable start of 1200 and the last config uses PlayToTime 9500, so
     * the total is 8300. Without player data both ends are 0 and the result is 0.
     */
    fun getVideosDuration(): Long {
        return getPlayableEndTime(getLastIndex()) - getPlayableStartTime(0)
    }

    /**
     * Example: with progressTime 1100 and a first playable start of 1200, the raw difference is
     * -100, which is clamped to 0. At 3200 the result is 2000.
     */
    fun getProgressTimeDuration(): Long {
        if (!isPlayable) return 0L

        return (progressTime - getPlayableStartTime(0)).let {
            if (it < 0) {
                0L
            } else {
                it
            }
        }
    }

    fun getAudioVolume(): Int {
        return audioVolume
    }

    fun isMuted(): Boolean {
        return audioVolume == AUDIO_VOLUME_MIN
    }

    /**
     * Uses float division, so a zero height yields Infinity or NaN instead of throwing.
     */
    fun getVideoRatio(): Float {
        return videoResolution.width.toFloat() / videoResolution.height.toFloat()
    }

    /**
     * isAudible and videoResolution are left out of this text, although equals compares them.
     */
    override fun toString(): String {
        return "BeeCamPlayerState(playerAction=$playerAction, isPlayable=$isPlayable, playerData=$playerData, playerConfigIndex=$playerConfigIndex, playerStatus=$playerStatus, progressTime=$progressTime, snapshot=$snapshot, audioVolume=$audioVolume, manualSeekTime=$manualSeekTime, isSeekingTimeManually=$isSeekingTimeManually, isPlayEnd=$isPlayEnd)"
    }

    /**
     * Sums the field hashes and uses only whether a snapshot exists. It leaves out isAudible and
     * videoResolution. Instances that are equal still get the same hash, since equals compares
     * every field used here.
     */
    override fun hashCode(): Int {
        return playerAction.hashCode() +
                isPlayable.hashCode() +
                playerData.hashCode() +
                playerConfigIndex.hashCode() +
                playerStatus.hashCode() +
                progressTime.hashCode() +
                (snapshot == null).hashCode() +
                audioVolume.hashCode() +
                manualSeekTime.hashCode() +
                isSeekingTimeManually.hashCode() +
                isPlayEnd.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        // Equality compares every value field.
        return other is BeeCamPlayerState &&
                playerAction == other.playerAction &&
                isPlayable == other.isPlayable &&
                playerData == other.playerData &&
                playerConfigIndex == other.playerConfigIndex &&
                playerStatus == other.playerStatus &&
                progressTime == other.progressTime &&
                snapshot == other.snapshot &&
                isAudible == other.isAudible &&
                audioVolume == other.audioVolume &&
                manualSeekTime == other.manualSeekTime &&
                isSeekingTimeManually == other.isSeekingTimeManually &&
                isPlayEnd == other.isPlayEnd &&
                videoResolution == other.videoResolution
    }

    /**
     * Has no equals override, so two snapshots are equal only when they are the same instance.
     */
    class Snapshot(
        val bitmap: Bitmap,
        val captureTime: Long
    )

    class ManualSeekTime(val duration: Long)
}

/**
 * Used as the resolution, and so for getVideoRatio, until updateVideoResolution reports the real
 * one.
 */
private val DefaultFixedVideoResolution = IntSize(width = 2560, height = 1440)
private val DefaultFixedVideoRatio = DefaultFixedVideoResolution.width.toFloat() / DefaultFixedVideoResolution.height

/**
 * Changing key drops every remembered value and starts again from the defaults below. muted only
 * picks the starting volume.
 */
@Composable
fun rememberBeeCamPlayerState(
    key: Long = 0L,
    muted: Boolean = false,
): BeeCamPlayerState {
    // Each value sits in its own state object keyed by key, so the setters built below can write
    // to it.
    val action = remember(key) { mutableStateOf<BeeCamPlayerAction>(BeeCamPlayerAction.None) }
    val isPlayable = remember(key) { mutableStateOf(true) }
    val data = remember(key) { mutableStateOf<BeeCamPlayerData?>(null) }
    val playerConfigIndex = remember(key) { mutableIntStateOf(0) }
    val status = remember(key) { mutableStateOf(SynoPlayer.PlayerStatus.NONE) }
    val progressTime = remember(key) { mutableLongStateOf(0L) }
    val snapshot = remember(key) { mutableStateOf<BeeCamPlayerState.Snapshot?>(null) }
    val isAudible = remember(key) { mutableStateOf(true) }
    // Volume starts at 0 when muted and at 100 otherwise; isAudible starts true either way.
    val volume = remember(key) { mutableIntStateOf(if (muted) BeeCamPlayerState.AUDIO_VOLUME_MIN else BeeCamPlayerState.AUDIO_VOLUME_MAX) }
    val manualSeekTime = remember(key) { mutableStateOf(BeeCamPlayerState.ManualSeekTime(0)) }
    val isManualSeeking = remember(key) { mutableStateOf(false) }
    val isPlayEnd = remember(key) { mutableStateOf(false) }
    val videoResolution = remember(key) { mutableStateOf(DefaultFixedVideoResolution) }

    // Any changed value among these keys builds a new BeeCamPlayerState. The setter lambdas
    // capture the state holders, not the values, so a setter taken from an older instance still
    // writes to the current state.
    return remember(
        action.value,
        isPlayable.value,
        data.value,
        playerConfigIndex.intValue,
        status.value,
        progressTime.longValue,
        snapshot.value,
        isAudible.value,
        volume.intValue,
        manualSeekTime.value,
        isManualSeeking.value,
        isPlayEnd.value,
        videoResolution.value,
    ) {
        // setMute also emits a SetVolume action carrying the new volume (0 or 100). setAction with
        // TryPlay clears isPlayEnd.
        BeeCamPlayerState(
            // Values
            playerAction = action.value,
            isPlayable = isPlayable.value,
            playerData = data.value,
            playerConfigIndex = playerConfigIndex.intValue,
            playerStatus = status.value,
            progressTime = progressTime.longValue,
            snapshot = snapshot.value,
            isAudible = isAudible.value,
            audioVolume = volume.intValue,
            manualSeekTime = manualSeekTime.value,
            isSeekingTimeManually = isManualSeeking.value,
            isPlayEnd = isPlayEnd.value,
            videoResolution = videoResolution.value,
            // Setters
            onClearAction = { action.value = BeeCamPlayerAction.None },
            onExecuteAction = {
                action.value = it
                if (it is BeeCamPlayerAction.TryPlay) isPlayEnd.value = false
            },
            onUpdatePlayable = { isPlayable.value = it },
            onUpdatePlayerData = { data.value = it },
            onUpdatePlayerConfigIndex = { playerConfigIndex.intValue = it },
            onUpdatePlayerStatus = { status.value = it },
            onUpdateProgressTime = { progressTime.longValue = it },
            onUpdateSnapshot = { snapshot.value = it },
            onUpdateAudible = { isAudible.value = it },
            onMute = {
                volume.intValue = if (it) BeeCamPlayerState.AUDIO_VOLUME_MIN else BeeCamPlayerState.AUDIO_VOLUME_MAX
                action.value = BeeCamPlayerAction.SetVolume(volume.intValue)
            },
            onUpdateManualSeekTimeDuration = { manualSeekTime.value = it },
            onUpdateSeekingTimeManually = { isManualSeeking.value = it },
            onUpdatePlayEnd = { isPlayEnd.value = it },
            onUpdateVideoResolution = { videoResolution.value = it },
        )
    }
}

package com.zalvono.bee.cam.ui.component.beecamplayer

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.IntSize

import com.zalvono.bee.cam.ui.component.beecamplayer.model.BeeCamPlayerData
import com.zalvono.svs.synoplayer.SynoPlayer

private val DefaultFixedVideoResolution = IntSize(width = 2560, height = 1440)
/**
 * 2560 / 1440 gives about 1.778, a 16:9 ratio.
 */
private val DefaultFixedVideoRatio = DefaultFixedVideoResolution.width.toFloat() / DefaultFixedVideoResolution.height

@Composable
fun rememberBeeCamPlayerState(
    key: Long = 0L,
    muted: Boolean = false,
): BeeCamPlayerState {
    // Every holder is keyed on key, so passing a new key resets all player state to these initial
    // values.
    val action = remember(key) { mutableStateOf<BeeCamPlayerAction>(BeeCamPlayerAction.None) }
    val ready = remember(key) { mutableStateOf(true) }
    val data = remember(key) { mutableStateOf<BeeCamPlayerData?>(null) }
    val progress = remember(key) { mutableIntStateOf(0) }
    val status = remember(key) { mutableStateOf(SynoPlayer.PlayerStatus.NONE) }
    val playbackTime = remember(key) { mutableLongStateOf(0L) }
    val snapshot = remember(key) { mutableStateOf<BeeCamPlayerState.Snapshot?>(null) }
    val audioMute = remember(key) { mutableStateOf(true) }
    // Volume starts at 0 when muted and at 100 otherwise; audioMute starts true either way.
    val volume = remember(key) { mutableIntStateOf(if (muted) 0 else 100) }
    val manualSeekTime = remember(key) { mutableStateOf(BeeCamPlayerState.ManualSeekTime(0)) }
    val isManualSeeking = remember(key) { mutableStateOf(false) }
    val pendingAutoPlay = remember(key) { mutableStateOf(false) }
    // Holds the 2560x1440 default until setVideoResolution supplies another size.
    val videoResolution = remember(key) { mutableStateOf(DefaultFixedVideoResolution) }

    // A new BeeCamPlayerState is built whenever a listed value changes. Its setters write to the
    // holders above, so an older instance still updates the current state.
    return remember(
        action.value,
        ready.value,
        data.value,
        progress.intValue,
        status.value,
        playbackTime.longValue,
        snapshot.value,
        volume.intValue,
        manualSeekTime.value,
        isManualSeeking.value,
        pendingAutoPlay.value,
        videoResolution.value,
    ) {
        // setMute also emits a SetVolume action carrying the new volume (0 or 100). setAction with
        // TryPlay clears pendingAutoPlay.
        BeeCamPlayerState(
            // Values
            action = action.value,
            ready = ready.value,
            data = data.value,
            progress = progress.intValue,
            status = status.value,
            playbackTime = playbackTime.longValue,
            snapshot = snapshot.value,
            audioMute = audioMute.value,
            volume = volume.intValue,
            manualSeekTime = manualSeekTime.value,
            isManualSeeking = isManualSeeking.value,
            pendingAutoPlay = pendingAutoPlay.value,
            videoResolution = videoResolution.value,
            // Setters
            resetAction = { action.value = BeeCamPlayerAction.None },
            setAction = {
                action.value = it
                if (it is BeeCamPlayerAction.TryPlay) pendingAutoPlay.value = false
            },
            setReady = { ready.value = it },
            setData = { data.value = it },
            setProgress = { progress.intValue = it },
            setStatus = { status.value = it },
            setPlaybackTime = { playbackTime.longValue = it },
            setSnapshot = { snapshot.value = it },
            setAudioMute = { audioMute.value = it },
            setMute = {
                volume.intValue = if (it) 0 else 100
                action.value = BeeCamPlayerAction.SetVolume(volume.intValue)
            },
            setManualSeekTime = { manualSeekTime.value = it },
            setIsManualSeeking = { isManualSeeking.value = it },
            setPendingAutoPlay = { pendingAutoPlay.value = it },
            setVideoResolution = { videoResolution.value = it },
        )
    }
}

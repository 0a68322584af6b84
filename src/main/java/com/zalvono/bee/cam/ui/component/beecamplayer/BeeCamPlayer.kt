package com.zalvono.bee.cam.ui.component.beecamplayer

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.viewinterop.AndroidView
import com.zalvono.bee.cam.ui.component.beecamplayer.model.BeeCamPlayerData.EndStrategy.PlayToTime
import com.zalvono.svs.synoplayer.SynoPlayer.PlayerStatus

/**
 * Shows one [com.zalvono.svs.synoplayer.SynoPlayer] from [factory] and keeps it in step with
 * [state]: runs the state's actions, plays its configs one after another from the seek point, and
 * reports status, progress, resolution, snapshots and the end of playback back to the state.
 */
@Composable
fun BeeCamPlayer(
    modifier: Modifier = Modifier,
    state: BeeCamPlayerState,
    factory: BeeCamPlayerFactory = DefaultBeeCamPlayerFactory,
    onClick: () -> Unit = {},
) {
    val context = LocalContext.current
    val player = remember(factory) { factory.create(context) }
    // The listeners are added once, so they read the newest state through this holder.
    val current by rememberUpdatedState(state)

    DisposableEffect(player) {
        val statusListener: (com.zalvono.svs.synoplayer.SynoPlayer, PlayerStatus) -> Unit = { _, status ->
            current.updatePlayerStatus(status)
            if (status == PlayerStatus.EOF) {
                if (current.hasNextVideo()) {
                    // The next part starts from its own beginning.
                    current.updateManualSeekTimeDuration(0L)
                    current.updatePlayerConfigIndex(current.playerConfigIndex + 1)
                    current.executeAction(BeeCamPlayerAction.TryPlay)
                } else {
                    current.updatePlayEnd(true)
                }
            }
        }
        val timeListener: (Long) -> Unit = { time ->
            current.updateProgressTime(time)
            val strategy = current.playerData?.endStrategy
            // A PlayToTime end stops the last part at its time instead of at the end of the file.
            if (strategy is PlayToTime && current.isLastVideoPlayerConfig() && time >= strategy.time) {
                player.stop()
                current.updatePlayEnd(true)
            }
        }
        player.addPlayerStatusListener(statusListener)
        player.addTimeChangedListener(timeListener)
        player.onResolutionChangedListener = { current.updateVideoResolution(IntSize(it.width, it.height)) }
        onDispose {
            player.removePlayerStatusListener(statusListener)
            player.removeTimeChangedListener(timeListener)
            player.onResolutionChangedListener = null
            player.stop()
        }
    }

    // A TryPlay sent before the data arrives waits for it: the effect runs again when the data comes.
    LaunchedEffect(player, state.playerAction, state.playerData) {
        when (val action = state.playerAction) {
            BeeCamPlayerAction.None -> return@LaunchedEffect
            BeeCamPlayerAction.TryPlay -> {
                if (state.playerData == null) return@LaunchedEffect
                val config = state.getPlayerConfigWithSeekTime()
                if (state.isPlayable && config != null) {
                    state.updatePlayEnd(false)
                    player.play(config)
                }
            }
            BeeCamPlayerAction.PauseResume -> player.pauseResume()
            BeeCamPlayerAction.Stop -> player.stop()
            BeeCamPlayerAction.Clear -> player.clear()
            is BeeCamPlayerAction.SetVolume -> {
                player.setVolume(action.volume)
                state.updateAudible(action.volume > BeeCamPlayerState.AUDIO_VOLUME_MIN)
            }
            BeeCamPlayerAction.CaptureSnapshot -> player.getSnapshot()?.let {
                state.updateSnapshot(BeeCamPlayerState.Snapshot(it, state.progressTime))
            }
        }
        state.clearAction()
    }

    // A manual seek ends when the seek bar is let go: play the part that holds the seek point.
    LaunchedEffect(player, state.isSeekingTimeManually, state.manualSeekTime) {
        if (state.isSeekingTimeManually || state.playerData == null || state.manualSeekTime.duration == 0L) {
            return@LaunchedEffect
        }
        val seekPoint = state.getPlayableStartTime(0) + state.manualSeekTime.duration
        val index = (0..state.getLastIndex()).firstOrNull { seekPoint <= state.getPlayableEndTime(it) }
            ?: state.getLastIndex()
        state.updatePlayerConfigIndex(index)
        state.executeAction(BeeCamPlayerAction.TryPlay)
    }

    LaunchedEffect(player, state.isPlayable) {
        if (!state.isPlayable) {
            player.stop()
        }
    }

    AndroidView(
        modifier = modifier.clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            onClick = onClick,
        ),
        factory = { player },
    )
}

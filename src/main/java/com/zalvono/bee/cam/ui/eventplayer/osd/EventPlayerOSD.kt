/*
 * Draws the event player's on-screen controls: a dimming mask, a centred play/pause or replay
 * button, fast-seek hints, and a bottom bar with time labels, a seek bar, a mute toggle and a
 * rotate button. EventPlayerOSD reads visibility and the waiting flags from EventPlayerOSDState,
 * and status, progress and seek values from BeeCamPlayerState. LaunchedEffects copy derived values
 * into BeeCamSeekBarState. A drag calls updateSeekingTimeManually(true), then
 * updateManualSeekTimeDuration on each change, then updateSeekingTimeManually(false) and
 * waitToPlayCorrectProgressTime. While isWaiting holds, the seek bar is disabled, audio is muted
 * and the seek position comes from manualSeekTime, until progress catches up.
 */
package com.zalvono.bee.cam.ui.eventplayer.osd

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp

import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.animation.FadeAnimatedVisibility
import com.zalvono.bee.cam.ui.component.beecamplayer.BeeCamPlayerAction
import com.zalvono.bee.cam.ui.component.beecamplayer.BeeCamPlayerState
import com.zalvono.bee.cam.ui.component.seekbar.BeeCamSeekBar
import com.zalvono.bee.cam.ui.component.seekbar.BeeCamSeekBarState
import com.zalvono.bee.cam.ui.component.seekbar.rememberBeeCamSeekBarState
import com.zalvono.bee.cam.ui.eventplayer.EventPlayerMask
import com.zalvono.bee.cam.ui.extension.isPause
import com.zalvono.bee.cam.ui.extension.isPlay
import com.zalvono.bee.cam.ui.extension.isPlayOrPause
import com.zalvono.bee.cam.ui.extension.isStop
import com.zalvono.bee.cam.ui.theme.BeeCamTheme
import com.zalvono.bee.cam.ui.theme.LightRippleTheme
import com.zalvono.svs.synoplayer.SynoPlayer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Builds the overlay and runs the effects that keep the seek bar, audio, the waiting flags and
 * auto-hide in step with the player. It hides the overlay after autoHideDuration milliseconds of
 * steady playback, 5000 by default. onRotateClick is passed straight to the rotate button.
 */
@Composable
fun EventPlayerOSD(
    modifier: Modifier = Modifier,
    osdState: EventPlayerOSDState = rememberEventPlayerOSDState(),
    seekBarState: BeeCamSeekBarState = rememberBeeCamSeekBarState(),
    playerState: BeeCamPlayerState,
    autoHideDuration: Long = 5000,
    onRotateClick: () -> Unit
) {
    // Wrapping both states lets click lambdas and running effects read the newest state objects
    // through .value, even if the caller passes different instances on a later recomposition.
    val curOsdState = rememberUpdatedState(osdState)
    val curPlayerState = rememberUpdatedState(playerState)
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // The mask fades in and out with the same visibility flag as the controls, so it is shown
        // exactly when they are.
        FadeAnimatedVisibility(
            visible = curOsdState.value.isVisible,
            content = { Mask() }
        )

        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // PlayPauseButton decides for itself whether to draw anything, so this visibility only
            // handles the fade.
            FadeAnimatedVisibility(
                visible = curOsdState.value.isVisible,
                content = {
                    PlayPauseButton(
                        playerStatus = curPlayerState.value.playerStatus,
                        waiting = curOsdState.value.waitCorrectProgressTimeFlags.isWaiting,
                        onClick = {
                            curPlayerState.value.executeAction(BeeCamPlayerAction.PauseResume)
                        }
                    )
                }
            )

            // Replay is offered only when the overlay is visible and the player reports isPlayEnd.
            FadeAnimatedVisibility(
                visible = curOsdState.value.isVisible && curPlayerState.value.isPlayEnd,
                content = { ReplayButton(onClick = { replay(curPlayerState.value, curOsdState.value) }) }
            )

            FastSeekIndicators(state = curOsdState.value)
        }

        // The bar is pinned to the bottom and padded by the bottom system-bar inset so it stays
        // clear of the navigation bar. In onSeekEnd, the manual-seeking flag is cleared before
        // waiting starts, so the progress effect below falls back to manualSeekTime instead of the
        // stale player progress.
        FadeAnimatedVisibility(
            modifier = Modifier.align(Alignment.BottomCenter),
            visible = curOsdState.value.isVisible,
            content = {
                BottomBar(
                    modifier = Modifier.windowInsetsPadding(
                        insets = WindowInsets.systemBars
                            .only(WindowInsetsSides.Bottom)
                    ),
                    state = seekBarState,
                    isOn = !curPlayerState.value.isMuted(),
                    onVoiceClick = { curPlayerState.value.mute(!curPlayerState.value.isMuted()) },
                    onRotateClick = onRotateClick,
                    onSeekStart = { curPlayerState.value.updateSeekingTimeManually(true) },
                    onSeekChange = { curPlayerState.value.updateManualSeekTimeDuration(it) },
                    onSeekEnd = {
                        curPlayerState.value.updateSeekingTimeManually(false)
                        curOsdState.value.waitToPlayCorrectProgressTime()
                    },
                )
            }
        )
    }

    // The seek bar is draggable only while the status is play or pause and no wait is pending. For
    // example, after a drag ends it stays locked until the wait is cancelled.
    LaunchedEffect(
        curPlayerState.value.playerStatus,
        curOsdState.value.waitCorrectProgressTimeFlags.isWaiting
    ) {
        seekBarState.setEnable(
            curPlayerState.value.playerStatus.isPlayOrPause()
                    && !curOsdState.value.waitCorrectProgressTimeFlags.isWaiting
        )
    }

    // This re-runs only when the player's progress duration changes. While the user drags or a
    // wait is pending, the thumb shows manualSeekTime.duration, so it does not snap back to the
    // old playback position before the player reaches the new one.
    LaunchedEffect(curPlayerState.value.getProgressTimeDuration()) {
        seekBarState.setSeekTimeDuration(
            if (!curPlayerState.value.isSeekingTimeManually && !curOsdState.value.waitCorrectProgressTimeFlags.isWaiting) {
                curPlayerState.value.getProgressTimeDuration()
            } else {
                curPlayerState.value.manualSeekTime.duration
            }
        )
    }

    // Each new total duration from the player is pushed to the seek bar for the right-hand label
    // and the bar's range.
    LaunchedEffect(curPlayerState.value.getVideosDuration()) {
        seekBarState.setVideoDuration(curPlayerState.value.getVideosDuration())
    }

    // A stop seen while waiting is recorded through the OSD state. Audio is then derived from the
    // same two keys on every change.
    LaunchedEffect(
        curOsdState.value.waitCorrectProgressTimeFlags.isWaiting,
        curPlayerState.value.playerStatus
    ) {
        if (curOsdState.value.waitCorrectProgressTimeFlags.isWaiting && curPlayerState.value.playerStatus.isStop()) {
            curOsdState.value.setHasPlayerStoppedInDurationOfWaitingToPlayCorrectProgressTime(true)
        }

        if (!curOsdState.value.waitCorrectProgressTimeFlags.isWaiting && curPlayerState.value.playerStatus.isPlay()) {
            // unmute if, and only if, it is playing and not waiting time
            curPlayerState.value.updateAudible(true)
        } else {
            // mute when it is not playing, or is waiting time
            curPlayerState.value.updateAudible(false)
        }
    }

    // The wait is cancelled once playback passes the playable start of the current config index
    // plus the manual seek offset. For example, a start of 30000 and a manual seek of 12000 give a
    // threshold of 42000: progress of 41000 keeps waiting, and 42000 while playing ends it.
    // Nothing happens unless canCancelWaitingToPlayCorrectProgressTime allows it.
    LaunchedEffect(
        curOsdState.value.waitCorrectProgressTimeFlags.canCancel,
        curPlayerState.value.progressTime
    ) {
        if (!curOsdState.value.canCancelWaitingToPlayCorrectProgressTime()) return@LaunchedEffect
        val isPlaying = curPlayerState.value.playerStatus.isPlay()
        val isWaiting = curOsdState.value.waitCorrectProgressTimeFlags.isWaiting
        val correctTimeToStop =
            curPlayerState.value.progressTime >= curPlayerState.value.getPlayableStartTime(
                curPlayerState.value.playerConfigIndex
            ) + curPlayerState.value.manualSeekTime.duration
        if (isPlaying && isWaiting && correctTimeToStop) {
            curOsdState.value.cancelWaitingToPlayCorrectProgressTime()
        }
    }

    // Any key change cancels a pending countdown and restarts the checks. Hiding, pausing,
    // starting a wait or disabling auto-hide therefore stops the overlay from disappearing.
    // Showing it again or resuming playback starts a fresh full countdown.
    LaunchedEffect(
        curOsdState.value.isVisible,
        curPlayerState.value.playerStatus.isPlay(),
        curOsdState.value.waitCorrectProgressTimeFlags.isWaiting,
        curOsdState.value.isAutoHideEnable
    ) {
        if (!curOsdState.value.isAutoHideEnable) {
            return@LaunchedEffect
        }
        if (!curOsdState.value.isVisible) {
            return@LaunchedEffect
        }
        if (!curPlayerState.value.playerStatus.isPlay()) {
            return@LaunchedEffect
        }
        if (curOsdState.value.waitCorrectProgressTimeFlags.isWaiting) {
            return@LaunchedEffect
        }

        // Only the delay runs inside withContext(Dispatchers.IO). setVisibility then runs after
        // withContext returns, back on the effect's own context.
        withContext(Dispatchers.IO) {
            delay(autoHideDuration)
        }
        curOsdState.value.setVisibility(false)
    }
}

/**
 * Fills the parent and pins a 180 dp EventPlayerMask to the bottom edge, the same edge where the
 * bottom bar is drawn.
 */
@Composable
internal fun Mask(
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.BottomCenter
    ) {
        EventPlayerMask(
            height = 180.dp,
            showBottomBar = true
        )
    }
}

/**
 * Shared 48 dp circular button. The clip is applied before clickable, so the ripple from
 * LightRippleTheme stays inside the circle.
 */
@Composable
private fun CenterControlButtonBox(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    content: @Composable BoxScope.() -> Unit,
) {
    val shape = CircleShape
    LightRippleTheme {
        Box(
            modifier = modifier
                .size(48.dp)
                .clip(shape)
                .background(
                    color = BeeCamTheme.beeCameraColors.playerItemBackground,
                    shape = shape
                )
                .clickable(onClick = onClick),
            contentAlignment = Alignment.Center,
            content = content
        )
    }
}

/**
 * Draws nothing unless the status is play or pause. It is also hidden while playing during a wait,
 * though a paused player still shows the play icon then. Only PLAY maps to the pause icon; the
 * else branch therefore covers pause.
 */
@Composable
private fun PlayPauseButton(
    modifier: Modifier = Modifier,
    playerStatus: SynoPlayer.PlayerStatus,
    waiting: Boolean,
    onClick: () -> Unit
) {
    if (!playerStatus.isPlay() && !playerStatus.isPause()) return
    if (waiting && playerStatus.isPlay()) return

    CenterControlButtonBox(modifier = modifier, onClick = onClick) {
        val id = when (playerStatus) {
            SynoPlayer.PlayerStatus.PLAY -> R.drawable.bc_ic_player_pause
            else -> R.drawable.bc_ic_player_play
        }
        Image(
            painter = painterResource(id = id),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            colorFilter = ColorFilter.tint(
                color = MaterialTheme.colorScheme.inverseOnSurface
            )
        )
    }
}

/**
 * Circular replay button whose icon uses the same tint as the other controls.
 */
@Composable
private fun ReplayButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    CenterControlButtonBox(modifier = modifier, onClick = onClick) {
        Icon(
            imageVector = ImageVector.vectorResource(R.drawable.bc_ic_replay),
            contentDescription = null,
            tint = MaterialTheme.colorScheme.inverseOnSurface
        )
    }
}

/**
 * Lays out the elapsed-time label, the seek bar, the total-time label, the voice button and the
 * rotate button in one row. state supplies both label strings and is handed to BeeCamSeekBar,
 * which reports drags through the three seek callbacks.
 */
@Composable
private fun BottomBar(
    modifier: Modifier = Modifier,
    state: BeeCamSeekBarState = rememberBeeCamSeekBarState(),
    isOn: Boolean,
    onVoiceClick: () -> Unit,
    onRotateClick: () -> Unit,
    onSeekStart: () -> Unit,
    onSeekChange: (Long) -> Unit,
    onSeekEnd: () -> Unit
) {
    // The row is clickable with an empty handler and no indication, so taps on empty parts of the
    // bar are consumed and do not reach what lies beneath it.
    val interactionSource = remember { MutableInteractionSource() }
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = {}
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(modifier = Modifier.size(16.dp))
        TimeText(
            modifier = Modifier.padding(vertical = 8.dp),
            text = state.getSeekTimeDurationString()
        )
        // Weight 1f gives the seek bar all the width left over after the fixed labels, spacers and
        // buttons.
        BeeCamSeekBar(
            modifier = Modifier.weight(1f),
            state = state,
            onSeekingTimeManuallyStart = onSeekStart,
            onSeekingTimeManually = onSeekChange,
            onSeekingTimeManuallyEnd = onSeekEnd
        )
        TimeText(
            modifier = Modifier.padding(vertical = 8.dp),
            text = state.getVideoDurationString()
        )
        Spacer(modifier = Modifier.size(8.dp))
        VoiceButton(isOn = isOn, onClick = onVoiceClick)
        Spacer(modifier = Modifier.size(8.dp))
        RotateButton(onClick = onRotateClick)
        Spacer(modifier = Modifier.size(8.dp))
    }
}

/**
 * The "tnum" font feature makes digits equal in width, so the labels do not shift sideways as the
 * time ticks.
 */
@Composable
private fun TimeText(
    modifier: Modifier = Modifier,
    text: String
) {
    Text(
        modifier = modifier,
        text = text,
        color = MaterialTheme.colorScheme.inverseOnSurface,
        style = MaterialTheme.typography.bodySmall
            .copy(fontFeatureSettings = "tnum")
    )
}

/**
 * isOn picks the voice-on or voice-off icon. The caller passes the inverse of isMuted() and
 * toggles mute on click.
 */
@Composable
private fun VoiceButton(
    modifier: Modifier = Modifier,
    isOn: Boolean,
    onClick: () -> Unit
) {
    LightRippleTheme {
        IconButton(
            modifier = modifier.size(40.dp),
            onClick = onClick,
            content = {
                Icon(
                    imageVector = ImageVector.vectorResource(
                        id = if (isOn) R.drawable.bc_ic_voice_on else R.drawable.bc_ic_voice_off
                    ),
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.inverseOnSurface
                )
            }
        )
    }
}

/**
 * Rotate action in a 48 dp icon button, larger than the 40 dp voice button beside it.
 */
@Composable
private fun RotateButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    LightRippleTheme {
        IconButton(
            modifier = modifier.size(48.dp),
            onClick = onClick,
            content = {
                Icon(
                    imageVector = ImageVector.vectorResource(id = R.drawable.bc_ic_rotate),
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.inverseOnSurface
                )
            }
        )
    }
}

/**
 * Preview of the mask alone on the theme, without player state.
 */
@androidx.compose.ui.tooling.preview.Preview
@Composable
fun EventPlayerOSDPreview() {
    BeeCamTheme {
        Mask()
    }
}

/**
 * Preview of the replay button alone, with an empty click handler.
 */
@androidx.compose.ui.tooling.preview.Preview
@Composable
fun EventPlayerOSDPlayEndPreview() {
    BeeCamTheme {
        ReplayButton {}
    }
}

/**
 * Shows a rewind hint on the left edge and a forward hint on the right while isRewinding or
 * isForwarding is true. The label is fixed at "10 seconds" whatever the seek step.
 */
@Composable
private fun FastSeekIndicators(
    modifier: Modifier = Modifier,
    state: EventPlayerOSDState
) {
    val curState = rememberUpdatedState(state)
    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        FastSeekIndicator(
            modifier = Modifier.align(Alignment.CenterStart),
            visible = curState.value.isRewinding,
            painter = painterResource(id = R.drawable.bc_ic_fast_rewind),
            text = "10 seconds"
        )

        FastSeekIndicator(
            modifier = Modifier.align(Alignment.CenterEnd),
            visible = curState.value.isForwarding,
            painter = painterResource(id = R.drawable.bc_ic_fast_forward),
            text = "10 seconds"
        )
    }

    // Each true is consumed once. The flag is cleared a second after it showed the hint, so the
    // hint stays up that long and the next request is a new key change that fades it in again.
    LaunchedEffect(curState.value.isRewinding) {
        if (curState.value.isRewinding) {
            delay(1000)
            curState.value.setRewinding(false)
        }
    }

    LaunchedEffect(curState.value.isForwarding) {
        if (curState.value.isForwarding) {
            delay(1000)
            curState.value.setForwarding(false)
        }
    }
}

/**
 * One fading hint: a 56 dp tinted icon above its label, with 16 dp padding from the edge it is
 * aligned to.
 */
@Composable
private fun FastSeekIndicator(
    modifier: Modifier = Modifier,
    visible: Boolean,
    painter: Painter,
    text: String
) {
    FadeAnimatedVisibility(
        modifier = modifier.padding(16.dp),
        visible = visible,
        content = {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                Image(
                    painter = painter,
                    contentDescription = null,
                    modifier = Modifier.size(56.dp),
                    colorFilter = ColorFilter.tint(
                        color = MaterialTheme.colorScheme.inverseOnSurface
                    )
                )
                Text(
                    modifier = Modifier.padding(top = 4.dp),
                    text = text,
                    color = MaterialTheme.colorScheme.inverseOnSurface
                )
            }
        }
    )
}

/**
 * Restarts playback from the beginning. Progress, the config index and the manual seek offset all
 * go back to 0, so the cancel threshold above becomes the playable start of config 0.
 */
private fun replay(
    playerState: BeeCamPlayerState,
    osdState: EventPlayerOSDState
) {
    playerState.updateProgressTime(0)
    playerState.updatePlayerConfigIndex(0)
    playerState.updateManualSeekTimeDuration(0)
    osdState.waitToPlayCorrectProgressTime()
    // The stopped-during-wait flag is set directly here, because the effect in EventPlayerOSD
    // records it only when a key change coincides with a stop status.
    osdState.setHasPlayerStoppedInDurationOfWaitingToPlayCorrectProgressTime(true)
    // TryPlay is sent last, so it runs only after progress, index, seek offset and waiting flags
    // are all reset.
    playerState.executeAction(BeeCamPlayerAction.TryPlay)
}

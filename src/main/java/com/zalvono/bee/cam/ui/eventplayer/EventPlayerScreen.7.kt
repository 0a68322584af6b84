package com.zalvono.bee.cam.ui.eventplayer

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.beecamplayer.BeeCamPlayerAction
import com.zalvono.bee.cam.ui.component.beecamplayer.BeeCamPlayerState
import com.zalvono.bee.cam.ui.component.beecamplayer.rememberBeeCamPlayerState
import com.zalvono.bee.cam.ui.component.seekbar.rememberBeeCamSeekBarState
import com.zalvono.bee.cam.ui.eventplayer.model.PlayerDataState
import com.zalvono.bee.cam.ui.eventplayer.model.isFetched
import com.zalvono.bee.cam.ui.eventplayer.osd.EventPlayerOSD
import com.zalvono.bee.cam.ui.eventplayer.osd.rememberEventPlayerOSDState
import com.zalvono.bee.cam.ui.extension.isEOF
import com.zalvono.bee.cam.ui.extension.isError
import com.zalvono.bee.cam.ui.extension.isPause
import com.zalvono.bee.cam.ui.extension.isPlay

// Lays out one event page: the player, thumbnail, loading indicator, OSD, error message
// and debug info, and runs the effects that keep the player in step with the page state.
@Composable
private fun EventItem(
    modifier: Modifier = Modifier,
    page: Int,
    item: EventPlayerUiState.Item,
    isSettledPage: Boolean,
    showOsdOnTap: Boolean,
    isOsdVisible: Boolean,
    isPlayerMuted: Boolean,
    isAutoHideOsdEnable: Boolean,
    action: BeeCamPlayerAction,
    pool: EventBeeCamPlayerPool,
    onCurrentPlayerStateChanged: (BeeCamPlayerState) -> Unit,
    onDisposeBefore: () -> Unit,
    onDisposeAfter: () -> Unit,
    onPlayerTap: () -> Unit,
    onCaptureSnapshot: (BeeCamPlayerState.Snapshot) -> Unit,
    onOsdVisibilityChanged: (isVisible: Boolean) -> Unit,
    onPlayerMuteChanged: (isMute: Boolean) -> Unit,
    onOsdEvent: () -> Unit,
    onRetry: () -> Unit,
    onDetectVideoLoadStatus: (VideoLoadStatus) -> Unit,
    onBeeCamPlayerActionExecuted: () -> Unit,
) {
    // These values are read inside effects that do not restart on them, such as the mute state in
    // the reset below, so they must reflect the latest composition.
    val isSelectedPage by rememberUpdatedState(isSettledPage)
    val isOsdVisibleState by rememberUpdatedState(isOsdVisible)
    val isPlayerMutedState by rememberUpdatedState(isPlayerMuted)
    val eventId = item.eventId

    val playerState = rememberBeeCamPlayerState(eventId, isPlayerMutedState)
    val playerStatus = playerState.playerStatus
    val playerDataState = item.playerDataState
    val isPlayerDataFetched = playerDataState.isFetched

    // EventPlayerOSDState to control OSD
    val osdState =
        rememberEventPlayerOSDState(isOsdVisibleState)

    // Seek Bar state
    val seekBarState = rememberBeeCamSeekBarState()

    // <Screen: UI states>
    // Thumbnail Image
    val shouldHideThumbnail =
        isSelectedPage &&
            isPlayerDataFetched &&
            !osdState.waitCorrectProgressTimeFlags.isWaitingFirstTime
    val isThumbnailVisible = !shouldHideThumbnail

    // Loading
    val shouldHideLoading =
        (isPlayerDataFetched && playerStatus.isPlay && !osdState.waitCorrectProgressTimeFlags.isWaiting) ||
            playerStatus.isPause ||
            playerStatus.isEOF ||
            !isSelectedPage || // the current selected page is not this EventItem
            playerState.isPlayEnd()
    val isLoadingVisible = !shouldHideLoading

    // Order matters: unselected pages always report Initial, so they never show an error. A player
    // error outranks a data failure, and any failure outranks loading.
    val videoLoadStatus = when {
        !isSelectedPage -> VideoLoadStatus.Initial
        playerStatus.isError -> VideoLoadStatus.Failure.NoConnection
        item.playerDataState is PlayerDataState.Failed -> {
            when (item.playerDataState as PlayerDataState.Failed) {
                is PlayerDataState.Failed.NoRecording -> VideoLoadStatus.Failure.NoRecording
                is PlayerDataState.Failed.NoConnection -> VideoLoadStatus.Failure.NoConnection
            }
        }
        isLoadingVisible -> VideoLoadStatus.Loading
        else -> VideoLoadStatus.Success
    }

    // Zoom gestures only work on an uncovered, playing picture with no OSD on top.
    val isPlayerGestureEnabled = !isThumbnailVisible &&
        !isLoadingVisible &&
        !osdState.isVisible()

    // Zoomable Box and Player
    Box(
        modifier = modifier
            .fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        // Until data is fetched, no player is composed and only the thumbnail can show.
        if (isPlayerDataFetched) {
            Player(
                modifier = Modifier.playerZoomable(
                    enabled = isPlayerGestureEnabled,
                    pageHidden = !isSelectedPage,
                    state = playerState,
                    osdState = osdState,
                    seekBarState = seekBarState,
                ),
                page = page,
                state = playerState,
                playerPool = pool,
                onTap = {
                    if (showOsdOnTap) {
                        osdState.setVisibility(true)
                    }
                    onPlayerTap()
                },
            )
        }

        // Show thumbnail image if required
        if (isThumbnailVisible) {
            ThumbnailImage(url = item.thumbnailUrl)
        }

        // Show loading animation if required
        if (isLoadingVisible) {
            // Passes false while the thumbnail still covers the player.
            Loading(isLoadingVisible && isThumbnailVisible.not())
        }

        // Show on-screen display
        EventPlayerOSD(
            modifier = Modifier.fillMaxSize(),
            osdState = osdState,
            seekBarState = seekBarState,
            playerState = playerState,
            onPlayerControlEvent = onOsdEvent,
        )

        if (videoLoadStatus is VideoLoadStatus.Failure) {
            VideoError(
                message = when (videoLoadStatus) {
                    is VideoLoadStatus.Failure.NoRecording -> stringResource(id = R.string.event_recording_not_exist)
                    is VideoLoadStatus.Failure.NoConnection -> stringResource(id = R.string.error_unknown)
                },
                onRetry = onRetry,
            )
        }

        // Debug info
        EventPlayerDebugInfo(
            modifier = Modifier.fillMaxSize(),
            isToggleMute = false,
            eventId = eventId,
            playerState = playerState,
        )
    }

    // When the page changes, onDisposeAfter for the old key runs before onDisposeBefore for the
    // new one.
    DisposableEffect(page) {
        onDisposeBefore()
        onDispose {
            onDisposeAfter()
        }
    }

    // Callback on isSettledPage changed
    // The key priority is: isSettledPage (player status) -> PlayerDataState -> isMuted
    LaunchedEffect(isSelectedPage) {
        // reset
        playerState.updatePlayerConfigIndex(0)
        playerState.updatePlayable(isSelectedPage)
        playerState.mute(isPlayerMutedState)
        playerState.updateManualSeekTimeDuration(0L)
        // Re-arming the progress wait brings back the thumbnail and loading until playback reaches
        // the correct time again.
        osdState.waitToPlayCorrectProgressTime()
        osdState.setHasPlayerStoppedInDurationOfWaitingToPlayCorrectProgressTime(true)
        osdState.setVisibility(isOsdVisibleState)

        if (isSelectedPage) {
            playerState.executeAction(BeeCamPlayerAction.TryPlay)
        }
    }

    LaunchedEffect(item.playerDataState.playerData2) {
        playerState.updatePlayerData(playerData = item.playerDataState.playerData2)
    }

    // Callback on player mute/unmute
    LaunchedEffect(playerState.isMuted()) {
        onPlayerMuteChanged(playerState.isMuted())
    }

    // Clearing the snapshot right after handing it on keeps one capture from being delivered
    // twice; the null key that follows restarts this effect but does nothing.
    LaunchedEffect(playerState.snapshot) {
        playerState.snapshot?.let {
            onCaptureSnapshot(it)
            playerState.updateSnapshot(null)
        }
    }

    // Callback when OSD visibility changed
    LaunchedEffect(osdState.isVisible()) {
        onOsdVisibilityChanged(osdState.isVisible())
    }

    // Keyed on selection too, so a newly selected page reports its status even if it has not
    // changed.
    LaunchedEffect(videoLoadStatus, isSelectedPage) {
        if (isSelectedPage) {
            onDetectVideoLoadStatus(videoLoadStatus)
        }
    }

    // Actions are run only on the selected page, and None is never reported as executed. The
    // effect restarts only when the action changes, so an action that arrives while the page is
    // unselected is not replayed on selection.
    LaunchedEffect(action) {
        if (isSelectedPage.not()) {
            return@LaunchedEffect
        }
        when (action) {
            is BeeCamPlayerAction.None -> return@LaunchedEffect
            else -> {
                playerState.executeAction(action)
                onBeeCamPlayerActionExecuted()
            }
        }
    }

    // Callback on auto-hide OSD enable/disable
    LaunchedEffect(isAutoHideOsdEnable) {
        osdState.setAutoHideEnable(isAutoHideOsdEnable)
    }

    // Release this page's player from the pool when the item leaves the composition
    DisposableEffect(pool) {
        // The lambda keeps the page number from when this effect started.
        onDispose {
            pool.release(page)
        }
    }

    // Only the selected page reports its player state, and it does so again each time it becomes
    // selected.
    LaunchedEffect(playerState, isSelectedPage) {
        if (!isSelectedPage) {
            return@LaunchedEffect
        }
        onCurrentPlayerStateChanged(playerState)
    }
}

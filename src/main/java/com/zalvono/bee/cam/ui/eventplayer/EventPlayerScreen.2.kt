package com.zalvono.bee.cam.ui.eventplayer

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.zalvono.bee.cam.ui.component.animation.FadeAnimatedVisibility
import com.zalvono.bee.cam.ui.component.beecamplayer.BeeCamPlayerAction
import com.zalvono.bee.cam.ui.component.beecamplayer.BeeCamPlayerState
import com.zalvono.bee.cam.ui.component.beecamplayer.rememberBeeCamPlayerState
import com.zalvono.bee.cam.ui.component.dialog.DeleteEventConfirmDialog
import com.zalvono.bee.cam.ui.component.dialog.LoadingDialog
import com.zalvono.bee.cam.ui.component.dialog.rememberDeleteEventConfirmDialogState
import com.zalvono.bee.cam.ui.component.event.EventMorePopupState
import com.zalvono.bee.cam.ui.component.event.rememberEventMorePopupState
import com.zalvono.bee.cam.ui.event.model.Event
import com.zalvono.bee.cam.ui.extension.isPause
import com.zalvono.bee.cam.ui.extension.isPlay
import kotlinx.coroutines.launch

@Composable
fun Content(
    modifier: Modifier = Modifier,
    state: EventPlayerUiState,
    pool: EventBeeCamPlayerPool,
    onPageSelected: (Int) -> Unit,
    onPlayerEvent: (Int) -> Unit,
    onPlayerStatusChange: (Int) -> Unit,
    onBackClick: () -> Unit,
    onFavoriteClick: () -> Unit,
    onSnapshotClick: () -> Unit,
    onRetryClick: () -> Unit,
    onMoreFavoriteClick: () -> Unit,
    onMoreDownloadClick: () -> Unit,
    onMoreShareClick: () -> Unit,
    onDeleteConfirm: (Long, Event.Type) -> Unit,
    onPlayerSnapshot: (Int, BeeCamPlayerState.Snapshot) -> Unit,
) {
    val scope = rememberCoroutineScope()
    // initialPage is read only on first composition. pageCount is a lambda, so the pager follows
    // later changes to items.
    val wrapPagerState = rememberPagerState(state.currentPage, pageCount = { state.items.count() })

    val playerState = rememberBeeCamPlayerState()
    // Starts as the local player state. The pager callback then swaps in the state of the player
    // it reports.
    val currentPlayerState = remember { mutableStateOf(playerState) }
    val isToolbarRightTopButtonsVisibleState = remember { mutableStateOf(true) }
    val isTypeLabelVisibleState = remember { mutableStateOf(true) }
    val deleteDialogState = rememberDeleteEventConfirmDialogState()
    // rememberUpdatedState lets the delete lambda, which is remembered once, read the latest item.
    // getOrNull gives null when currentPage is outside items, and then delete does nothing.
    val currentItem = rememberUpdatedState(state.items.getOrNull(state.currentPage))
    val moreMenuState = rememberEventMorePopupState(
        isFavorite = state.isFavoriteIconSelected,
        onFavoriteRequested = onMoreFavoriteClick,
        onDownloadRequested = onMoreDownloadClick,
        onShareRequested = onMoreShareClick,
        onDeleteRequested = if (state.isMorePopupDeleteItemVisible) {
            // The keys are State holders that keep the same identity, so this lambda is built once
            // and still sees the current item through currentItem.
            remember(currentItem, deleteDialogState) {
                {
                    currentItem.value?.let {
                        deleteDialogState.show(it.eventId, it.eventType)
                    }
                    // The explicit Unit keeps the lambda typed as () -> Unit whatever the let
                    // block returns.
                    Unit
                }
            }
        } else {
            null
        },
    )

    val loadStatus = remember { mutableStateOf<VideoLoadStatus>(VideoLoadStatus.Initial) }
    val playerAction = remember { mutableStateOf<BeeCamPlayerAction>(BeeCamPlayerAction.None) }
    // The right-hand toolbar buttons stay hidden until loading leaves Initial, and again after a
    // failure.
    val isToolbarRightTopButtonsVisible = !loadStatus.value.isFailure && !loadStatus.value.isInitial
    val isFavoriteIconSelected = state.isFavoriteIconSelected
    val playerStatus = currentPlayerState.value.playerStatus
    // Snapshot and More need a successful load and a player that is playing or paused.
    val isSnapshotIconEnable = loadStatus.value.isSuccess && (playerStatus.isPlay() || playerStatus.isPause())
    val isPlayerLoading = remember {
        mutableStateOf(false)
    }

    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        // playerAction is a one-shot request. The last callback resets it to None, so the pager
        // does not act on the same request twice.
        PlayerPager(
            state,
            pool,
            wrapPagerState,
            isPlayerLoading,
            isToolbarRightTopButtonsVisibleState.value,
            isTypeLabelVisibleState.value,
            !moreMenuState.isVisible,
            !moreMenuState.isVisible,
            playerAction.value,
            { page ->
                onPageSelected(page)
                // Closing the popup on page change stops it staying open over a different event.
                moreMenuState.dismiss()
            },
            { currentPlayerState.value = it },
            onPlayerEvent,
            onPlayerStatusChange,
            onPlayerSnapshot,
            { _, isVisible ->
                isToolbarRightTopButtonsVisibleState.value = isVisible
            },
            { _, isVisible ->
                isTypeLabelVisibleState.value = isVisible
            },
            { status ->
                loadStatus.value = status
            },
            { playerAction.value = BeeCamPlayerAction.None },
        )
        FadeAnimatedVisibility(
            visible = isToolbarRightTopButtonsVisibleState.value,
        ) {
            TopOSD(
                recIconVisible = state.isRecIconVisible,
                title = state.title,
                isToolbarRightTopButtonsVisible = isToolbarRightTopButtonsVisible,
                isFavoriteIconSelected = isFavoriteIconSelected,
                isSnapshotIconEnable = isSnapshotIconEnable,
                moreMenuState = moreMenuState,
                isTypeLabelVisible = isToolbarRightTopButtonsVisible,
                eventType = state.items[state.currentPage].eventType,
                onBackClick = onBackClick,
                onFavoriteClick = onFavoriteClick,
                onSnapshotClick = {
                    playerAction.value = BeeCamPlayerAction.CaptureSnapshot
                    onSnapshotClick()
                },
            )
        }
    }

    // onDismiss does nothing, so the user cannot close this dialog. It closes only when
    // isLoadingDialogVisible becomes false.
    if (state.isLoadingDialogVisible) {
        LoadingDialog(
            state.loadingDialogReasonText,
            onDismiss = {},
        )
    }
    if (isPlayerLoading.value) {
        CaughtUpDialog(
            onDismiss = {
                scope.launch {
                    // animateScrollToPage suspends, so the dialog stays up until the scroll to the
                    // first page has finished.
                    wrapPagerState.animateScrollToPage(0)
                    isPlayerLoading.value = false
                }
            },
            onConfirm = {
                isPlayerLoading.value = false
                onRetryClick()
            },
            onCancel = { isPlayerLoading.value = false },
        )
    }
    DeleteEventConfirmDialog(state = deleteDialogState, onConfirm = onDeleteConfirm)
    // Pause playback while the delete confirmation dialog is showing.
    LaunchedEffect(currentPlayerState.value.playerStatus, deleteDialogState.isVisible) {
        // PauseResume is sent only while playing, so a paused player is never sent it. The effect
        // restarts whenever the status or the dialog visibility changes.
        if (!currentPlayerState.value.playerStatus.isPlay()) return@LaunchedEffect
        if (!deleteDialogState.isVisible) return@LaunchedEffect
        currentPlayerState.value.executeAction(BeeCamPlayerAction.PauseResume)
    }
}

@Composable
private fun TopOSD(
    modifier: Modifier = Modifier,
    recIconVisible: Boolean,
    title: String,
    isToolbarRightTopButtonsVisible: Boolean,
    isFavoriteIconSelected: Boolean?,
    isSnapshotIconEnable: Boolean,
    moreMenuState: EventMorePopupState,
    isTypeLabelVisible: Boolean,
    eventType: Event.Type,
    onBackClick: () -> Unit,
    onFavoriteClick: () -> Unit,
    onSnapshotClick: () -> Unit,
) {
    Column(
        modifier = modifier
            .background(Color.Black.copy(alpha = 0.7f))
            .navigationBarsPadding(),
    ) {
        CommonToolbar(
            title = "",
            onBackClick = onBackClick,
            itemIconRight1Icon = if (isToolbarRightTopButtonsVisible) {
                // A null favorite flag shows the same icon as false.
                if (isFavoriteIconSelected == true) {
                    EventToolbarIcons.IconFavoriteOn
                } else {
                    EventToolbarIcons.IconFavoriteOff
                }
            } else {
                // A null icon leaves the slot empty. All three right icons are hidden or shown
                // together.
                null
            },
            onItemIconRight1Click = onFavoriteClick,
            itemIconRight1Modifier = Modifier.btCircle(),
            itemIconRightSpacing = 1.dp,
            itemIconRight3Icon = if (isToolbarRightTopButtonsVisible) {
                EventToolbarIcons.IconSnapshot
            } else {
                null
            },
            onItemIconRight3Click = onSnapshotClick,
            itemIconRight3Modifier = Modifier.btCircle(),
            itemIconRight4Icon = if (isToolbarRightTopButtonsVisible) {
                EventToolbarIcons.IconMore
            } else {
                null
            },
            itemIconRight4Description = null,
            morePopupState = moreMenuState,
            itemIconRight4Comp = {
                ToolbarIconMoreWithPopup(moreMenuState)
            },
            itemIconRight4Modifier = Modifier.extClick(
                enabled = isSnapshotIconEnable && isToolbarRightTopButtonsVisible,
                onClick = { moreMenuState.show() },
            ).btCircle(),
            itemIconLeft3Comp = if (recIconVisible) {
                { ToolbarIconRec() }
            } else {
                null
            },
        )
        // While recording, the title takes the place of the event type label.
        if (recIconVisible) {
            Text(
                modifier = Modifier.align(Alignment.CenterHorizontally),
                text = title,
                style = BeeCamCustomTheme.typography.h6Regular,
                color = white,
            )
        } else {
            CommonEventTypeLabel(
                modifier = Modifier.align(Alignment.CenterHorizontally),
                isVisible = isTypeLabelVisible,
                eventType = eventType,
            )
        }
    }
}

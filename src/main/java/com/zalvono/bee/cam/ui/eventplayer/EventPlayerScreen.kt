/*
 * Builds a full-screen, horizontally paged player for camera events, with a top overlay, dialogs
 * and gesture seeking. EventPlayerScreen passes a shared player pool and the caller's callbacks
 * into Content, which holds the screen-wide state and lays out PlayerPager and TopOSD; PlayerPager
 * composes an EventItem for each page. Each EventItem works out its thumbnail, loading and
 * load-status flags. It reports mute, OSD visibility, load status and its player state up through
 * callbacks into MutableStates in Content, and those values flow back down to every page and to
 * the toolbar. Commands go the other way: Content sets a BeeCamPlayerAction, the selected page
 * executes it, and Content resets it to None. Keeping the screen on and the requested orientation
 * are tied to composition and undone on disposal.
 */
package com.zalvono.bee.cam.ui.eventplayer

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.beecamplayer.BeeCamPlayerState
import com.zalvono.bee.cam.ui.event.model.Event
import com.zalvono.bee.cam.ui.eventplayer.osd.EventPlayerOSDState
import com.zalvono.bee.cam.ui.theme.BeeCamTheme
import com.zalvono.sylibx.beestation.theme.BeeTheme
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import com.zalvono.bee.cam.ui.component.animation.FadeAnimatedVisibility
import com.zalvono.bee.cam.ui.component.beecamplayer.BeeCamPlayerAction
import com.zalvono.bee.cam.ui.component.beecamplayer.rememberBeeCamPlayerState
import com.zalvono.bee.cam.ui.component.dialog.DeleteEventConfirmDialog
import com.zalvono.bee.cam.ui.component.dialog.LoadingDialog
import com.zalvono.bee.cam.ui.component.dialog.rememberDeleteEventConfirmDialogState
import com.zalvono.bee.cam.ui.component.event.EventMorePopupState
import com.zalvono.bee.cam.ui.component.event.rememberEventMorePopupState
import com.zalvono.bee.cam.ui.extension.isPause
import com.zalvono.bee.cam.ui.extension.isPlay
import kotlinx.coroutines.launch
import android.content.res.Configuration
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.LocalConfiguration
import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import com.zalvono.bee.cam.ui.component.event.EventMorePopup
import com.zalvono.bee.cam.ui.component.popupmenu.EndPopupPositionProvider
import com.zalvono.bee.cam.ui.theme.LightRippleTheme
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.zalvono.bee.cam.ui.component.click.debouncedClick
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import com.zalvono.bee.cam.ui.component.pager.pagerGap
import com.zalvono.bee.cam.ui.extension.isLastPage
import com.zalvono.bee.cam.ui.extension.toPx
import com.zalvono.bee.cam.ui.sideeffect.detectPageIndex
import com.zalvono.bee.cam.ui.sideeffect.detectPagerInitialPage
import androidx.compose.runtime.DisposableEffect
import com.zalvono.bee.cam.ui.component.seekbar.rememberBeeCamSeekBarState
import com.zalvono.bee.cam.ui.eventplayer.model.PlayerDataState
import com.zalvono.bee.cam.ui.eventplayer.model.isFetched
import com.zalvono.bee.cam.ui.eventplayer.osd.EventPlayerOSD
import com.zalvono.bee.cam.ui.eventplayer.osd.rememberEventPlayerOSDState
import com.zalvono.bee.cam.ui.extension.isEOF
import com.zalvono.bee.cam.ui.extension.isError
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.Surface
import androidx.compose.material3.TextButton
import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import androidx.compose.ui.text.style.TextAlign
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import android.view.WindowManager
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.statusBars
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.unit.IntSize
import com.zalvono.bee.cam.ui.component.seekbar.BeeCamSeekBarState
import net.engawapg.lib.zoomable.rememberZoomState
import net.engawapg.lib.zoomable.zoomable

/**
 * Insets of zero on every side, handed to the Scaffold as its content insets so it adds no padding
 * of its own; TopOSD and CaughtUpDialog pad for the top system bar themselves.
 */
private val EmptyWindowInsets = WindowInsets(0, 0, 0, 0)

// Previews
@Preview(showBackground = true)
@Composable
private fun CaughtUpDialogPreview() {
    // Previews the caught-up overlay with no-op callbacks.
    BeeCamTheme {
        CaughtUpDialog(onReplayAllClick = {}, onExitClick = {}, onDismiss = {})
    }
}

@Preview(showBackground = true)
@Composable
private fun TopOSDPreview() {
    // Previews the top overlay through TopOsdPreviewContent inside BeeTheme.
    BeeTheme {
        TopOsdPreviewContent()
    }
}

@Composable
private fun VideoErrorPreview() {
    // Renders VideoError with its default text and a no-op callback, so its three-second effect
    // fires into nothing.
    BeeCamTheme {
        VideoError(modifier = Modifier, onDisplayThreeSecs = {})
    }
}

/**
 * Entry composable: remembers one player pool for the whole screen and hands it, with every
 * callback, to eventPlayerScreenContent, whose result becomes the Scaffold content on the player
 * background colour. Screen-on and back handling are attached next to the Scaffold.
 */
@Composable
fun EventPlayerScreen(
    uiState: EventPlayerUiState,
    onPageSelected: (Int) -> Unit = {},
    onPlayerItemAttach: (Int) -> Unit = {},
    onPlayerItemDetach: (Int) -> Unit = {},
    onBackClick: () -> Unit = {},
    onFavoriteClick: () -> Unit = {},
    onCaughtUpDialogExitClick: () -> Unit = {},
    onGoToTimelineClick: () -> Unit = {},
    onShareClick: () -> Unit = {},
    onDownloadClick: () -> Unit = {},
    onDeleteEventConfirmDialogConfirmClick: (eventId: Long, type: Event.Type) -> Unit = { _, _ -> },
    onCaptureSnapshot: (position: Int, data: BeeCamPlayerState.Snapshot) -> Unit = { _, _ -> },
) {
    // Remembered here, above the pager, so the same pool outlives page changes and each EventItem
    // can recycle its page into it.
    val pool = rememberEventBeeCamPlayerPool()
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        containerColor = BeeCamTheme.beeCameraColors.generalPlayerBackground,
        // always handle window insets inside the screen
        contentWindowInsets = EmptyWindowInsets,
        content = eventPlayerScreenContent(
            uiState = uiState,
            playerPool = pool,
            onPageSelected = onPageSelected,
            onPlayerItemAttach = onPlayerItemAttach,
            onPlayerItemDetach = onPlayerItemDetach,
            onBackClick = onBackClick,
            onFavoriteClick = onFavoriteClick,
            onCaughtUpDialogExitClick = onCaughtUpDialogExitClick,
            onGoToTimelineClick = onGoToTimelineClick,
            onShareClick = onShareClick,
            onDownloadClick = onDownloadClick,
            onDeleteEventConfirmDialogConfirmClick = onDeleteEventConfirmDialogConfirmClick,
            onCaptureSnapshot = onCaptureSnapshot,
        ),
    )
    // Keeps the display awake for as long as this screen stays in composition.
    keepScreenOnDuringComposition()
    // With enabled = false this handler does not intercept back presses, so onBackClick is not
    // reached through it and the default back behaviour applies.
    BackHandler(enabled = false) {
        onBackClick()
    }
}

/**
 * Owns the screen-wide state: pager state, the selected page's player state, shared OSD visibility
 * and mute flags, video load status, a pending player action and dialog flags. Pages write into
 * these through PlayerPager callbacks, and TopOSD, the dialogs and the pause effect read them
 * back, so the toolbar follows whichever page is selected.
 */
@Composable
fun Content(
    modifier: Modifier = Modifier,
    uiState: EventPlayerUiState,
    playerPool: EventBeeCamPlayerPool,
    onPageSelected: (Int) -> Unit,
    onPlayerItemAttach: (Int) -> Unit,
    onPlayerItemDetach: (Int) -> Unit,
    onBackClick: () -> Unit,
    onFavoriteClick: () -> Unit,
    onDisplaySnapshotHint: () -> Unit,
    onCaughtUpDialogExitClick: () -> Unit,
    onGoToTimelineClick: () -> Unit,
    onShareClick: () -> Unit,
    onDownloadClick: () -> Unit,
    onDeleteEventConfirmDialogConfirmClick: (Long, Event.Type) -> Unit,
    onCaptureSnapshot: (Int, BeeCamPlayerState.Snapshot) -> Unit,
) {
    val scope = rememberCoroutineScope()
    // uiState.currentPage only sets the first page when the state is created; the page count is a
    // lambda over uiState.items, so the pager asks for it instead of holding a fixed number.
    val wrapPagerState = rememberPagerState(uiState.currentPage, pageCount = { uiState.items.count() })

    val playerState = rememberBeeCamPlayerState()
    // Starts out holding a player state created here; the selected EventItem replaces it with its
    // own, so the snapshot-enable flag and the delete-dialog pause act on that page's player.
    val currentPlayerState = remember { mutableStateOf(playerState) }
    // Shared by all pages: a page reporting OSD visibility writes here, and the value drives the
    // TopOSD fade and flows back into every EventItem.
    val isAllOSDsVisibleState = remember { mutableStateOf(true) }
    // Shared mute flag, starting true so players begin muted; a mute change on one page reaches
    // every other page through PlayerPager.
    val isAllPlayersMutedState = remember { mutableStateOf(true) }
    val deleteDialogState = rememberDeleteEventConfirmDialogState()
    // Wrapped in rememberUpdatedState so the remembered delete lambda below reads the current
    // page's item at click time; it is null when currentPage lies outside items.
    val currentItem = rememberUpdatedState(uiState.items.getOrNull(uiState.currentPage))
    val moreMenuState = rememberEventMorePopupState(
        isFavorite = uiState.isFavoriteIconSelected,
        onGoToTimelineClick = onGoToTimelineClick,
        onShareClick = onShareClick,
        onDownloadClick = onDownloadClick,
        onDeleteClick = if (uiState.isMorePopupDeleteItemVisible) {
            // Delete appears in the popup only when the UI state allows it; otherwise null is
            // passed for the action.
            remember(currentItem, deleteDialogState) {
                {
                    currentItem.value?.let {
                        deleteDialogState.show(it.eventId, it.eventType)
                    }
                    // let returns Unit?, so the explicit Unit gives the lambda the plain () ->
                    // Unit type.
                    Unit
                }
            }
        } else {
            null
        },
    )

    // Load status of the selected page, reported by its EventItem; Initial until the first report.
    val loadStatus = remember { mutableStateOf<VideoLoadStatus>(VideoLoadStatus.Initial) }
    // One-shot command for the selected page's player: set here, executed by EventItem, then reset
    // to None through the executed callback.
    val playerAction = remember { mutableStateOf<BeeCamPlayerAction>(BeeCamPlayerAction.None) }
    // True only when the status is neither Initial nor a failure; it controls the favourite,
    // snapshot and more buttons and the type label together.
    val isToolbarRightTopButtonsVisible = !loadStatus.value.isFailure && !loadStatus.value.isInitial
    val isFavoriteIconSelected = uiState.isFavoriteIconSelected
    val playerStatus = currentPlayerState.value.playerStatus
    // Snapshot needs a successful load and a player that is playing or paused; any other player
    // status leaves it disabled.
    val isSnapshotIconEnable = loadStatus.value.isSuccess && (playerStatus.isPlay() || playerStatus.isPause())
    val isCaughtUpDialogVisibleState = remember {
        mutableStateOf(false)
    }

    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        // The two !moreMenuState.isVisible arguments turn off both automatic paging to the next
        // event and OSD auto-hide while the more popup is open.
        PlayerPager(
            uiState,
            playerPool,
            wrapPagerState,
            isCaughtUpDialogVisibleState,
            isAllOSDsVisibleState.value,
            isAllPlayersMutedState.value,
            !moreMenuState.isVisible,
            !moreMenuState.isVisible,
            playerAction.value,
            { page ->
                onPageSelected(page)
                // Changing pages closes the more popup so it never stays open over a different
                // event.
                moreMenuState.dismiss()
            },
            { currentPlayerState.value = it },
            onPlayerItemAttach,
            onPlayerItemDetach,
            onCaptureSnapshot,
            { _, isVisible ->
                isAllOSDsVisibleState.value = isVisible
            },
            { _, isMuted ->
                isAllPlayersMutedState.value = isMuted
            },
            { status ->
                loadStatus.value = status
            },
            { playerAction.value = BeeCamPlayerAction.None },
        )
        // TopOSD fades with the shared OSD flag, so it shows and hides together with the per-page
        // OSD.
        FadeAnimatedVisibility(
            visible = isAllOSDsVisibleState.value,
        ) {
            // eventType falls back to PEOPLE when currentPage has no item.
            TopOSD(
                recIconVisible = uiState.isRecIconVisible,
                title = uiState.title,
                isToolbarRightTopButtonsVisible = isToolbarRightTopButtonsVisible,
                isFavoriteIconSelected = isFavoriteIconSelected,
                isSnapshotIconEnable = isSnapshotIconEnable,
                moreMenuState = moreMenuState,
                isTypeLabelVisible = isToolbarRightTopButtonsVisible,
                eventType = uiState.items.getOrNull(uiState.currentPage)?.eventType ?: Event.Type.PEOPLE,
                onBackClick = onBackClick,
                onFavoriteClick = onFavoriteClick,
                onSnapshotClick = {
                    playerAction.value = BeeCamPlayerAction.CaptureSnapshot
                    onDisplaySnapshotHint()
                },
            )
        }
    }

    // The empty onDismiss means dismiss requests from the dialog change nothing; only uiState can
    // hide it.
    if (uiState.isLoadingDialogVisible) {
        LoadingDialog(
            uiState.loadingDialogReasonText,
            onDismiss = {},
        )
    }
    if (isCaughtUpDialogVisibleState.value) {
        // Replay-all hides the overlay only after the coroutine's scroll back to page 0 returns;
        // exit hides it before calling the caller's exit callback, and a plain dismiss only hides
        // it.
        CaughtUpDialog(
            onReplayAllClick = {
                scope.launch {
                    wrapPagerState.animateScrollToPage(0)
                    isCaughtUpDialogVisibleState.value = false
                }
            },
            onExitClick = {
                isCaughtUpDialogVisibleState.value = false
                onCaughtUpDialogExitClick()
            },
            onDismiss = { isCaughtUpDialogVisibleState.value = false },
        )
    }
    // Always composed; its state decides visibility, and a confirm passes the event id and type
    // that the popup's delete action stored in that state.
    DeleteEventConfirmDialog(state = deleteDialogState, onConfirm = onDeleteEventConfirmDialogConfirmClick)
    // Pause playback while the delete confirmation dialog is showing.
    LaunchedEffect(currentPlayerState.value.playerStatus, deleteDialogState.isVisible) {
        // The effect also reruns on every status change, so this guard sends PauseResume only to a
        // player that is playing and never to one already paused.
        if (!currentPlayerState.value.playerStatus.isPlay()) return@LaunchedEffect
        if (!deleteDialogState.isVisible) return@LaunchedEffect
        currentPlayerState.value.executeAction(BeeCamPlayerAction.PauseResume)
    }
}

private fun playerStateOf(state: MutableState<BeeCamPlayerState>): BeeCamPlayerState = state.value

private fun flagA(state: MutableState<Boolean>): Boolean = state.value

private fun setFlagA(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun flagB(state: MutableState<Boolean>): Boolean = state.value

private fun setFlagB(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun videoLoadStatusOf(state: MutableState<VideoLoadStatus>): VideoLoadStatus = state.value

private fun playerActionOf(state: MutableState<BeeCamPlayerAction>): BeeCamPlayerAction = state.value

private fun flagC(state: MutableState<Boolean>): Boolean = state.value

private fun setFlagC(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun contentPageChangeAction(scope: CoroutineScope, state: MutableState<Boolean>, state1: PagerState) {
    setFlagC(state, false)
    scope.launch { scrollToFirstPage(state1) }
}

private fun contentDismissAction(function: () -> Unit, state: MutableState<Boolean>) {
    setFlagC(state, false)
    function()
}

/**
 * Top overlay: a gradient mask, then the top bar and, when allowed, the event type label, stacked
 * below the status bar inset. It only lays out what Content has already decided and routes every
 * action back through the callbacks.
 */
@Composable
internal fun TopOSD(
    modifier: Modifier = Modifier,
    recIconVisible: Boolean,
    title: String,
    isToolbarRightTopButtonsVisible: Boolean,
    isFavoriteIconSelected: Boolean,
    isSnapshotIconEnable: Boolean,
    moreMenuState: EventMorePopupState,
    isTypeLabelVisible: Boolean,
    eventType: Event.Type,
    onBackClick: () -> Unit,
    onFavoriteClick: () -> Unit,
    onSnapshotClick: () -> Unit
) {
    val configuration = LocalConfiguration.current
    Box(
        modifier = modifier
            .fillMaxWidth(),
        contentAlignment = Alignment.TopCenter
    ) {
        // Taller gradient mask in portrait orientation
        EventPlayerMask(
            height = if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) 100.dp else 72.dp,
        )
        // Pads only for the top system bar, since the Scaffold passes zero insets.
        Column(
            modifier = Modifier
                .windowInsetsPadding(WindowInsets.systemBars.only(WindowInsetsSides.Top)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            TopBar(
                isRecording = recIconVisible,
                title = title,
                showActions = isToolbarRightTopButtonsVisible,
                isFavorite = isFavoriteIconSelected,
                isSnapshotEnable = isSnapshotIconEnable,
                morePopupState = moreMenuState,
                onClickBack = onBackClick,
                onClickFavorite = onFavoriteClick,
                onClickSnapshot = onSnapshotClick
            )
            // Content passes the same flag as for the toolbar actions, so the label shows exactly
            // when those buttons do.
            if (isTypeLabelVisible) {
                TypeLabel(type = eventType)
            }
        }
    }
}

// 레이아웃 상수
private val TopBarHeight = 48.dp

/**
 * Fixed-height bar: the back button sits at the start of a Box, and a Row laid over it holds the
 * rec dot, the title and the action icons.
 */
@Composable
private fun TopBar(
    modifier: Modifier = Modifier,
    isRecording: Boolean,
    title: String,
    showActions: Boolean,
    isFavorite: Boolean,
    isSnapshotEnable: Boolean,
    morePopupState: EventMorePopupState,
    onClickBack: () -> Unit,
    onClickFavorite: () -> Unit,
    onClickSnapshot: () -> Unit,
) {
    Box(
        contentAlignment = Alignment.CenterStart,
        modifier = modifier
            .height(TopBarHeight)
            .fillMaxWidth(),
    ) {
        BackButton(onClick = onClickBack)

        Row(
            modifier = modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Reserves the start of the Row for the back button underneath it.
            Spacer(modifier = Modifier.size(48.dp))

            if (isRecording) {
                RecIcon()
            }

            // weight(1f) gives the title all the space the icons leave, so a long title is cut in
            // the middle instead of pushing the actions off the bar.
            Text(
                text = title,
                style = MaterialTheme.typography.bodyLarge,
                overflow = TextOverflow.MiddleEllipsis,
                maxLines = 1,
                softWrap = false,
                color = MaterialTheme.colorScheme.inverseOnSurface,
                modifier = Modifier.weight(1f),
            )

            // When actions are hidden, nothing is placed after the title.
            when (showActions) {
                true -> {
                    FavoriteIcon(
                        isSelected = isFavorite,
                        onClick = onClickFavorite,
                    )
                    SnapshotIcon(
                        isEnable = isSnapshotEnable,
                        onClick = onClickSnapshot,
                    )
                    MoreIcon(morePopupState = morePopupState)
                }

                else -> {
                }
            }
        }
    }
}

@Composable
private fun BackButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // 60dp wide and exactly as tall as the bar.
    IconButton(
        onClick = onClick,
        modifier = modifier.size(width = 60.dp, height = TopBarHeight),
    ) {
        BackArrowIconContent()
    }
}

@Composable
private fun RecIcon(
    modifier: Modifier = Modifier,
) {
    // An 8dp dot in the theme error colour followed by a 12dp gap; both are emitted into the
    // caller's Row.
    Box(
        modifier = modifier
            .size(size = 8.dp)
            .background(color = MaterialTheme.colorScheme.error, shape = CircleShape)
    )
    Spacer(modifier = modifier.size(size = 12.dp))
}

@Composable
private fun MoreIcon(
    modifier: Modifier = Modifier,
    morePopupState: EventMorePopupState,
) {
    // The popup offset is converted to pixels once, inside remember, using the density at first
    // composition.
    val density = LocalDensity.current
    // Popup is shifted left and down from the anchor's end edge
    val popupPositionProvider = remember {
        val moveMorePopup = with(density) { (-16).dp.roundToPx() }
        val jumpMorePopup = with(density) { 4.dp.roundToPx() }
        EndPopupPositionProvider(
            contentOffset = IntOffset(
                x = moveMorePopup,
                y = jumpMorePopup
            )
        )
    }
    LightRippleTheme {
        // The click lambda is remembered per popup state, so recompositions reuse the same
        // instance.
        IconButton(
            onClick = remember(morePopupState) { { morePopupState.show() } },
            modifier = modifier,
        ) {
            moreIconContent(Modifier)()
        }
    }
    // The popup is composed only while the state reports it visible; show() from this button opens
    // it.
    when (morePopupState.isVisible) {
        true -> EventMorePopup(
            popupPositionProvider = popupPositionProvider,
            morePopupState = morePopupState,
        )

        else -> Unit
    }
}

@Composable
private fun FavoriteIcon(
    modifier: Modifier = Modifier,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    // Last click time kept across recompositions and handed to debouncedClick together with the
    // real click handler.
    val lastClickTime = remember { mutableLongStateOf(0L) }
    LightRippleTheme {
        IconButton(
            onClick = debouncedClick(onClick = onClick, lastClickTime = lastClickTime),
            modifier = modifier,
        ) {
            // The button itself is never disabled here, so an unselected favourite still receives
            // clicks.
            favoriteIconContent(isSelected)()
        }
    }
}

@Composable
private fun SnapshotIcon(
    modifier: Modifier = Modifier,
    isEnable: Boolean = true,
    onClick: () -> Unit
) {
    LightRippleTheme {
        // enabled = isEnable blocks clicks, and the icon content receives the same flag for its
        // look.
        IconButton(
            onClick = onClick,
            modifier = modifier,
            enabled = isEnable,
        ) {
            snapshotIconContent(isEnable)()
        }
    }
}

@Composable
private fun TypeLabel(modifier: Modifier = Modifier, type: Event.Type) {
    // Both whens map each listed event type to its indicator icon and label; any other type falls
    // back to the people pair.
    val icon = when (type) {
        Event.Type.PEOPLE -> R.drawable.bc_ic_indicator_user
        Event.Type.PETS -> R.drawable.bc_ic_indicator_pet
        Event.Type.VEHICLE -> R.drawable.bc_ic_indicator_car
        Event.Type.INTRUSION -> R.drawable.bc_ic_indicator_intrusion
        Event.Type.MOTION -> R.drawable.bc_ic_indicator_motion
        Event.Type.AUDIO -> R.drawable.bc_ic_indicator_noise
        Event.Type.TAMPERING -> R.drawable.bc_ic_indicator_tampering
        else -> R.drawable.bc_ic_indicator_user
    }
    val text = when (type) {
        Event.Type.PEOPLE -> stringResource(R.string.people)
        Event.Type.PETS -> stringResource(R.string.pets)
        Event.Type.VEHICLE -> stringResource(R.string.vehicle)
        Event.Type.INTRUSION -> stringResource(R.string.intrusion)
        Event.Type.MOTION -> stringResource(R.string.motion)
        Event.Type.AUDIO -> stringResource(R.string.str_audio)
        Event.Type.TAMPERING -> stringResource(R.string.tampering)
        else -> stringResource(R.string.people)
    }
    // The outer Box offsets the pill 16dp from the start and 8dp below the top bar; the Row draws
    // the rounded background behind the icon and text.
    Box(
        modifier = modifier.padding(start = 16.dp, top = 8.dp)
    ) {
        Row(
            modifier = modifier
                .background(
                    color = BeeCamTheme.beeCameraColors.playerItemBackground,
                    shape = RoundedCornerShape(20.dp)
                )
                .padding(
                    horizontal = 12.dp,
                    vertical = 4.dp
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = icon),
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                colorFilter = ColorFilter.tint(color = BeeTheme.appColors.accentFontColor)
            )
            Spacer(modifier = modifier.size(8.dp))
            Text(
                text = text,
                color = BeeTheme.appColors.accentFontColor,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

// Hosts the event players in a horizontal pager and wires page changes, item attach and detach,
// snapshots, OSD and mute state, and video load status.
@Composable
private fun PlayerPager(
    state: EventPlayerUiState,
    pool: EventBeeCamPlayerPool,
    pagerState: PagerState,
    caughtUpDialogVisibleState: MutableState<Boolean>,
    isAllOSDsVisible: Boolean,
    isAllPlayersMuted: Boolean,
    isAutoPageNextEnable: Boolean,
    isAutoHideOSDEnable: Boolean,
    beeCamPlayerAction: BeeCamPlayerAction,
    onPageIndexChanged: (Int) -> Unit,
    onCurrentPlayerStateChanged: (BeeCamPlayerState) -> Unit,
    onItemAttach: (Int) -> Unit,
    onItemDetach: (Int) -> Unit,
    onCaptureSnapshot: (Int, BeeCamPlayerState.Snapshot) -> Unit,
    onItemOSDVisibilityChanged: (Int, Boolean) -> Unit,
    onItemPlayerMuteChanged: (Int, Boolean) -> Unit,
    onDetectVideoLoadStatus: (VideoLoadStatus) -> Unit,
    onBeeCamPlayerActionExecuted: () -> Unit,
) {
    // Read the latest value from callbacks that outlive the composition pass
    val isAutoPageNextEnable by rememberUpdatedState(isAutoPageNextEnable)
    // Scope for the next-page scroll animations started from item callbacks.
    val coroutineScope = rememberCoroutineScope()
    val configuration = LocalConfiguration.current
    val context = LocalContext.current

    // Pages are keyed by item key, so a page's composition and remembered player state follow its
    // item when the list changes.
    HorizontalPager(
        state = pagerState,
        modifier = Modifier.fillMaxSize(),
        key = { index -> state.items[index].key },
    ) { page ->
        val isLastPage = pagerState.isLastPage()
        // isLastPage comes from the pager rather than from page, so every page receives the same
        // value, and onItemEnd asks whether the pager sits on its last page. isCurrentPage uses
        // settledPage, so a page counts as current only once scrolling has stopped.
        EventItem(
            modifier = Modifier
                .pagerGap(
                    page = page,
                    pagerState = pagerState,
                    gapPx = toPx(8.dp),
                ),
            page = page,
            item = state.items[page],
            isCurrentPage = page == pagerState.settledPage,
            isLastPage = isLastPage,
            isAllOSDsVisible = isAllOSDsVisible,
            isAllPlayersMuted = isAllPlayersMuted,
            isAutoHideOSDEnable = isAutoHideOSDEnable,
            beeCamPlayerAction = beeCamPlayerAction,
            pool = pool,
            onCurrentPlayerStateChanged = onCurrentPlayerStateChanged,
            onItemAttach = { onItemAttach(page) },
            onItemDetach = { onItemDetach(page) },
            onItemEnd = {
                if (isLastPage) {
                    // it needs to check caught-up dialog whether can show on screen
                    if (state.supportShowingCaughtUpDialog)
                        // The flag is shared with Content, which renders the overlay.
                        caughtUpDialogVisibleState.value = true
                } else {
                    if (isAutoPageNextEnable) {
                        // Reads isAutoPageNextEnable through the updated state, so a popup opened
                        // after this lambda was created still blocks the scroll. Example: playback
                        // ending on page 2 of 5 animates to page 3.
                        coroutineScope.launch { pagerState.animateScrollToPage(pagerState.currentPage + 1) }
                    }
                }
            },
            onCaptureSnapshot = { snapshot -> onCaptureSnapshot(page, snapshot) },
            onItemOSDVisibilityChanged = { isVisible ->
                onItemOSDVisibilityChanged(page, isVisible)
            },
            onItemPlayerMuteChanged = { isMuted ->
                onItemPlayerMuteChanged(page, isMuted)
            },
            onClickRotation = { rotateScreen(context, configuration) },
            onSwipePaster = {
                if (!pagerState.isLastPage() && isAutoPageNextEnable) {
                    // Called after an error has shown for three seconds; it moves on only when the
                    // pager is not on its last page and auto paging is on.
                    coroutineScope.launch { pagerState.animateScrollToPage(pagerState.currentPage + 1) }
                }
            },
            onDetectVideoLoadStatus = onDetectVideoLoadStatus,
            onBeeCamPlayerActionExecuted = onBeeCamPlayerActionExecuted,
        )
    }
    // Page selections go to onPageIndexChanged, which Content uses to notify the caller and close
    // the more popup.
    detectPageIndex(
        pagerState = pagerState,
        onPageSelected = onPageIndexChanged,
    )
    detectPagerInitialPage(
        pagerState = pagerState,
        initialPage = state.currentPage,
    )
    // Undoes any orientation forced by rotateScreen once the pager leaves composition.
    detectToRecoverOrientation(context)
}

// Lays out one event page: the player, thumbnail, loading indicator, OSD, error message
// and debug info, and runs the effects that keep the player in step with the page state.
@Composable
internal fun EventItem(
    modifier: Modifier = Modifier,
    page: Int,
    item: EventPlayerUiState.Item,
    isCurrentPage: Boolean,
    isLastPage: Boolean,
    isAllOSDsVisible: Boolean,
    isAllPlayersMuted: Boolean,
    isAutoHideOSDEnable: Boolean,
    beeCamPlayerAction: BeeCamPlayerAction,
    pool: EventBeeCamPlayerPool,
    onCurrentPlayerStateChanged: (BeeCamPlayerState) -> Unit,
    onItemAttach: () -> Unit,
    onItemDetach: () -> Unit,
    onItemEnd: () -> Unit,
    onCaptureSnapshot: (BeeCamPlayerState.Snapshot) -> Unit,
    onItemOSDVisibilityChanged: (isVisible: Boolean) -> Unit,
    onItemPlayerMuteChanged: (isMute: Boolean) -> Unit,
    onClickRotation: () -> Unit,
    onSwipePaster: () -> Unit,
    onDetectVideoLoadStatus: (VideoLoadStatus) -> Unit,
    onBeeCamPlayerActionExecuted: () -> Unit,
) {
    // Wrapped so the effects below, each keyed on its own values, read the current flags when they
    // run.
    val isSelectedPage by rememberUpdatedState(isCurrentPage)
    val isOsdVisibleState by rememberUpdatedState(isAllOSDsVisible)
    val isPlayerMutedState by rememberUpdatedState(isAllPlayersMuted)
    val eventId = item.eventId

    // The player state is keyed on the event id and seeded with the shared mute flag.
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
    // The thumbnail stays up unless this page is selected, its data is fetched and the OSD is past
    // its first wait for the correct progress; an unselected page always shows it.
    val isThumbnailVisible = !shouldHideThumbnail

    // Loading
    val shouldHideLoading =
        (isPlayerDataFetched && playerStatus.isPlay() && !osdState.waitCorrectProgressTimeFlags.isWaiting) ||
            playerStatus.isPause() ||
            playerStatus.isEOF() ||
            !isSelectedPage || // the current selected page is not this EventItem
            playerState.isPlayEnd
    // Loading hides when the page is unselected, paused, at EOF or ended, or when data is fetched
    // and playing with no progress wait pending. Example: selected, fetched and playing but still
    // waiting for the correct progress time keeps the spinner.
    val isLoadingVisible = !shouldHideLoading

    // Order sets precedence: an unselected page is always Initial; a player error beats a data
    // failure and maps to NoConnection; a data failure maps by subtype; only then do Loading and
    // Success apply. Example: selected page, data Failed.NoRecording, no player error gives
    // NoRecording.
    val videoLoadStatus = when {
        !isSelectedPage -> VideoLoadStatus.Initial
        playerStatus.isError() -> VideoLoadStatus.Failure.NoConnection
        item.playerDataState is PlayerDataState.Failed -> {
            // The cast lets the inner when cover exactly the two Failed subtypes without an else.
            when (item.playerDataState as PlayerDataState.Failed) {
                is PlayerDataState.Failed.NoRecording -> VideoLoadStatus.Failure.NoRecording
                is PlayerDataState.Failed.NoConnection -> VideoLoadStatus.Failure.NoConnection
            }
        }
        isLoadingVisible -> VideoLoadStatus.Loading
        else -> VideoLoadStatus.Success
    }

    // Zoom, tap and double-tap seeking work only once the thumbnail and loading are gone and the
    // OSD is hidden.
    val isPlayerGestureEnabled = !isThumbnailVisible &&
        !isLoadingVisible &&
        !osdState.isVisible

    // Zoomable Box and Player
    Box(
        modifier = modifier
            .fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        // The player is composed only after its data is fetched; until then the thumbnail and
        // loading cover the page.
        if (isPlayerDataFetched) {
            // A click on the player shows the OSD.
            Player(
                modifier = playerZoomable(
                    modifier = Modifier,
                    enabled = isPlayerGestureEnabled,
                    shouldResetZoomState = !isSelectedPage,
                    playerState = playerState,
                    osdState = osdState,
                    seekBarState = seekBarState,
                ),
                page = page,
                state = playerState,
                playerPool = pool,
                onClick = {
                    osdState.setVisibility(true)
                },
            )
        }

        // Show thumbnail image if required
        if (isThumbnailVisible) {
            ThumbnailImage(imageModel = item.thumbnailUrl)
        }

        // Show loading animation if required
        if (isLoadingVisible) {
            Loading(isLoadingVisible && isThumbnailVisible.not())
        }

        // Show on-screen display
        EventPlayerOSD(
            modifier = Modifier.fillMaxSize(),
            osdState = osdState,
            seekBarState = seekBarState,
            playerState = playerState,
            onRotateClick = onClickRotation,
        )

        // A failure draws the error panel over everything composed before it; after three seconds
        // onSwipePaster may move on to the next event.
        if (videoLoadStatus is VideoLoadStatus.Failure) {
            VideoError(
                text = when (videoLoadStatus) {
                    is VideoLoadStatus.Failure.NoRecording -> stringResource(id = R.string.event_recording_not_exist)
                    is VideoLoadStatus.Failure.NoConnection -> stringResource(id = R.string.error_unknown)
                },
                onDisplayThreeSecs = onSwipePaster,
            )
        }

        // Debug info
        EventPlayerDebugInfo(
            modifier = Modifier.fillMaxSize(),
            visible = false,
            eventId = eventId,
            playerState = playerState,
        )
    }

    // Attach runs when the page enters composition or its index changes; detach runs on leaving
    // and before any re-attach.
    DisposableEffect(page) {
        onItemAttach()
        onDispose {
            onItemDetach()
        }
    }

    // Callback on isSettledPage changed
    // The key priority is: isSettledPage (player status) -> PlayerDataState -> isMuted
    LaunchedEffect(isSelectedPage) {
        // reset
        playerState.updatePlayerConfigIndex(0)
        // Every selection change resets the config index, playability, mute, manual seek and OSD
        // wait flags, so a page returning to focus starts like a fresh one; only the selected page
        // is made playable.
        playerState.updatePlayable(isSelectedPage)
        playerState.mute(isPlayerMutedState)
        playerState.updateManualSeekTimeDuration(0L)
        osdState.waitToPlayCorrectProgressTime()
        osdState.setHasPlayerStoppedInDurationOfWaitingToPlayCorrectProgressTime(true)
        osdState.setVisibility(isOsdVisibleState)

        // TryPlay is sent last, after all the resets, and only to the newly selected page.
        if (isSelectedPage) {
            playerState.executeAction(BeeCamPlayerAction.TryPlay)
        }
    }

    // Keyed on the data itself, so new or cleared (null) player data is pushed to the player each
    // time it changes.
    LaunchedEffect(item.playerDataState.playerDataOrNull) {
        playerState.updatePlayerData(playerData = item.playerDataState.playerDataOrNull)
    }

    // Callback on player mute/unmute
    LaunchedEffect(playerState.isMuted()) {
        // Mute changes go up to Content's shared flag, which feeds every page, so muting one
        // player also mutes the next page shown.
        onItemPlayerMuteChanged(playerState.isMuted())
    }

    LaunchedEffect(playerState.snapshot) {
        // Clearing the snapshot after forwarding it stops the same capture from being reported
        // again; the rerun caused by the null does nothing.
        playerState.snapshot?.let {
            onCaptureSnapshot(it)
            playerState.updateSnapshot(null)
        }
    }

    // The selected page reports the end of its playback once.
    LaunchedEffect(playerState.isPlayEnd, isSelectedPage) {
        // The effect reruns when either key changes, and reports only while this page is selected
        // and its playback has ended.
        if (isSelectedPage && playerState.isPlayEnd) {
            onItemEnd()
        }
    }

    // Callback when OSD visibility changed
    LaunchedEffect(osdState.isVisible) {
        // Feeds Content's shared OSD flag, which in turn drives TopOSD and every page's OSD state.
        onItemOSDVisibilityChanged(osdState.isVisible)
    }

    LaunchedEffect(videoLoadStatus, isSelectedPage) {
        // Only the selected page reports, so Content's load status always belongs to the page on
        // screen.
        if (isSelectedPage) {
            onDetectVideoLoadStatus(videoLoadStatus)
        }
    }

    LaunchedEffect(beeCamPlayerAction) {
        // Unselected pages ignore actions, so a command reaches only the page on screen.
        if (isSelectedPage.not()) {
            return@LaunchedEffect
        }
        when (beeCamPlayerAction) {
            is BeeCamPlayerAction.None -> return@LaunchedEffect
            else -> {
                // After executing, the callback resets the action to None; otherwise a second
                // identical action would leave the key unchanged and this effect would not rerun.
                playerState.executeAction(beeCamPlayerAction)
                onBeeCamPlayerActionExecuted()
            }
        }
    }

    // Callback on auto-hide OSD enable/disable
    LaunchedEffect(isAutoHideOSDEnable) {
        // Auto-hide is off while the more popup is open, because Content passes
        // !moreMenuState.isVisible here.
        osdState.setAutoHideEnable(isAutoHideOSDEnable)
    }

    // Release this page's player from the pool when the item leaves the composition
    DisposableEffect(pool) {
        onDispose {
            // The page index captured at composition is handed back to the shared pool.
            pool.recycle(page)
        }
    }

    LaunchedEffect(playerState, isSelectedPage) {
        if (!isSelectedPage) {
            return@LaunchedEffect
        }
        // Publishes this page's player state to Content while it is selected, replacing the state
        // held before.
        onCurrentPlayerStateChanged(playerState)
    }
}

// Full-screen overlay shown once the player has caught up with the events. It
// offers a replay-all action, an exit action, and dismisses on a tap anywhere
// on the overlay or on the close button.
@Composable
internal fun CaughtUpDialog(
    onReplayAllClick: () -> Unit,
    onExitClick: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Translucent black scrim below the top system bar; the clickable has no indication and its
    // own interaction source, so a tap on empty space dismisses without a ripple while the buttons
    // handle their own taps.
    Surface(
        color = Color.Black.copy(alpha = 0.75f),
        modifier = Modifier
            .fillMaxSize()
            .windowInsetsPadding(WindowInsets.systemBars.only(WindowInsetsSides.Top))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onDismiss
            )
    ) {
        Box(
            Modifier
                .fillMaxSize()
                .padding(12.dp)
        ) {
            // The close button at the top start only dismisses.
            IconButton(
                onClick = onDismiss
            ) {
                Icon(imageVector = Icons.Filled.Close, contentDescription = null)
            }
            Column(
                Modifier
                    .fillMaxSize()
                    .padding(12.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Title and description sit centred above the Done button, which calls
                // onExitClick, and the replay-all text button, which calls onReplayAllClick.
                Text(
                    text = stringResource(R.string.event_player_caught_up_dialog_title),
                    color = MaterialTheme.colorScheme.inverseOnSurface,
                    style = MaterialTheme.typography.titleLarge
                )
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = stringResource(R.string.event_player_catch_up_desc),
                    color = MaterialTheme.colorScheme.inverseOnSurface,
                    style = MaterialTheme.typography.bodyMedium
                )
                Spacer(modifier = Modifier.height(24.dp))
                // Show "Done"
                Button(
                    onClick = onExitClick,
                    modifier = Modifier.widthIn(min = 120.dp),
                    shape = RoundedCornerShape(100.dp)
                ) {
                    Text(text = stringResource(id = R.string.done))
                }
                // Show "Replay"
                TextButton(
                    onClick = onReplayAllClick
                ) {
                    Text(text = stringResource(id = R.string.event_player_replay_all))
                }
            }
        }
    }
}

/**
 * Full-size error panel with an icon and message on the player background colour, which calls
 * onDisplayThreeSecs after three seconds. The default text is the missing-recording message.
 */
@Composable
internal fun VideoError(
    modifier: Modifier = Modifier,
    text: String = stringResource(R.string.event_recording_not_exist),
    onDisplayThreeSecs: () -> Unit
) {
    Column(
        modifier
            .fillMaxSize()
            .background(BeeCamTheme.beeCameraColors.generalPlayerBackground),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Weights 0.4 and 0.6 split the free height so the icon and text sit above the vertical
        // centre.
        Spacer(modifier = modifier.weight(0.4f))
        Image(
            painter = painterResource(R.drawable.bc_ic_empty_error),
            contentDescription = null,
            modifier = Modifier.size(120.dp),
            colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onSurfaceVariant)
        )
        Text(
            text,
            modifier = Modifier.padding(horizontal = 24.dp, vertical = 16.dp),
            color = MaterialTheme.colorScheme.inverseOnSurface,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium
        )
        Spacer(modifier = modifier.weight(0.6f))
    }
    // Notify the caller once the error has been displayed for three seconds.
    LaunchedEffect(Unit) {
        // Keyed on Unit, the timer starts once per entry into composition; a changed text does not
        // restart it, and leaving composition before three seconds cancels the callback.
        withContext(Dispatchers.Default) {
            delay(3_000L)
            onDisplayThreeSecs()
        }
    }
}

/**
 * Requests the opposite of the current orientation: landscape becomes portrait, and portrait or
 * any other value becomes landscape.
 */
private fun rotateScreen(context: Context, configuration: Configuration) {
    // Nothing happens when the context is not an Activity.
    val activity = if (context is Activity) context else null
    activity?.apply {
        // Toggle between portrait and landscape
        requestedOrientation = if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }
}

/**
 * Setting SCREEN_ORIENTATION_UNSPECIFIED on dispose lets the system pick the orientation again, so
 * a rotation forced by rotateScreen does not outlive the pager; the context used is the one from
 * the first composition.
 */
@Composable
private fun detectToRecoverOrientation(context: Context) {
    // Restore the orientation when this leaves composition
    DisposableEffect(Unit) {
        onDispose {
            val activity = context as? Activity
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }
}

/**
 * Builds the zoomable modifier for the player: content sized from screen width and video ratio, a
 * single tap toggles the OSD, and a double tap seeks ten seconds through
 * checkToFastRewindOrForward.
 */
@Composable
private fun playerZoomable(
    modifier: Modifier,
    enabled: Boolean,
    shouldResetZoomState: Boolean,
    playerState: BeeCamPlayerState,
    osdState: EventPlayerOSDState,
    seekBarState: BeeCamSeekBarState
): Modifier {
    val context = LocalContext.current
    val windowWidth = context.resources.displayMetrics.widthPixels

    // Content height follows the video ratio at full screen width, e.g. width 1080 and ratio 16/9
    // give 1080 by 607.5; recomputed when the width or ratio changes.
    val size = remember(windowWidth, playerState.getVideoRatio()) {
        val width = windowWidth.toFloat()
        val height = windowWidth / playerState.getVideoRatio()
        Size(width = width, height = height)
    }
    val zoomState = rememberZoomState(contentSize = size)

    // The zoomable callbacks can outlive this composition pass, so they read the newest player,
    // OSD and seek-bar states through these.
    val latestPlayerState by rememberUpdatedState(playerState)
    val latestOSDState by rememberUpdatedState(osdState)
    val latestSeekBarState by rememberUpdatedState(seekBarState)

    LaunchedEffect(shouldResetZoomState) {
        if (!shouldResetZoomState) {
            zoomState.reset()
        }
    }

    // A double-tap seek first updates the seek bar, then puts the OSD into its wait for the
    // correct progress time, and only then gives the player the manual seek target.
    return modifier
        .zoomable(
            zoomState,
            enabled,
            onTap = {
                latestOSDState.setVisibility(!latestOSDState.isVisible)
            },
            onDoubleTap = { offset ->
                checkToFastRewindOrForward(
                    playerState = latestPlayerState,
                    seekBarState = latestSeekBarState,
                    osdState = latestOSDState,
                    offset = offset,
                    windowWidth = windowWidth,
                    onChangeManualSeekTimeDuration = {
                        latestSeekBarState.setSeekTimeDuration(it)
                        latestOSDState.waitToPlayCorrectProgressTime()
                        latestPlayerState.updateManualSeekTimeDuration(it)
                    }
                )
            }
        )
}

@Composable
private fun getMorePopupOffset(
    itemBoxCoordinates: LayoutCoordinates?
): IntOffset {
    val itemPositionOffset = itemBoxCoordinates?.positionInParent() ?: Offset.Zero
    val itemSize = itemBoxCoordinates?.size ?: IntSize.Zero
    val statusBarHeight = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()
    val density = LocalDensity.current
    val paddingRight = -toPx(16.dp).toInt()
    return IntOffset(
        x = paddingRight,
        y = itemPositionOffset.y.toInt() +
                toPx(statusBarHeight).toInt() +
                itemSize.height +
                toPx(4.dp).toInt()
    )
}

/**
 * Ten-second seek chosen by which half of the window width the double tap landed in; it does
 * nothing while the seek bar is disabled, and sets the OSD rewinding or forwarding flag before
 * reporting the new position.
 */
private fun checkToFastRewindOrForward(
    playerState: BeeCamPlayerState,
    seekBarState: BeeCamSeekBarState,
    osdState: EventPlayerOSDState,
    offset: Offset,
    windowWidth: Int,
    onChangeManualSeekTimeDuration: (Long) -> Unit,
) {
    if (!seekBarState.isEnable) {
        return
    }

    // Example: width 1080 puts the split at 540; progress 4,000 rewinds to -6,000, clamped to 0;
    // progress 55,000 with duration 60,000 forwards to 65,000, clamped to 60,000.
    val newProgressTimeDuration = if (offset.x < windowWidth / 2) {
        // tap on left half screen, rewind 10 seconds
        osdState.setRewinding(true)
        (playerState.getProgressTimeDuration() - 10_000)
            .coerceAtLeast(0)
    } else {
        // tap on right half screen, fast forward 10 seconds
        osdState.setForwarding(true)
        (playerState.getProgressTimeDuration() + 10_000)
            .coerceAtMost(playerState.getVideosDuration())
    }
    onChangeManualSeekTimeDuration(newProgressTimeDuration)
}

/**
 * Adds FLAG_KEEP_SCREEN_ON when entering composition and clears it on leaving; if the context is
 * not an Activity the window is null and nothing happens.
 */
@Composable
private fun keepScreenOnDuringComposition() {
    val context = LocalContext.current
    val window = (context as? Activity)?.window
    DisposableEffect(Unit) {
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        onDispose {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }
}

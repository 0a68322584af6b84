package com.zalvono.bee.cam.ui.eventplayer

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.zalvono.bee.cam.ui.component.beecamplayer.BeeCamPlayerAction
import com.zalvono.bee.cam.ui.component.beecamplayer.BeeCamPlayerState
import com.zalvono.bee.cam.ui.component.pager.pagerGap
import com.zalvono.bee.cam.ui.extension.isLastPage
import com.zalvono.bee.cam.ui.extension.toPx
import com.zalvono.bee.cam.ui.sideeffect.detectPageIndex
import com.zalvono.bee.cam.ui.sideeffect.detectPagerInitialPage
import kotlinx.coroutines.launch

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
    // Page-scroll animations are tied to this composition and are cancelled when it leaves.
    val coroutineScope = rememberCoroutineScope()
    val configuration = LocalConfiguration.current
    val context = LocalContext.current

    // Pages are keyed by item key so a page keeps its state when items shift. Compose lazy layouts
    // require these keys to be unique.
    HorizontalPager(
        state = pagerState,
        modifier = Modifier.fillMaxSize(),
        key = { index -> state.items[index].key },
    ) { page ->
        val isLastPage = pagerState.isLastPage()
        // Callbacks report the page index, not the item key, so indices refer to the items list as
        // it stood when the page was composed.
        EventItem(
            modifier = Modifier
                .pagerGap(
                    page = page,
                    pagerState = pagerState,
                    gap = 8.dp.toPx(),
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
                        // Ending the last item only shows the caught-up dialog when the state
                        // allows it. Otherwise nothing happens.
                        caughtUpDialogVisibleState.value = true
                } else {
                    if (isAutoPageNextEnable) {
                        // Scrolls from the pager's current page when the callback runs, not from
                        // the page that ended. isLastPage was captured when this page was
                        // composed.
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
                    // Unlike onItemEnd, this checks isLastPage() when the swipe happens, so a page
                    // composed before more items arrived can still advance.
                    coroutineScope.launch { pagerState.animateScrollToPage(pagerState.currentPage + 1) }
                }
            },
            onDetectVideoLoadStatus = onDetectVideoLoadStatus,
            onBeeCamPlayerActionExecuted = onBeeCamPlayerActionExecuted,
        )
    }
    detectPageIndex(
        pagerState = pagerState,
        onPageIndexChanged = onPageIndexChanged,
    )
    // The pager's start page comes from state.currentPage rather than the PagerState's own initial
    // page.
    detectPagerInitialPage(
        pagerState = pagerState,
        currentPage = state.currentPage,
    )
    detectToRecoverOrientation(context)
}

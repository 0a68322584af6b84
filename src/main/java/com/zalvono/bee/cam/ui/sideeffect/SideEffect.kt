/*
 * Composable helpers that turn Compose state changes into one-off side effects for lazy grids,
 * pagers and navigation entries. Each keys a LaunchedEffect on a value, so its coroutine restarts
 * only when that value changes. It then calls back or scrolls.
 */
package com.zalvono.bee.cam.ui.sideeffect

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshotFlow
import androidx.navigation.NavBackStackEntry
import com.zalvono.bee.cam.ui.event.model.ScrollTarget
import com.zalvono.bee.cam.ui.eventlist.EventListUiState
import com.zalvono.bee.cam.ui.extension.isAtBottom
import kotlinx.coroutines.flow.distinctUntilChanged

@Composable
fun detectLazyVerticalGridScrollToBottom(
    state: LazyGridState,
    onScrollToBottom: () -> Unit,
) {
    val isAtBottom = state.isAtBottom()
    // Keyed on isAtBottom so the callback fires once per arrival at the bottom, not on every
    // recomposition while there.
    LaunchedEffect(isAtBottom) {
        if (isAtBottom) onScrollToBottom()
    }
}

@Composable
fun scrolledToBottomWhenLoadingMore(
    isLoadingMore: Boolean,
    state: LazyGridState,
) {
    LaunchedEffect(isLoadingMore) {
        snapshotFlow { isLoadingMore }
            .distinctUntilChanged()
            .collect {
                // Runs whenever the effect restarts with isLoadingMore true, jumping to the last
                // index the grid currently reports.
                if (it) state.scrollToItem(
                    state.layoutInfo.totalItemsCount - 1
                )
            }
    }
}

@Composable
fun detectPageIndex(
    pagerState: PagerState,
    onPageSelected: (Int) -> Unit,
) {
    // settledPage changes only once a swipe settles, so pages passed mid-scroll are not reported.
    LaunchedEffect(pagerState.settledPage) {
        onPageSelected(pagerState.settledPage)
    }
}

@Composable
fun detectPagerInitialPage(
    pagerState: PagerState,
    initialPage: Int,
) {
    LaunchedEffect(initialPage) {
        // Runs on first composition and whenever initialPage changes, not after user swipes.
        pagerState.scrollToPage(initialPage)
    }
}

@Composable
fun detectToScrollTarget(
    state: LazyGridState,
    target: ScrollTarget?,
    onScrollTargetHandled: () -> Unit,
) {
    LaunchedEffect(target) {
        if (target == null) return@LaunchedEffect

        val layoutInfo = state.layoutInfo
        // Row height comes from the first visible event item; if none is visible, the target stays
        // unhandled and no callback runs.
        val firstEvent =
            layoutInfo.visibleItemsInfo.firstOrNull { it.contentType == EventListUiState.Item.Event::class.java.name }
                ?: return@LaunchedEffect
        // Center the target item in the viewport
        val screenHeight = (layoutInfo.viewportEndOffset - layoutInfo.viewportStartOffset) / 2
        val itemHeight = firstEvent.size.height
        // Example: viewport 1000 px gives half 500 and item height 200 gives offset -(500 - 100) =
        // -400, centering the item.
        state.animateScrollToItem(target.index, scrollOffset = -(screenHeight - itemHeight / 2))
        // Runs only after the animation finishes, so the caller can then clear the target.
        onScrollTargetHandled()
    }
}


@Composable
fun ObserveInitialVisit(
    entry: NavBackStackEntry?,
    route: String,
    onInitialVisit: () -> Unit,
) {
    // A null entry passes this check but returns at the next line.
    if (entry?.destination?.route == route) return

    val savedStateHandle = entry?.savedStateHandle ?: return
    val hasEntered by savedStateHandle.getStateFlow("hasVisited", false).collectAsState()
    // Only the first visit of this entry triggers onInitialVisit; the flag is kept in its saved state
    LaunchedEffect(hasEntered) {
        if (!hasEntered) {
            onInitialVisit()
            savedStateHandle["hasVisited"] = true
        }
    }
}

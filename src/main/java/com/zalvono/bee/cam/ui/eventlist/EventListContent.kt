/*
 * Binds the event list screen's callbacks to the fragment and its two view models. List loading,
 * scrolling, filtering and deletion go to the list view model, and favouriting goes to the event
 * view model. Opening, sharing and downloading run as suspend calls on the fragment, each started
 * in the given scope. Back is forwarded to the host activity's back dispatcher and does nothing
 * while the fragment has no activity.
 */
package com.zalvono.bee.cam.ui.eventlist

import androidx.compose.runtime.Composable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The event list screen of [fragment], its actions bound to the fragment and its view models.
 */
@Composable
internal fun EventListContent(fragment: EventListFragment, scope: CoroutineScope, uiState: EventListUiState) {
    // Read once per composition, so the method references below are bound to this instance.
    val viewModel = fragment.viewModel
    EventListScreen(
        uiState = uiState,
        onBackClick = { fragment.activity?.onBackPressedDispatcher?.onBackPressed() },
        onPullRefresh = viewModel::refresh,
        onScrollToBottom = viewModel::loadMore,
        onScrollTargetHandled = viewModel::clearScrollTarget,
        onEventItemClick = { id, type -> scope.launch { fragment.openEvent(id, type) } },
        onEventItemFavoriteClick = fragment.eventViewModel::favoriteEvent,
        onEventItemUnFavoriteClick = fragment::unFavoriteEvent,
        onEventItemShareClick = { id, type -> scope.launch { fragment.shareEvent(id, type) } },
        onEventItemDownloadClick = { id, type -> scope.launch { fragment.downloadEvent(id, type) } },
        onDeleteEventConfirmDialogConfirmClick = viewModel::deleteEvent,
        onCameraFilterApply = viewModel::filterByCameras,
        onDateFilterApply = viewModel::filterByDate,
        onTypeFilterApply = viewModel::filterByType,
        onClearFilterClick = viewModel::clearAllFilters,
    )
}

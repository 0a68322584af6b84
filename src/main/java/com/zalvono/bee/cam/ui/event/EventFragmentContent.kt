/*
 * Compose UI of the Event tab. EventFragmentContent wires the fragment and its view model into the
 * screen's callbacks: refresh, favorite and delete go to the view model, while unfavorite and
 * opening full lists go to the fragment. Content draws the screen from EventUiState, a message
 * when there are no events, otherwise a row of quick-view cards followed by the all-events and
 * collection sections. A delete click first opens a confirmation dialog, and a ScrollToTop action
 * from the shared flow scrolls back to the first item.
 */
package com.zalvono.bee.cam.ui.event

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.dialog.DeleteEventConfirmDialog
import com.zalvono.bee.cam.ui.component.dialog.LoadingDialog
import com.zalvono.bee.cam.ui.component.dialog.rememberDeleteEventConfirmDialogState
import com.zalvono.bee.cam.ui.component.event.EventCard
import com.zalvono.bee.cam.ui.event.model.Event
import com.zalvono.bee.cam.ui.event.model.EventUiAction
import com.zalvono.bee.cam.ui.event.model.QuickView
import com.zalvono.bee.cam.ui.eventlist.model.LoadConditions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharedFlow

/**
 * The Event tab of [fragment]: its screen bound to the fragment and its view model.
 */
@Composable
internal fun EventFragmentContent(
    uiAction: SharedFlow<EventUiAction>,
    fragment: EventFragment,
    scope: CoroutineScope,
    uiState: EventUiState,
    onAllEventClick: (eventId: Long, eventType: Event.Type) -> Unit,
    onCollectionEventClick: (eventId: Long, eventType: Event.Type) -> Unit,
    onShareEvent: (eventId: Long, eventType: Event.Type) -> Unit,
    onDownloadEvent: (eventId: Long, eventType: Event.Type) -> Unit,
) {
    val viewModel = fragment.viewModel
    // Resolved during composition because the click lambda below runs outside it, where
    // stringResource cannot be called.
    val collectionTitle = stringResource(R.string.event_collection_section_title)
    // EventScreenContent returns a function that is then called with the Scaffold's padding.
    Scaffold { padding ->
        EventScreenContent(
            uiState = uiState,
            uiAction = uiAction,
            onPullRefresh = viewModel::reload,
            onEventItemClick = onAllEventClick,
            onCollectionEventItemClick = onCollectionEventClick,
            onEventItemFavoriteClick = viewModel::favoriteEvent,
            onEventItemUnFavoriteClick = fragment::unFavoriteEvent,
            onEventItemShareClick = onShareEvent,
            onEventItemDownloadClick = onDownloadEvent,
            onDeleteEventConfirmDialogConfirmClick = viewModel::deleteEvent,
            onOpenAllEventsClick = { fragment.openEventList() },
            onOpenCollectionEventClick = {
                fragment.openEventList(collectionTitle, LoadConditions.DEFAULT.copy(isLocked = true))
            },
            onOpenQuickViewEventClick = { quickView ->
                // Opening a quick view clears its new-event badge.
                viewModel.setQuickViewEventViewed(quickView.type)
                fragment.openEventList(null, LoadConditions.DEFAULT.copy(type = quickView.type))
            },
        )(padding)
    }
}

/**
 * Quick-view cards, then the latest events and the collection, each in a row that opens its full
 * list. Pull to refresh; deleting asks first.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun Content(
    modifier: Modifier,
    uiState: EventUiState,
    uiAction: SharedFlow<EventUiAction>,
    onPullRefresh: () -> Unit,
    onEventItemClick: (eventId: Long, eventType: Event.Type) -> Unit,
    onCollectionEventItemClick: (eventId: Long, eventType: Event.Type) -> Unit,
    onEventItemFavoriteClick: (eventId: Long, eventType: Event.Type) -> Unit,
    onEventItemUnFavoriteClick: (eventId: Long, eventType: Event.Type) -> Unit,
    onEventItemShareClick: (eventId: Long, eventType: Event.Type) -> Unit,
    onEventItemDownloadClick: (eventId: Long, eventType: Event.Type) -> Unit,
    onDeleteEventConfirmDialogConfirmClick: (eventId: Long, eventType: Event.Type) -> Unit,
    onOpenAllEventsClick: () -> Unit,
    onOpenCollectionEventClick: () -> Unit,
    onOpenQuickViewEventClick: (quickView: QuickView) -> Unit,
) {
    // Remembered so the scroll position survives recomposition and the ScrollToTop collector below
    // can move it.
    val listState = rememberLazyListState()
    // A delete click only shows this dialog with the event's id and type; the delete callback runs
    // on confirmation.
    val deleteDialogState = rememberDeleteEventConfirmDialogState()
    // The indicator follows uiState.isRefreshing, and a completed pull calls onPullRefresh.
    val pullRefreshState = rememberPullRefreshState(uiState.isRefreshing, onPullRefresh)
    // isRefreshEnable turns the pull gesture off without removing the indicator drawn below.
    Box(modifier = modifier.fillMaxSize().pullRefresh(pullRefreshState, uiState.isRefreshEnable)) {
        LazyColumn(modifier = Modifier.fillMaxSize(), state = listState) {
            // Both states fill the same list, so listState keeps one scroll position when the
            // state switches.
            when (uiState) {
                is EventUiState.NoEvent -> item {
                    Text(
                        text = uiState.message,
                        modifier = Modifier.fillMaxWidth().padding(32.dp),
                        style = MaterialTheme.typography.bodyLarge,
                    )
                }

                is EventUiState.EventOverview -> {
                    // The quick-view cards are the first list item, the one ScrollToTop returns
                    // to.
                    item {
                        LazyRow(contentPadding = PaddingValues(16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // Items have no keys, so any remembered state of a card follows its
                            // position.
                            items(uiState.quickViewCardList.size) { index ->
                                QuickViewCardItem(uiState.quickViewCardList[index], onOpenQuickViewEventClick)
                            }
                        }
                    }
                    // Both sections share one layout; each pairs a title resource with its events
                    // and the callback that opens its full list.
                    listOf(
                        Triple(R.string.event_all_section_title, uiState.all, onOpenAllEventsClick),
                        Triple(R.string.event_collection_section_title, uiState.collection, onOpenCollectionEventClick),
                    ).forEach { (title, events, onOpen) ->
                        item { SectionHeader(stringResource(title), onOpen) }
                        item {
                            // The section is told apart by reference identity with uiState.all,
                            // which chooses the card click callback; the other callbacks are
                            // shared, and delete only opens the confirmation dialog.
                            val row = EventRowItem(
                                events, uiState.refreshTrigger,
                                if (events === uiState.all) onEventItemClick else onCollectionEventItemClick,
                                onEventItemFavoriteClick, onEventItemUnFavoriteClick, onEventItemShareClick,
                                onEventItemDownloadClick, { id, type -> deleteDialogState.show(id, type) },
                            )
                            LazyRow(contentPadding = PaddingValues(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                // Keying by each event's key keeps a card's state with its event
                                // when events are added or removed ahead of it.
                                items(events.size, key = { events[it].key }) { row(this, it) }
                            }
                        }
                    }
                }
            }
        }
        // Drawn after the list inside the Box, so it sits over the list at the top center.
        PullRefreshIndicator(uiState.isRefreshing, pullRefreshState, Modifier.align(Alignment.TopCenter))
    }
    // onDismiss does nothing, so the dialog stays until the state stops asking for it.
    if (uiState.showProcessingDialog) {
        LoadingDialog(uiState.processingText, onDismiss = {})
    }
    DeleteEventConfirmDialog(state = deleteDialogState, onConfirm = onDeleteEventConfirmDialogConfirmClick)
    // Keyed on the flow, so collection starts once and restarts only when a different flow is
    // passed; actions other than ScrollToTop are ignored here.
    LaunchedEffect(uiAction) {
        uiAction.collect { if (it is EventUiAction.ScrollToTop) listState.animateScrollToItem(0) }
    }
}

@Composable
private fun SectionHeader(title: String, onOpen: () -> Unit) {
    // The title takes all free width, pushing the see-all button to the end.
    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(text = title, modifier = Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
        TextButton(onClick = onOpen) { Text(text = stringResource(R.string.event_see_all)) }
    }
}

@Composable
private fun QuickViewCardItem(card: EventUiState.QuickViewCard, onClick: (QuickView) -> Unit) {
    // The card's type is mapped to Event.Type by enum name, so valueOf throws
    // IllegalArgumentException if that name does not exist in Event.Type.
    Column(
        modifier = Modifier
            .width(72.dp)
            .clickable { onClick(QuickView(Event.Type.valueOf(card.type.name))) },
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The unviewed icon shows until the card's isViewed turns true.
        Image(
            painter = painterResource(if (card.isViewed) card.viewedIconRes else card.unviewedIconRes),
            contentDescription = null,
            modifier = Modifier.size(32.dp),
        )
        Text(text = stringResource(card.titleRes), style = MaterialTheme.typography.labelMedium)
    }
}

/**
 * One event of a row, shown as an [EventCard].
 */
@Composable
internal fun EventItem(
    modifier: Modifier,
    reloadImageTrigger: Long,
    event: EventUiState.Event,
    isScrollTarget: Boolean,
    onEventItemClick: (eventId: Long, eventType: Event.Type) -> Unit,
    onEventItemFavoriteClick: (eventId: Long, eventType: Event.Type) -> Unit,
    onEventItemUnFavoriteClick: (eventId: Long, eventType: Event.Type) -> Unit,
    onEventItemShareClick: (eventId: Long, eventType: Event.Type) -> Unit,
    onEventItemDownloadClick: (eventId: Long, eventType: Event.Type) -> Unit,
    onEventItemDeleteClick: (eventId: Long, eventType: Event.Type) -> Unit,
) {
    // Fixed width keeps the cards of a horizontal row the same size.
    Box(modifier = modifier.width(240.dp)) {
        // Delete is offered only when the event's isMorePopupDeleteItemVisible is set, and each
        // change of reloadImageTrigger is handed to the card.
        EventCard(
            reloadImageTrigger = reloadImageTrigger,
            eventId = event.eventId,
            eventType = event.type,
            thumbnailUrl = event.thumbnailUrl,
            isRecIconVisible = event.isRecIconVisible,
            shouldShowDate = true,
            eventDurationString = event.eventDurationString,
            eventDateString = event.eventDateString,
            eventTimeString = event.eventTimeString,
            isFavored = event.isFavored,
            isScrollTarget = isScrollTarget,
            canDelete = event.isMorePopupDeleteItemVisible,
            onClick = onEventItemClick,
            onFavoriteClick = onEventItemFavoriteClick,
            onUnFavoriteClick = onEventItemUnFavoriteClick,
            onShareClick = onEventItemShareClick,
            onDownloadClick = onEventItemDownloadClick,
            onDeleteClick = onEventItemDeleteClick,
        )
    }
}

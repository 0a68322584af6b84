/*
 * Builds the event list screen: a top bar, a row of filter chips with three filter bottom sheets,
 * and a body whose content depends on the current EventListUiState variant. Data flows one way:
 * the caller supplies the ui state, these composables render it, and every user action leaves
 * through a callback without changing state here. The only state kept locally is UI-only: the
 * delete dialog's pending event, the open/closed flags of the filter sheets, and the draft
 * selection inside the type sheet until Apply. When the state is an event list, the body is a
 * fixed-column lazy grid with a sticky header per date group, and side effects for
 * scroll-to-bottom, loading-more and scroll targets share that grid's LazyGridState.
 */
package com.zalvono.bee.cam.ui.eventlist

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.bottomsheet.BottomSheetTitle
import com.zalvono.bee.cam.ui.component.bottomsheet.MultiOption
import com.zalvono.bee.cam.ui.component.bottomsheet.SingleOption
import com.zalvono.bee.cam.ui.component.bottomsheet.TriStateMultiOption
import com.zalvono.bee.cam.ui.component.bottomsheet.BottomActionButtons
import com.zalvono.bee.cam.ui.component.click.singleTouchOnly
import com.zalvono.bee.cam.ui.component.dialog.DeleteEventConfirmDialog
import com.zalvono.bee.cam.ui.component.dialog.rememberDeleteEventConfirmDialogState
import com.zalvono.bee.cam.ui.component.dialog.LoadingDialog
import com.zalvono.bee.cam.ui.component.event.EventCard
import com.zalvono.bee.cam.ui.component.filters.CameraFilterBottomSheet
import com.zalvono.bee.cam.ui.component.filters.DateFilterBottomSheet
import com.zalvono.bee.cam.ui.component.filters.model.CameraFilterSheetState
import com.zalvono.bee.cam.ui.component.filters.model.DateFilterSheetState
import com.zalvono.bee.cam.ui.component.filters.model.FilterState
import com.zalvono.bee.cam.ui.component.filters.model.SortOrder
import com.zalvono.bee.cam.ui.event.model.Event
import com.zalvono.bee.cam.ui.event.model.ScrollTarget
import com.zalvono.bee.cam.ui.component.filters.model.EventTypeFilterSheetState
import com.zalvono.bee.cam.ui.extension.isAtTop
import com.zalvono.bee.cam.ui.extension.toHtmlAnnotatedString
import com.zalvono.bee.cam.ui.sideeffect.detectLazyVerticalGridScrollToBottom
import com.zalvono.bee.cam.ui.sideeffect.detectToScrollTarget
import com.zalvono.bee.cam.ui.sideeffect.scrolledToBottomWhenLoadingMore

/**
 * Stateless entry point: it reads everything from uiState and reports every action through the
 * parameters. Delete is the one action not forwarded directly: an item's delete click only opens
 * the confirm dialog, and onDeleteEventConfirmDialogConfirmClick fires only when that dialog
 * confirms.
 */
@Composable
fun EventListScreen(
    uiState: EventListUiState,
    onBackClick: () -> Unit,
    onPullRefresh: () -> Unit,
    onScrollToBottom: () -> Unit,
    onScrollTargetHandled: () -> Unit,
    onEventItemClick: (eventId: Long, eventType: Event.Type) -> Unit,
    onEventItemFavoriteClick: (eventId: Long, eventType: Event.Type) -> Unit,
    onEventItemUnFavoriteClick: (eventId: Long, eventType: Event.Type) -> Unit,
    onEventItemShareClick: (eventId: Long, eventType: Event.Type) -> Unit,
    onEventItemDownloadClick: (eventId: Long, eventType: Event.Type) -> Unit,
    onDeleteEventConfirmDialogConfirmClick: (eventId: Long, eventType: Event.Type) -> Unit,
    onCameraFilterApply: (List<Int>?) -> Unit,
    onDateFilterApply: (LongRange?, SortOrder, Boolean) -> Unit,
    onTypeFilterApply: (Event.Type?, List<Event.Kind>?) -> Unit,
    onClearFilterClick: () -> Unit
) {
    // Remembered across recompositions, so the event id and type passed to show() stay available
    // until the dialog reports them back through onConfirm.
    val deleteEventDialogState = rememberDeleteEventConfirmDialogState()

    // contentWindowInsets is the union of system bars and the display cutout, so innerPadding
    // keeps the filter row and body clear of both; the top bar limits its own insets separately.
    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .singleTouchOnly(),
        topBar = { TopBar(uiState.title, onBackClick) },
        contentWindowInsets = WindowInsets.systemBars.union(WindowInsets.displayCutout)
    ) { innerPadding ->
        Column(
            modifier = Modifier.padding(innerPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The filter row sits above Content in the Column and outside the pull-refresh Box, so
            // it neither scrolls with the grid nor moves with the pull gesture.
            EventFilters(
                list = uiState.filterStates,
                cameraFilterSheetState = uiState.cameraFilterSheetState,
                dateFilterSheetState = uiState.dateFilterSheetState,
                typeFilterSheetState = uiState.typeFilterSheetState,
                onCameraFilterApply = onCameraFilterApply,
                onDateFilterApply = onDateFilterApply,
                onTypeFilterApply = onTypeFilterApply,
                onClearFilterClick = onClearFilterClick
            )

            // Content receives the whole ui state and picks what to draw from its variant; the
            // delete callback is swapped here for one that opens the confirm dialog.
            Content(
                modifier = Modifier,
                state = uiState,
                onPullRefresh = onPullRefresh,
                onScrollToBottom = onScrollToBottom,
                onScrollTargetHandled = onScrollTargetHandled,
                onEventItemClick = onEventItemClick,
                onEventItemFavoriteClick = onEventItemFavoriteClick,
                onEventItemUnFavoriteClick = onEventItemUnFavoriteClick,
                onEventItemShareClick = onEventItemShareClick,
                onEventItemDownloadClick = onEventItemDownloadClick,
                onEventItemDeleteClick = { eventId, eventType ->
                    deleteEventDialogState.show(
                        eventId,
                        eventType
                    )
                }
            )
        }

        // onDismiss does nothing, so dismiss requests are ignored here; the dialog goes away only
        // when a new ui state sets showProcessingDialog to false.
        if (uiState.showProcessingDialog) {
            LoadingDialog(
                reason = uiState.processingText,
                onDismiss = {}
            )
        }

        // Composed on every pass regardless of uiState; what it shows is driven by
        // deleteEventDialogState, which the delete click fills through show().
        DeleteEventConfirmDialog(
            state = deleteEventDialogState,
            onConfirm = { id, eventType ->
                onDeleteEventConfirmDialogConfirmClick(id, eventType)
            }
        )
    }
}

@Composable
private fun TopBar(
    text: String,
    onBackClick: () -> Unit
) {
    // The app bar takes only the horizontal and top sides of the system-bar plus cutout insets, so
    // it never pads itself for the bottom inset.
    TopAppBar(
        title = {
            Text(
                text = text,
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleLarge
            )
        },
        navigationIcon = {
            IconButton(onClick = onBackClick) {
                Icon(
                    painter = painterResource(id = R.drawable.bc_ic_back),
                    contentDescription = stringResource(R.string.back)
                )
            }
        },
        windowInsets = WindowInsets.systemBars.union(WindowInsets.displayCutout).only(
            WindowInsetsSides.Horizontal + WindowInsetsSides.Top
        )
    )
}

/**
 * Opts in to the material pull-refresh API. The pull-refresh modifier wraps every state variant,
 * so the gesture reaches the loading and empty screens too, gated only by isRefreshEnable().
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun Content(
    modifier: Modifier = Modifier,
    state: EventListUiState,
    onPullRefresh: () -> Unit,
    onScrollToBottom: () -> Unit,
    onScrollTargetHandled: () -> Unit,
    onEventItemClick: (eventId: Long, eventType: Event.Type) -> Unit,
    onEventItemFavoriteClick: (eventId: Long, eventType: Event.Type) -> Unit,
    onEventItemUnFavoriteClick: (eventId: Long, eventType: Event.Type) -> Unit,
    onEventItemShareClick: (eventId: Long, eventType: Event.Type) -> Unit,
    onEventItemDownloadClick: (eventId: Long, eventType: Event.Type) -> Unit,
    onEventItemDeleteClick: (eventId: Long, eventType: Event.Type) -> Unit
) {
    // refreshing mirrors state.isRefreshing on each recomposition; onPullRefresh runs when the
    // user releases the pull, and the indicator keeps spinning until the ui state reports
    // refreshing as false.
    val pullRefreshState = rememberPullRefreshState(
        refreshing = state.isRefreshing,
        onRefresh = onPullRefresh
    )

    // The Box centers its children, but the refresh indicator overrides that with its own
    // TopCenter alignment.
    Box(
        modifier = modifier
            .fillMaxSize()
            .pullRefresh(
                state = pullRefreshState,
                enabled = state.isRefreshEnable()
            ),
        contentAlignment = Alignment.Center
    ) {
        // Each branch gets the modifier passed into Content, not the Box's pull-refresh chain, so
        // the refresh modifier is applied only once, on the Box.
        when (state) {
            is EventListUiState.Loading -> {
                // Loading draws only a blank area in the background color; no spinner is shown in
                // the body for this state.
                LoadingContent(modifier = modifier)
            }

            is EventListUiState.NoEvent -> {
                // NoEvent supplies its own image resource and message, while NoSearchedEvent below
                // uses fixed resources.
                NoEventContent(
                    modifier = modifier,
                    painter = painterResource(state.emptyImageResId),
                    message = state.message
                )
            }

            is EventListUiState.Searching -> {
                SearchingContent(modifier = modifier)
            }

            is EventListUiState.NoSearchedEvent -> {
                NoSearchedEventContent(modifier = modifier)
            }

            is EventListUiState.EventList -> {
                // The LazyGridState comes from the ui state rather than being remembered here, so
                // scroll position belongs to whoever builds that state, and the grid and its side
                // effects all observe the same instance.
                EventListContent(
                    modifier = modifier,
                    state = state.listState,
                    map = state.items,
                    target = state.scrollTarget,
                    onScrollToBottom = onScrollToBottom,
                    onScrollTargetHandled = onScrollTargetHandled,
                    onEventItemClick = onEventItemClick,
                    onEventItemFavoriteClick = onEventItemFavoriteClick,
                    onEventItemUnFavoriteClick = onEventItemUnFavoriteClick,
                    onEventItemShareClick = onEventItemShareClick,
                    onEventItemDownloadClick = onEventItemDownloadClick,
                    onEventItemDeleteClick = onEventItemDeleteClick,
                )
            }
        }

        // Declared after the body, so Box draws it on top of whatever content the current state
        // shows.
        PullRefreshIndicator(
            refreshing = state.isRefreshing,
            state = pullRefreshState,
            modifier = Modifier.align(Alignment.TopCenter),
            contentColor = MaterialTheme.colorScheme.primary
        )
    }
}

/**
 * Background-colored placeholder filling the available space while the list loads.
 */
@Composable
private fun LoadingContent(
    modifier: Modifier
) {
    Spacer(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    )
}

/**
 * With verticalScroll, a drag on this empty screen goes through nested scrolling, which is what
 * the parent pullRefresh modifier reacts to, so refresh works even with nothing to scroll.
 */
@Composable
private fun NoEventContent(
    modifier: Modifier,
    painter: Painter,
    message: String
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 8.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.weight(1f))

        Image(
            painter = painter,
            contentDescription = null
        )

        Spacer(modifier = Modifier.height(16.dp))

        // The message goes through toHtmlAnnotatedString instead of being shown as plain text, so
        // markup in the string is turned into styling.
        Text(
            text = message.toHtmlAnnotatedString(),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyLarge,
            textAlign = TextAlign.Center
        )

        Spacer(modifier = Modifier.weight(1f))
    }
}

/**
 * Shown for the Searching state: a small spinner above a fixed text, scrollable for the same
 * pull-refresh reason as the empty screens.
 */
@Composable
private fun SearchingContent(
    modifier: Modifier
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.weight(1f))

        CircularProgressIndicator(
            modifier = Modifier.width(24.dp),
            color = MaterialTheme.colorScheme.primary
        )

        Spacer(modifier = Modifier.height(16.dp))

        Text(
            text = stringResource(R.string.searching_event),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge
        )

        Spacer(modifier = Modifier.weight(1f))
    }
}

/**
 * Shown for the NoSearchedEvent state with a fixed empty-events image and text instead of the
 * caller-supplied ones NoEventContent takes.
 */
@Composable
private fun NoSearchedEventContent(
    modifier: Modifier
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.weight(1f))

        Image(
            painter = painterResource(R.drawable.bc_ic_empty_events),
            contentDescription = null
        )

        Spacer(modifier = Modifier.height(16.dp))

        Text(
            text = stringResource(R.string.events_no_events),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge
        )

        Spacer(modifier = Modifier.weight(1f))
    }
}

/**
 * Renders the date groups in the map's iteration order, each as a sticky header followed by its
 * items. Lazy grids reject a key used twice, so header keys and item keys must be unique across
 * the whole grid, not just within a group. An event is highlighted when its eventId equals
 * target's id; a null target highlights nothing.
 */
@Composable
internal fun EventListContent(
    modifier: Modifier,
    state: LazyGridState,
    map: Map<EventListUiState.Item.DateHeader, List<EventListUiState.Item>>,
    target: ScrollTarget?,
    onScrollToBottom: () -> Unit,
    onScrollTargetHandled: () -> Unit,
    onEventItemClick: (eventId: Long, eventType: Event.Type) -> Unit,
    onEventItemFavoriteClick: (eventId: Long, eventType: Event.Type) -> Unit,
    onEventItemUnFavoriteClick: (eventId: Long, eventType: Event.Type) -> Unit,
    onEventItemShareClick: (eventId: Long, eventType: Event.Type) -> Unit,
    onEventItemDownloadClick: (eventId: Long, eventType: Event.Type) -> Unit,
    onEventItemDeleteClick: (eventId: Long, eventType: Event.Type) -> Unit
) {
    // The same count feeds GridCells.Fixed and the full-row spans below, so a DateHeader or
    // LoadingMore item always fills exactly one row.
    val columnCount = getColumnCount()

    // Only horizontal content padding and column spacing are set; vertical gaps between rows come
    // from the spacer at the bottom of each EventItem.
    LazyVerticalGrid(
        columns = GridCells.Fixed(columnCount),
        modifier = modifier.fillMaxSize(),
        state = state,
        contentPadding = PaddingValues(start = 16.dp, end = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Class-name content types let the grid reuse compositions only between items of the same
        // kind. A DateHeader inside the items list is drawn as a normal full-width row, not as a
        // sticky header.
        map.forEach { (dateHeader, items) ->
            stickyHeader(
                key = dateHeader.key,
                contentType = dateHeader::class.java.name
            ) {
                DateHeaderItem(
                    modifier = Modifier.fillMaxWidth(),
                    header = dateHeader
                )
            }

            // Header and LoadingMore items span the full row; events take one cell each. A group's
            // last-row spacing covers the items of the group's final row. Example: 6 events in 3 columns
            // gives indices 3 to 5 the 24 dp gap.
            items(
                count = items.size,
                key = { items[it].key },
                span = { index ->
                    when (items[index]) {
                        is EventListUiState.Item.DateHeader -> GridItemSpan(columnCount)
                        is EventListUiState.Item.Event -> GridItemSpan(1)
                        is EventListUiState.Item.LoadingMore -> GridItemSpan(columnCount)
                    }
                },
                contentType = { index -> items[index]::class.java.name }
            ) { index ->
                when (val item = items[index]) {
                    is EventListUiState.Item.DateHeader -> DateHeaderItem(header = item)

                    is EventListUiState.Item.Event -> EventItem(
                        event = item,
                        isHighlighted = target?.id == item.eventId,
                        // Items in the last row of a date group get a larger bottom gap
                        showLargeSpacer = index >= items.size - ((items.size - 1) % columnCount + 1),
                        onEventItemClick = onEventItemClick,
                        onEventItemFavoriteClick = onEventItemFavoriteClick,
                        onEventItemUnFavoriteClick = onEventItemUnFavoriteClick,
                        onEventItemShareClick = onEventItemShareClick,
                        onEventItemDownloadClick = onEventItemDownloadClick,
                        onEventItemDeleteClick = onEventItemDeleteClick
                    )

                    is EventListUiState.Item.LoadingMore -> LoadingMoreItem()
                }
            }
        }
    }

    // The three effects below run after the grid is declared and all read the same LazyGridState,
    // so each one sees the grid's current scroll position.
    detectLazyVerticalGridScrollToBottom(
        state = state,
        onScrollToBottom = onScrollToBottom
    )

    // True only when the very last item of the last group in iteration order is LoadingMore. For
    // example, groups A=[e1, e2] and B=[e3, LoadingMore] give true, while a LoadingMore at the end
    // of A alone gives false. An empty map gives null and so false.
    scrolledToBottomWhenLoadingMore(
        isLoadingMore = map.values.lastOrNull()?.lastOrNull() is EventListUiState.Item.LoadingMore,
        state = state
    )

    // target is also what EventItem uses for highlighting, and onScrollTargetHandled is passed
    // through so the caller hears when this effect has dealt with it.
    detectToScrollTarget(
        state = state,
        target = target,
        onScrollTargetHandled = onScrollTargetHandled
    )
}

/**
 * Used both as the sticky header and as an in-list row. The opaque background is applied before
 * the padding, so when the header is pinned, the rows scrolling under it are hidden across its
 * full padded height.
 */
@Composable
internal fun DateHeaderItem(
    modifier: Modifier = Modifier,
    header: EventListUiState.Item.DateHeader
) {
    Text(
        text = header.dateString,
        modifier = modifier
            .background(color = MaterialTheme.colorScheme.background)
            .padding(vertical = 8.dp),
        color = MaterialTheme.colorScheme.onSurface,
        style = MaterialTheme.typography.titleSmall
    )
}

/**
 * Passes the item's fields straight to EventCard, with a fixed reloadImageTrigger of 0 and
 * shouldShowDate off, since the date is shown by the group header. The delete entry's visibility
 * comes from isMorePopupDeleteItemVisible.
 */
@Composable
internal fun EventItem(
    modifier: Modifier = Modifier,
    event: EventListUiState.Item.Event,
    isHighlighted: Boolean,
    showLargeSpacer: Boolean,
    onEventItemClick: (eventId: Long, eventType: Event.Type) -> Unit,
    onEventItemFavoriteClick: (eventId: Long, eventType: Event.Type) -> Unit,
    onEventItemUnFavoriteClick: (eventId: Long, eventType: Event.Type) -> Unit,
    onEventItemShareClick: (eventId: Long, eventType: Event.Type) -> Unit,
    onEventItemDownloadClick: (eventId: Long, eventType: Event.Type) -> Unit,
    onEventItemDeleteClick: (eventId: Long, eventType: Event.Type) -> Unit
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        EventCard(
            reloadImageTrigger = 0L,
            eventId = event.eventId,
            eventType = event.type,
            thumbnailUrl = event.thumbnailUrl,
            isRecIconVisible = event.isRecIconVisible,
            shouldShowDate = false,
            eventDurationString = event.eventDurationString,
            eventDateString = event.eventDateString,
            eventTimeString = event.eventTimeString,
            isFavored = event.isFavored,
            canDelete = event.isMorePopupDeleteItemVisible,
            isScrollTarget = isHighlighted,
            onClick = onEventItemClick,
            onFavoriteClick = onEventItemFavoriteClick,
            onUnFavoriteClick = onEventItemUnFavoriteClick,
            onShareClick = onEventItemShareClick,
            onDownloadClick = onEventItemDownloadClick,
            onDeleteClick = onEventItemDeleteClick
        )

        // A 24 dp bottom gap marks the last row of a date group and an 8 dp gap separates other
        // rows; these spacers are the grid's only vertical spacing.
        if (showLargeSpacer) {
            Spacer(modifier = modifier.size(24.dp))
        } else {
            Spacer(modifier = modifier.size(8.dp))
        }
    }
}

/**
 * Full-row spinner with a 24 dp gap below, matching the gap after a group's last row.
 */
@Composable
internal fun LoadingMoreItem() {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(24.dp),
            strokeCap = StrokeCap.Round
        )

        Spacer(modifier = Modifier.size(24.dp))
    }
}

/**
 * screenWidthDp changes with rotation or a window resize, which recomposes this function and
 * recomputes the count through ColumnCount; at the same width, the remembered value is reused.
 */
@Composable
private fun getColumnCount(): Int {
    val currentScreenWidth = LocalConfiguration.current.screenWidthDp.dp

    return remember(currentScreenWidth) { ColumnCount.fromScreenWidth(currentScreenWidth) }
}

/**
 * The three sheet flags are shared with every EventFilterItem, which decides which one a chip
 * opens; each sheet clears only its own flag on dismiss, and applied values go straight to the
 * caller.
 */
@Composable
private fun EventFilters(
    list: List<FilterState>,
    cameraFilterSheetState: CameraFilterSheetState,
    dateFilterSheetState: DateFilterSheetState,
    typeFilterSheetState: EventTypeFilterSheetState,
    onCameraFilterApply: (List<Int>?) -> Unit,
    onDateFilterApply: (LongRange?, SortOrder, Boolean) -> Unit,
    onTypeFilterApply: (Event.Type?, List<Event.Kind>?) -> Unit,
    onClearFilterClick: () -> Unit
) {
    // Plain remember, so an open sheet is not restored after the activity is recreated or this row
    // leaves composition.
    val showCameraFilterSheet = remember { mutableStateOf(false) }
    val showDateFilterSheet = remember { mutableStateOf(false) }
    val showTypeFilterSheet = remember { mutableStateOf(false) }

    LazyRow(
        modifier = Modifier.padding(start = 8.dp, end = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // No key is given, so chips are tracked by position and a reordered filter list reuses
        // compositions by index.
        items(count = list.size) { index ->
            EventFilterItem(
                index, list, onClearFilterClick, showDateFilterSheet, showCameraFilterSheet, showTypeFilterSheet,
            )
        }
    }

    if (showCameraFilterSheet.value) {
        // Reset applies a null camera list through the same callback as Apply instead of using a
        // separate clear path.
        CameraFilterBottomSheet(
            state = cameraFilterSheetState,
            onApply = onCameraFilterApply,
            onReset = { onCameraFilterApply(null) },
            onDismiss = { showCameraFilterSheet.value = false }
        )
    }

    if (showDateFilterSheet.value) {
        // Reset sends a null range with false, but keeps the sheet's current sortOrder so clearing
        // the date does not also change the sort.
        DateFilterBottomSheet(
            state = dateFilterSheetState,
            onDismiss = { showDateFilterSheet.value = false },
            onApply = onDateFilterApply,
            onReset = {
                onDateFilterApply(
                    null,
                    dateFilterSheetState.sortOrder,
                    false
                )
            }
        )
    }

    if (showTypeFilterSheet.value) {
        // Reset passes null for both the type and the kinds, using the same apply callback.
        TypeBottomSheet(
            state = typeFilterSheetState,
            onDismiss = { showTypeFilterSheet.value = false },
            onApply = onTypeFilterApply,
            onReset = { onTypeFilterApply(null, null) }
        )
    }
}

/**
 * Works on a draft: the selection is edited in local state and reaches onApply only on Apply. Both
 * the initial snapshot and the draft are remembered from state.types at first composition, so
 * changes to state while the sheet is open do not reset the draft.
 */
@Composable
private fun TypeBottomSheet(
    state: EventTypeFilterSheetState,
    onApply: (Event.Type?, List<Event.Kind>?) -> Unit,
    onReset: () -> Unit = {},
    onDismiss: () -> Unit
) {
    val scrollState = rememberScrollState()
    val types = state.types
    // Snapshot used only to detect changes; selectedType below starts from the same lookup but is
    // the editable copy.
    val initialType = remember { types.firstOrNull { it.isSelected } }
    val initialKinds = remember { initialType?.selectedKinds?.toSet() ?: emptySet() }
    val selectedType = remember { mutableStateOf(types.firstOrNull { it.isSelected }) }
    // Starts as the selected type's kinds, or an empty set when no type is selected or it has no
    // kinds.
    val selectedKinds = remember { mutableStateOf(selectedType.value?.selectedKinds?.toSet() ?: setOf()) }

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    ) {
        // Recomputed from the draft type on each recomposition; null when no type is chosen or the
        // chosen type has no kinds list.
        val visibleKinds: List<Event.Kind>? = selectedType.value?.type?.kinds

        BottomSheetTitle(
            showCloseButton = true,
            title = stringResource(R.string.filter_event_type_dialog_title),
            subtitle = null,
            onDismiss = onDismiss
        )

        // The divider appears only after the options have scrolled away from the top, separating
        // them from the title.
        if (!scrollState.isAtTop()) {
            HorizontalDivider()
        }

        // weight(1f, fill = false) lets the scrolling options shrink so the action buttons stay
        // visible on short screens, without stretching when the list is short.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(scrollState)
                .weight(1f, fill = false),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.filter_event_detection_target_section_title),
                modifier = Modifier.padding(start = 16.dp, top = 10.dp, bottom = 10.dp),
                style = MaterialTheme.typography.labelLarge.copy(color = MaterialTheme.colorScheme.primary)
            )

            // Selecting a type replaces the kind selection with all of that type's kinds. For
            // example, a type with [DETECTED, INTRUSION] selects both, and a type with null kinds
            // clears the set. Selection is matched by equality with the draft entry.
            types.forEach {
                SingleOption(
                    name = it.name,
                    icon = painterResource(it.icon),
                    selected = selectedType.value == it,
                    onSelect = {
                        selectedKinds.value = it.type.kinds?.toSet() ?: emptySet()
                        selectedType.value = it
                    }
                )
            }

            // The behavior section appears only when the draft type has a non-empty kinds list.
            if (!visibleKinds.isNullOrEmpty()) {
                Spacer(Modifier.height(16.dp))
                HorizontalDivider()
                Spacer(Modifier.height(16.dp))
                Text(
                    text = stringResource(R.string.filter_event_behaviour_section_title),
                    modifier = Modifier.padding(start = 16.dp, top = 10.dp, bottom = 10.dp),
                    style = MaterialTheme.typography.labelLarge.copy(color = MaterialTheme.colorScheme.primary)
                )
                // Together these drive the tri-state box: all kinds selected means checked, none
                // means unchecked, anything else means indeterminate. For example, kinds
                // [DETECTED, INTRUSION, CROWDED] with only DETECTED selected gives indeterminate.
                val isAllSelected = visibleKinds.all { selectedKinds.value.contains(it) }
                val isNoneSelected = selectedKinds.value.isEmpty()
                // A tap clears every kind when all are selected and otherwise selects all of the
                // type's kinds, so an indeterminate box moves to checked.
                TriStateMultiOption(
                    name = stringResource(R.string.str_select_all),
                    checked = isAllSelected,
                    indeterminate = !isAllSelected && !isNoneSelected,
                    onCheckedChange = {
                        selectedType.value?.type?.kinds?.let { kinds ->
                            selectedKinds.value = if (isAllSelected) emptySet() else kinds.toSet()
                        }
                    }
                )
                // Each kind is mapped in a when expression, which must be exhaustive, so a new
                // Event.Kind constant needs a title here before this compiles.
                visibleKinds.forEach { kind ->
                    val title = when (kind) {
                        Event.Kind.DETECTED -> stringResource(R.string.detection)
                        Event.Kind.INTRUSION -> stringResource(R.string.intrusion)
                        Event.Kind.CROWDED -> stringResource(R.string.crowded)
                        Event.Kind.LOITERING -> stringResource(R.string.loitering)
                    }
                    val selected = selectedKinds.value.contains(kind)

                    // Toggling builds a new set with the kind added or removed and assigns it to
                    // the state, which triggers recomposition; the set is never changed in place.
                    MultiOption(
                        leadingSpace = 40.dp,
                        name = title,
                        checked = selected,
                        onCheckedChange = {
                            selectedKinds.value = if (selectedKinds.value.contains(kind)) {
                                selectedKinds.value - kind
                            } else {
                                selectedKinds.value + kind
                            }
                        }
                    )
                }
            }
        }

        // Apply needs a change and, when the type has kinds, at least one selected kind
        val isChanged = selectedType.value != initialType || selectedKinds.value != initialKinds
        // When the draft type has kinds, at least one must stay checked. For example, switching
        // from type X to type Y with kinds [A, B] selects both, so Apply is enabled; unchecking
        // both disables it again.
        val isValid = isChanged &&
            (visibleKinds == null || selectedKinds.value.isNotEmpty())
        // Reset is enabled whenever the draft has any type selected, even if nothing has changed
        // since the sheet opened.
        val isResetEnabled = selectedType.value != null

        // Apply sends the draft type and, only when that type has a kinds list, the selected kinds
        // as a list in set iteration order, with null otherwise; it then closes the sheet. onReset
        // is passed as is, without the onDismiss call that Apply makes here.
        BottomActionButtons(
            onApply = {
                onApply(
                    selectedType.value?.type,
                    selectedType.value?.type?.kinds?.let { selectedKinds.value.toList() }
                )
                onDismiss()
            },
            onReset = onReset,
            onDismiss = onDismiss,
            applyEnabled = isValid,
            resetEnabled = isResetEnabled
        )
    }
}

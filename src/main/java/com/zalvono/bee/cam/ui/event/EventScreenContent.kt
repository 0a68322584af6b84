/*
 * Adapts the event screen's Content composable so it can be called with just a PaddingValues. The
 * constructor captures the UI state, the shared flow of one-shot UI actions and every screen
 * callback. invoke turns the padding into a modifier and passes everything else to Content by
 * name, unchanged. The item callbacks take an event id and type. The open-all and open-collection
 * callbacks take nothing, and the quick-view callback takes a QuickView.
 */
package com.zalvono.bee.cam.ui.event

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.zalvono.bee.cam.ui.event.model.Event
import com.zalvono.bee.cam.ui.event.model.EventUiAction
import com.zalvono.bee.cam.ui.event.model.QuickView
import kotlinx.coroutines.flow.SharedFlow

/**
 * The state is fixed when the object is built, so showing a different state requires a new
 * instance.
 */
internal class EventScreenContent(
    private val uiState: EventUiState,
    private val uiAction: SharedFlow<EventUiAction>,
    private val onPullRefresh: () -> Unit,
    private val onEventItemClick: (eventId: Long, eventType: Event.Type) -> Unit,
    private val onCollectionEventItemClick: (eventId: Long, eventType: Event.Type) -> Unit,
    private val onEventItemFavoriteClick: (eventId: Long, eventType: Event.Type) -> Unit,
    private val onEventItemUnFavoriteClick: (eventId: Long, eventType: Event.Type) -> Unit,
    private val onEventItemShareClick: (eventId: Long, eventType: Event.Type) -> Unit,
    private val onEventItemDownloadClick: (eventId: Long, eventType: Event.Type) -> Unit,
    private val onDeleteEventConfirmDialogConfirmClick: (eventId: Long, eventType: Event.Type) -> Unit,
    private val onOpenAllEventsClick: () -> Unit,
    private val onOpenCollectionEventClick: () -> Unit,
    private val onOpenQuickViewEventClick: (quickView: QuickView) -> Unit
) {
    @Composable
    operator fun invoke(padding: PaddingValues) {
        // The padding becomes the outer modifier of Content. For example, a top padding of 56 dp
        // moves all the content down by 56 dp.
        Content(
            modifier = Modifier.padding(padding),
            uiState = uiState,
            uiAction = uiAction,
            onPullRefresh = onPullRefresh,
            onEventItemClick = onEventItemClick,
            onCollectionEventItemClick = onCollectionEventItemClick,
            onEventItemFavoriteClick = onEventItemFavoriteClick,
            onEventItemUnFavoriteClick = onEventItemUnFavoriteClick,
            onEventItemShareClick = onEventItemShareClick,
            onEventItemDownloadClick = onEventItemDownloadClick,
            onDeleteEventConfirmDialogConfirmClick = onDeleteEventConfirmDialogConfirmClick,
            onOpenAllEventsClick = onOpenAllEventsClick,
            onOpenCollectionEventClick = onOpenCollectionEventClick,
            onOpenQuickViewEventClick = onOpenQuickViewEventClick
        )
    }
}

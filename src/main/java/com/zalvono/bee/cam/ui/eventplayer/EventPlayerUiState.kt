/*
 * Immutable snapshot of the event player screen: the current page index, header flags, the loading
 * dialog state and one Item per event page that the screen shows.
 */
package com.zalvono.bee.cam.ui.eventplayer

import com.zalvono.bee.cam.ui.event.model.Event
import com.zalvono.bee.cam.ui.eventplayer.model.PlayerDataState

data class EventPlayerUiState(
    val currentPage: Int,
    val isRecIconVisible: Boolean,
    val title: String,
    val isFavoriteIconSelected: Boolean,
    val isMorePopupDeleteItemVisible: Boolean,
    val items: List<Item>,
    val isLoadingDialogVisible: Boolean,
    val loadingDialogReasonText: String?,
    val supportShowingCaughtUpDialog: Boolean
) {
    /**
     * One event's page data; its isRecIconVisible is held per item, apart from the screen-level
     * flag on the outer state.
     */
    data class Item(
        val key: String,
        val eventId: Long,
        val eventType: Event.Type,
        val thumbnailUrl: String,
        val playerDataState: PlayerDataState,
        val isRecIconVisible: Boolean,
    )
}

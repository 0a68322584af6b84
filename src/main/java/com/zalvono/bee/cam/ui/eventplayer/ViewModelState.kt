/*
 * Builds the event player's screen state from a small stored state, the event list, camera names
 * and per-item player states. DEFAULT is the starting value. toUiState picks the current page,
 * derives the title, icons, delete visibility and loading dialog from the current event, and turns
 * each event into a list item.
 */
package com.zalvono.bee.cam.ui.eventplayer

import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.data.local.ResourceRepository
import com.zalvono.bee.cam.ui.event.model.Event

internal data class ViewModelState(
    val isAdmin: Boolean,
    val page: Int?,
    val supportShowingCaughtUpDialog: Boolean,
    val isDeletingEvent: Boolean,
) {
    companion object {
        /**
         * Starts with no stored page, so toUiState falls back to the initial event's position, and
         * with the caught-up dialog allowed.
         */
        val DEFAULT = ViewModelState(
            isAdmin = false,
            page = null,
            supportShowingCaughtUpDialog = true,
            isDeletingEvent = false,
        )
    }

    fun toUiState(
        resourceRepository: ResourceRepository,
        initialEvent: Event,
        events: List<Event>,
        cameraNames: Map<Int, String>,
        itemStates: ItemStates,
    ): EventPlayerUiState {
        // Without a stored page, start at the initial event, or at the first item if it isn't listed.
        val current = page ?: run {
            // An event matches only when both id and type equal the initial event's; for example,
            // events [(A,5),(B,7)] with initial (B,7) give index 1.
            val initialIndex = events.indexOfFirst {
                it.id == initialEvent.id && it.type == initialEvent.type
            }.takeUnless { it == -1 }

            initialIndex ?: 0
        }
        // A stored page past the end of the list still takes its title and icons from the initial
        // event, while currentPage keeps the stored value.
        val currentEvent = events.getOrNull(current) ?: initialEvent
        val cameraName = cameraNames[currentEvent.cameraId].orEmpty()

        val isFavorite = currentEvent.isFavorite
        val isLoadingDialogVisible = isDeletingEvent
        val loadingDialogReasonText = if (isDeletingEvent) {
            resourceRepository.getString(R.string.events_deleting)
        } else {
            null
        }
        val isRecording = currentEvent.isRecording()
        // Favorite events never show the delete item, even to an admin.
        val showDeleteButton = isAdmin && !currentEvent.isFavorite
        val eventItems = events.map {
            // Type and id together form the key, so events of different types that share an id
            // stay distinct.
            val uniqueKey = "${it.type}${it.id}"
            EventPlayerUiState.Item(
                key = uniqueKey,
                eventId = it.id,
                eventType = it.type,
                thumbnailUrl = it.thumbnailUrl,
                playerDataState = itemStates[it.id]!!.playerDataState,
                isRecIconVisible = it.isRecording(),
            )
        }

        return EventPlayerUiState(
            currentPage = current,
            isRecIconVisible = isRecording,
            title = cameraName,
            isFavoriteIconSelected = isFavorite,
            isMorePopupDeleteItemVisible = showDeleteButton,
            items = eventItems,
            isLoadingDialogVisible = isLoadingDialogVisible,
            loadingDialogReasonText = loadingDialogReasonText,
            supportShowingCaughtUpDialog = supportShowingCaughtUpDialog,
        )
    }
}

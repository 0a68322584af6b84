/*
 * Models each state of an event-list screen as a sealed hierarchy, so the UI can branch on it
 * exhaustively with when. Every state carries the same title, refresh flag, processing-dialog
 * fields and three filter-sheet states, so filters and the dialog carry over when the screen
 * changes state. EventList adds date-grouped grid items, the grid's scroll state and an optional
 * scroll target. NoEvent adds an image resource and a message. Searching is the only state that
 * fixes isRefreshing to false and returns false from isRefreshEnable.
 */
package com.zalvono.bee.cam.ui.eventlist

import androidx.compose.foundation.lazy.grid.LazyGridState
import com.zalvono.bee.cam.ui.component.filters.model.CameraFilterSheetState
import com.zalvono.bee.cam.ui.component.filters.model.DateFilterSheetState
import com.zalvono.bee.cam.ui.component.filters.model.FilterState
import com.zalvono.bee.cam.ui.event.model.ScrollTarget
import com.zalvono.bee.cam.ui.component.filters.model.EventTypeFilterSheetState

sealed class EventListUiState {
    abstract val title: String
    abstract val isRefreshing: Boolean

    /**
     * The dialog flag and its text are separate values, so a state can keep processingText while
     * the dialog is hidden.
     */
    abstract val showProcessingDialog: Boolean
    abstract val processingText: String

    abstract val filterStates: List<FilterState>
    abstract val cameraFilterSheetState: CameraFilterSheetState
    abstract val dateFilterSheetState: DateFilterSheetState
    abstract val typeFilterSheetState: EventTypeFilterSheetState

    /**
     * Says whether a refresh may be started, which is separate from isRefreshing, the flag for a
     * refresh already running.
     */
    abstract fun isRefreshEnable(): Boolean

    data class Loading(
        override val title: String,
        override val isRefreshing: Boolean,
        override val showProcessingDialog: Boolean,
        override val processingText: String,
        override val filterStates: List<FilterState>,
        override val cameraFilterSheetState: CameraFilterSheetState,
        override val dateFilterSheetState: DateFilterSheetState,
        override val typeFilterSheetState: EventTypeFilterSheetState
    ): EventListUiState() {
        override fun isRefreshEnable(): Boolean = true
    }

    data class EventList(
        override val title: String,
        override val isRefreshing: Boolean,
        override val showProcessingDialog: Boolean,
        override val processingText: String,
        override val filterStates: List<FilterState>,
        override val cameraFilterSheetState: CameraFilterSheetState,
        override val dateFilterSheetState: DateFilterSheetState,
        override val typeFilterSheetState: EventTypeFilterSheetState,

        val items: Map<EventListUiState.Item.DateHeader, List<EventListUiState.Item>>,
        val listState: LazyGridState,
        val scrollTarget: ScrollTarget?
    ): EventListUiState() {
        override fun isRefreshEnable(): Boolean = true
    }

    sealed class Item {
        /**
         * Every item kind, headers and the loading row included, exposes a String key.
         */
        abstract val key: String

        data class DateHeader(
            override val key: String,
            val dateString: String
        ): Item()

        data class Event(
            override val key: String,
            val eventId: Long,
            val isFavored: Boolean,
            val isMorePopupDeleteItemVisible: Boolean,
            val eventDurationString: String,
            val eventTimeString: String,
            val eventDateString: String,
            val cameraName: String,
            val thumbnailUrl: String,
            val type: com.zalvono.bee.cam.ui.event.model.Event.Type,
            val isRecIconVisible: Boolean
        ): Item()

        /**
         * A data object is a singleton with generated equals and toString, so every list shares
         * one loading-more item with a fixed key.
         */
        data object LoadingMore: Item() {
            override val key: String = "loading_more"
        }
    }

    data class NoEvent(
        override val title: String,
        override val isRefreshing: Boolean,
        override val showProcessingDialog: Boolean,
        override val processingText: String,
        override val filterStates: List<FilterState>,
        override val cameraFilterSheetState: CameraFilterSheetState,
        override val dateFilterSheetState: DateFilterSheetState,
        override val typeFilterSheetState: EventTypeFilterSheetState,
        val emptyImageResId: Int,
        val message: String
    ): EventListUiState() {
        override fun isRefreshEnable(): Boolean = true
    }

    /**
     * Unlike NoEvent, this empty state carries only the shared fields and has no image or message
     * of its own.
     */
    data class NoSearchedEvent(
        override val title: String,
        override val isRefreshing: Boolean,
        override val showProcessingDialog: Boolean,
        override val processingText: String,
        override val filterStates: List<FilterState>,
        override val cameraFilterSheetState: CameraFilterSheetState,
        override val dateFilterSheetState: DateFilterSheetState,
        override val typeFilterSheetState: EventTypeFilterSheetState
    ): EventListUiState() {
        override fun isRefreshEnable(): Boolean = true
    }

    data class Searching(
        override val title: String,
        override val showProcessingDialog: Boolean,
        override val processingText: String,
        override val filterStates: List<FilterState>,
        override val cameraFilterSheetState: CameraFilterSheetState,
        override val dateFilterSheetState: DateFilterSheetState,
        override val typeFilterSheetState: EventTypeFilterSheetState
    ): EventListUiState() {
        /**
         * A constant property instead of a constructor parameter, so copy() can never make a
         * Searching state report a refresh in progress.
         */
        override val isRefreshing: Boolean = false
        override fun isRefreshEnable(): Boolean = false
    }
}

/*
 * Describes the event screen's UI state as a sealed hierarchy: an empty variant carrying a
 * message, or an overview carrying event lists and quick-view cards. Both variants share the
 * refresh and processing-dialog properties, so callers can read those without matching on the
 * variant.
 */
package com.zalvono.bee.cam.ui.event

import androidx.annotation.StringRes

sealed class EventUiState {

    abstract val isRefreshing: Boolean
    abstract val isRefreshEnable: Boolean
    abstract val showProcessingDialog: Boolean
    abstract val processingText: String

    data class NoEvent(
            override val isRefreshing: Boolean,
            override val showProcessingDialog: Boolean,
            override val processingText: String,
            val message: String
    ) : EventUiState() {
        /**
         * Hard-coded true, as in EventOverview, so refresh stays enabled in every current state.
         */
        override val isRefreshEnable: Boolean
            get() = true
    }

    data class EventOverview(
            override val isRefreshing: Boolean,
            override val showProcessingDialog: Boolean,
            override val processingText: String,
            val refreshTrigger: Long,
            val all: List<Event>,
            val collection: List<Event>,
            val quickViewCardList: List<QuickViewCard>,
    ) : EventUiState() {
        override val isRefreshEnable: Boolean
            get() = true
    }

    /**
     * Display-ready row; the model layer's Event.Type is fully qualified because this class shares
     * the name Event.
     */
    data class Event(
            val key: String,
            val eventId: Long,
            val isFavored: Boolean,
            val isMorePopupDeleteItemVisible: Boolean,
            val eventDurationString: String,
            val eventTimeString: String,
            val eventDateString: String,
            val eventDateTimeString: String,
            val cameraName: String,
            val thumbnailUrl: String,
            val type: com.zalvono.bee.cam.ui.event.model.Event.Type,
            val isRecIconVisible: Boolean
    )

    /**
     * event is nullable, so a card can exist for a type with no event attached.
     */
    data class QuickViewCard(
            val type: Type,
            @StringRes val titleRes: Int,
            val viewedIconRes: Int,
            val unviewedIconRes: Int,
            val event: Event?,
            val isViewed: Boolean
    ) {
        enum class Type { PEOPLE, PETS, VEHICLE, INTRUSION, MOTION, AUDIO, TAMPERING }
    }
}

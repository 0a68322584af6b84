/*
 * Models event-list UI actions as a sealed hierarchy, so a when expression can cover all three:
 * delete or scroll to an event by id and type, or show a snackbar.
 */
package com.zalvono.bee.cam.ui.eventlist.model

import com.zalvono.bee.cam.ui.component.snackbar.BCSnackbarState
import com.zalvono.bee.cam.ui.event.model.Event

sealed class EventListUiAction {
    data class DeleteEventData(val eventId: Long, val eventType: Event.Type) : EventListUiAction()
    data class ScrollEvent(val eventId: Long, val eventType: Event.Type) : EventListUiAction()
    data class ShowSnackbar(val snackbarState: BCSnackbarState) : EventListUiAction()
}

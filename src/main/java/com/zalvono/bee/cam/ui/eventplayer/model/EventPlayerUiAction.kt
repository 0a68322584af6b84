/*
 * Lists the one-off actions the event player sends to its UI: closing, showing a snackbar, opening
 * a camera's single view at a date, and reporting a deleted event.
 */
package com.zalvono.bee.cam.ui.eventplayer.model

import com.zalvono.bee.cam.ui.component.snackbar.BCSnackbarState
import com.zalvono.bee.cam.ui.event.model.Event
import com.zalvono.dscam.models.CamModel
import java.util.Date

sealed class EventPlayerUiAction {
    data object CloseEventPlayer : EventPlayerUiAction()

    data class ShowSnackbar(
        val snackbarState: BCSnackbarState
    ) : EventPlayerUiAction()

    data class OpenSingleView(
        val camModel: CamModel,
        val focusDate: Date,
    ) : EventPlayerUiAction()

    data class HandleEventDeleted(
        val eventId: Long,
        val eventType: Event.Type,
    ) : EventPlayerUiAction()
}

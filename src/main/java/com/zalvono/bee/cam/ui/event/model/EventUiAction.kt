/*
 * Actions for the event UI: scroll to the top, or show a snackbar.
 */
package com.zalvono.bee.cam.ui.event.model

import com.zalvono.bee.cam.ui.component.snackbar.BCSnackbarState

sealed class EventUiAction {

    data object ScrollToTop : EventUiAction()
    data class ShowSnackbar(val snackbarState: BCSnackbarState) : EventUiAction()

}

/*
 * Compose state for a delete-event confirmation: the dialog is visible exactly while params is
 * non-null, so show and dismiss set and clear it and trigger recomposition.
 */
package com.zalvono.bee.cam.ui.component.dialog

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.zalvono.bee.cam.ui.event.model.Event

class DeleteEventConfirmDialogState {
    var params: DeleteEventParams? by mutableStateOf(null)
        private set

    val isVisible: Boolean
        get() = params != null

    fun show(id: Long, type: Event.Type) {
        params = DeleteEventParams(id, type)
    }

    fun dismiss() {
        this.params = null
    }
}

/*
 * Pairs an event id with its type for the delete confirmation.
 */
package com.zalvono.bee.cam.ui.component.dialog

import com.zalvono.bee.cam.ui.event.model.Event

data class DeleteEventParams(
    val id: Long,
    val type: Event.Type
)

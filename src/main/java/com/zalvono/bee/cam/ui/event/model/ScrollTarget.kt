/*
 * Identifies one event by id, type and list index; the event grid highlights the event whose id
 * and type both match.
 */
package com.zalvono.bee.cam.ui.event.model

data class ScrollTarget(
    val id: Long,
    val type: Event.Type,
    val index: Int,
)

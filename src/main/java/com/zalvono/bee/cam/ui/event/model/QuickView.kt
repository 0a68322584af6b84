/*
 * Wraps one Event.Type to identify a quick view by event type.
 */
package com.zalvono.bee.cam.ui.event.model

data class QuickView(
    val type: Event.Type
)

/*
 * Holds one item's id, its busy state and whether it was read, which defaults to unread.
 */
package com.zalvono.bee.cam.ui.more.model

data class BCSystemStatus(
    val id: String,
    val isBusy: Boolean,
    val isRead: Boolean = false,
)

/*
 * Wraps a snapshot ID so that instances compare by value.
 */
package com.zalvono.bee.cam.ui.eventplayer.model

data class Spanshot(val snapshotID: Long)

/*
 * A schedule cell key made of a day index and an hour index.
 */
package com.zalvono.bee.cam.ui.settings.recording

data class CellPosition(val day: Int, val hour: Int)

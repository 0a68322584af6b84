/*
 * Pairs a day range with an hour range, both defaulting to -1..-1.
 */
package com.zalvono.bee.cam.ui.settings.recording

data class SelectionRange(
    val dayRange: IntRange = IntRange(-1, -1),
    val hourRange: IntRange = IntRange(-1, -1)
)

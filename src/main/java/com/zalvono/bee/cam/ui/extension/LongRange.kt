/*
 * Converts millisecond ranges to seconds by integer division, dropping fractions, and converts
 * ranges to pairs.
 */
package com.zalvono.bee.cam.ui.extension

import kotlin.ranges.LongRange

internal fun LongRange.toSecondsRange() = LongRange(first / 1000, last / 1000)

internal fun LongRange.toPair() = first to last

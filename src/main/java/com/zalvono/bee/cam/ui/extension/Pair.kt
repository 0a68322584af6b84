/*
 * Builds an inclusive range from the pair's first and second values.
 */
package com.zalvono.bee.cam.ui.extension

internal fun Pair<Long, Long>.toLongRange() = first..second

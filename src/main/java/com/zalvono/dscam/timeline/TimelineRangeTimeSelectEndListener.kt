/*
 * Callback when the user finishes selecting a timeline range.
 */
package com.zalvono.dscam.timeline

interface TimelineRangeTimeSelectEndListener {

  fun onRangeTimeSelectEnd(rangeStartTime: Long, rangeStopTime: Long)

}

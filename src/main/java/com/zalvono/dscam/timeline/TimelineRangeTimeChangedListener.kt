/*
 * Callback for changes to either end of a timeline range.
 */
package com.zalvono.dscam.timeline

interface TimelineRangeTimeChangedListener {

  fun onStartTimeChanged(startTime: Long, stopTime: Long)

  fun onStopTimeChanged(startTime: Long, stopTime: Long)

}

/*
 * Computes the epoch-millisecond span of the current local calendar day in the device's default
 * time zone, recalculated on each read.
 */
package com.zalvono.bee.cam.ui.component.datetime

import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime

object DateTimeRangeHelper {
    val currentDayMillisRange: LongRange
        get() {
            val currentDate = LocalDate.now()
            val startOfDay =
                ZonedDateTime.of(currentDate, LocalTime.MIN, ZoneId.systemDefault())
                    .toInstant()
                    .toEpochMilli()
            // LocalTime.MAX ends in nanoseconds; toEpochMilli truncates it, so the inclusive range
            // ends on the day's last millisecond.
            val endOfDay =
                ZonedDateTime.of(currentDate, LocalTime.MAX, ZoneId.systemDefault())
                    .toInstant()
                    .toEpochMilli()

            return startOfDay..endOfDay
        }
}

/*
 * Turns an epoch-millisecond range into a date label in the device's default time zone. A range
 * that falls on a single local day becomes one date, and two dates are ordered by the sort
 * direction.
 */
package com.zalvono.bee.cam.ui.component.filters

import com.zalvono.bee.cam.ui.component.filters.model.SortOrder
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

internal object DateFilterStringHelper {

    private const val DATE_FILTER_STRING_PATTEN = "LLL dd, yyyy"

    fun getCustomDateFilterString(timeRange: LongRange, sortOrder: SortOrder): String {
        val zoneId = ZoneId.systemDefault()
        val formatter = DateTimeFormatter.ofPattern(DATE_FILTER_STRING_PATTEN)
        val startDate = Instant
            .ofEpochMilli(timeRange.first)
            .atZone(zoneId)
            .format(formatter)
        val endDate = Instant
            .ofEpochMilli(timeRange.last)
            .atZone(zoneId)
            .format(formatter)

        // Compares the formatted strings rather than the millis, so two instants on the same local
        // day (e.g. 09:00 and 17:00) give one date, not a range.
        return if (startDate != endDate) {
            if (sortOrder == SortOrder.ASCENDING) {
                "$startDate - $endDate"
            } else {
                "$endDate - $startDate"
            }
        } else {
            startDate
        }
    }
}

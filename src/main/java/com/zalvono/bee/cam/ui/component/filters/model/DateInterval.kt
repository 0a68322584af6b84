/*
 * Converts between preset day intervals and epoch-millisecond ranges in the system default zone.
 * Both directions rebuild ranges from today's date through dayRange. A range therefore maps back
 * to a preset only if it matches, to the millisecond, a range built on the same local day. Any
 * other range is CUSTOM.
 */
package com.zalvono.bee.cam.ui.component.filters.model

import java.time.LocalDate
import java.time.ZoneId
import kotlin.ranges.LongRange

enum class DateInterval {

    TODAY,
    LAST_7_DAYS,
    LAST_14_DAYS,
    LAST_30_DAYS,
    CUSTOM,
    ;

    companion object {

        /**
         * Read once when the companion loads, so later changes to the default zone are not picked
         * up.
         */
        private val zone = ZoneId.systemDefault()

        val LongRange.toDateInterval: DateInterval
            get() = when (this) {
                dayRange(1) -> TODAY
                dayRange(7) -> LAST_7_DAYS
                dayRange(14) -> LAST_14_DAYS
                dayRange(30) -> LAST_30_DAYS
                else -> CUSTOM
            }

        val DateInterval.toTimeRange: LongRange?
            get() = when (this) {
                TODAY -> dayRange(1)
                LAST_7_DAYS -> dayRange(7)
                LAST_14_DAYS -> dayRange(14)
                LAST_30_DAYS -> dayRange(30)
                // CUSTOM has no fixed span, so it yields null.
                CUSTOM -> null
            }

        // Epoch-millisecond range from the start of the first of the last [days] days to the end of today.
        private fun dayRange(days: Long): LongRange {
            val endOfDate = LocalDate.now(zone)
            val end = endOfDate.atTime(23, 59, 59, 999_000_000)
                .atZone(zone)
                .toInstant()
                .toEpochMilli()
            // With days = 7, the start is six days before today at 00:00, and the range runs
            // through 23:59:59.999 today.
            val start = endOfDate.minusDays(days - 1)
                .atStartOfDay(zone)
                .toInstant()
                .toEpochMilli()

            return LongRange(start, end)
        }
    }
}

/*
 * Turns epoch-millisecond timestamps into display strings in the device's default zone: a date
 * label, a clock time, an elapsed duration, and a date with time. The date forms replace today's
 * date with a caller-supplied label and drop the year when it matches the current year.
 */
package com.zalvono.bee.cam.ui.component.datetime

import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

object DateTimeStringHelper {
    private const val DATE_STRING_PATTERN_NO_YEAR = "MMM dd" // Oct 10
    private const val DATE_STRING_PATTERN_WITH_YEAR = "MMM dd, yyyy" // Oct 10, 2023
    private const val DATE_TIME_STRING_PATTERN_NO_YEAR = "MMM dd HH:mm:ss" // Dec 01 15:50:02
    private const val DATE_TIME_STRING_PATTERN_WITH_YEAR = "MMM dd, yyyy HH:mm:ss" // May 01, 2024 15:50:02
    private const val TIME_STRING_PATTEN = "HH:mm:ss" // 15:50:02
    private const val TIME_STRING_FORMAT_IN_HOUR = "%02d:%02d" // 12:53(mm:ss)
    private const val TIME_STRING_FORMAT = "%02d:%02d:%02d" // 01:22:10(hh:mm:ss)


    fun getDateString(todayString: String, startTime: Long): String {
        val today: LocalDate = LocalDate.now(ZoneId.systemDefault())
        val today_str: String = today.toString()
        val time: ZonedDateTime = Instant.ofEpochMilli(startTime).atZone(ZoneId.systemDefault())
        val time_date: LocalDate = time.toLocalDate()
        // Compares ISO date strings, so only the local calendar day matters, not the clock time.
        return if (today_str == time_date.toString()) {
            todayString
        } else {
            val format =
                if (time_date.year == today.year) {
                    DateTimeFormatter.ofPattern(DATE_STRING_PATTERN_NO_YEAR)
                } else {
                    DateTimeFormatter.ofPattern(DATE_STRING_PATTERN_WITH_YEAR)
                }
            time.format(format)
        }
    }

    fun getTimeString(startTime: Long): String {
        val time: ZonedDateTime = Instant.ofEpochMilli(startTime).atZone(ZoneId.systemDefault())
        return time.format(DateTimeFormatter.ofPattern(TIME_STRING_PATTEN))
    }

    fun getDurationString(startTime: Long, endTime: Long): String {
        val start: Instant = Instant.ofEpochMilli(startTime)
        val end: Instant = Instant.ofEpochMilli(endTime)
        val duration = Duration.between(start, end)
        val hours: Long = duration.toHours()
        // Remainders split the total into parts below 60 for non-negative spans, e.g. 3725 seconds
        // gives 1 hour, 2 minutes, 5 seconds.
        val minutes: Long = duration.toMinutes() % 60
        var seconds: Long = duration.seconds % 60

        // Spans under one second are shown as one second, so 500 ms prints 00:01 rather than
        // 00:00.
        if (hours == 0L && minutes == 0L && seconds == 0L) {
            seconds = 1
        }

        // Hours are left out below one hour: 90 minutes prints 01:30:00, while 90 seconds prints
        // 01:30.
        return if (hours == 0L) {
            String.format(TIME_STRING_FORMAT_IN_HOUR, minutes, seconds)
        } else {
            String.format(TIME_STRING_FORMAT, hours, minutes, seconds)
        }
    }

    fun getDateTimeString(todayString: String, startTime: Long): String {
        val today: LocalDate = LocalDate.now(ZoneId.systemDefault())
        val time: ZonedDateTime = Instant.ofEpochMilli(startTime).atZone(ZoneId.systemDefault())
        val time_date: LocalDate = time.toLocalDate()
        // Same-day test as in getDateString, here by LocalDate equality; today gets the label
        // followed by HH:mm:ss.
        return if (time_date == today) {
            todayString + " " + time.format(DateTimeFormatter.ofPattern(TIME_STRING_PATTEN))
        } else {
            val format = if (time_date.year == today.year) {
                DateTimeFormatter.ofPattern(DATE_TIME_STRING_PATTERN_NO_YEAR)
            } else {
                DateTimeFormatter.ofPattern(DATE_TIME_STRING_PATTERN_WITH_YEAR)
            }
            time.format(format)
        }
    }
}

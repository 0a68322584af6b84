/*
 * Date helpers for aligning and clamping times, formatting durations and dates, comparing days,
 * and turning a date into a short label; getDateText picks today, yesterday, weekday, date or full
 * date by trying the narrower ranges first.
 */
package com.zalvono.svslib.core.util

import android.text.format.DateUtils
import com.zalvono.svslib.core.R
import com.zalvono.svslib.core.model.SVSManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.min

object SVSDateUtils {
    fun alignStartDate(startDate: Date): Date = Date(alignStartTime(startDate.time))
    /**
     * Integer division drops the remainder, which rounds down to a 5-second step: 12,345 ms
     * becomes 10,000.
     */
    fun alignStartTime(timeMs: Long): Long = timeMs / 5000L * 5000L
    fun cropToCurrentDate(stopDate: Date): Date = Date(cropToCurrentTime(stopDate.time))
    /**
     * Any time in the future is clamped to the current clock.
     */
    fun cropToCurrentTime(timeMs: Long): Long = min(timeMs, System.currentTimeMillis())

    /**
     * Hours are not capped, and the hour field appears only when it is nonzero: 3,725,000 ms gives
     * 01:02:05, while 125,000 ms gives 02:05.
     */
    fun convertMilliSecToDurationStr(totalMilliSec: Long): String {
        val hour = totalMilliSec / 3600000L
        val min = totalMilliSec % 3600000L / 60000L
        val sec = totalMilliSec % 60000L / 1000L

        // if hr is 0, discard it
        return if (0L == hour) {
            String.format(Locale.getDefault(), "%02d:%02d", min, sec)
        } else
            String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, min, sec)
    }

    fun isSameDay(date1: Date, date2: Date): Boolean {
        val c1 = Calendar.getInstance()
        val c2 = Calendar.getInstance()
        c1.time = date1
        c2.time = date2
        return isSameDay(c1, c2)
    }

    /**
     * A null on either side gives false; only date, month and year are compared, each read in its
     * own Calendar's zone.
     */
    fun isSameDay(c1: Calendar?, c2: Calendar?): Boolean {
        return c1 != null && c2 != null &&
                c1.get(Calendar.DATE) == c2.get(Calendar.DATE) &&
                c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH) &&
                c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
    }

    /** The UTC midnight of the local day that holds millis: the form in which date pickers name days. */
    fun localDayAsUtcMidnight(millis: Long): Long {
        val local = Calendar.getInstance()
        local.timeInMillis = millis
        val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        // clear() zeroes the time fields, which set(year, month, day) leaves alone, so the result
        // is exactly midnight.
        utc.clear()
        utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH))
        return utc.timeInMillis
    }

    fun timestampToDateFmtString(timestampMs: Long, fmt: String): String = dateToDateFmtString(Date(timestampMs), fmt)

    fun dateToDateFmtString(date: Date, fmt: String): String = SimpleDateFormat(fmt, Locale.getDefault()).format(date)

    fun getDateText(date: Date): String {
        // Order matters because later checks also hold for earlier cases: a date from today also
        // passes isInAWeek and isInAYear.
        return when {
            DateUtils.isToday(date.time) -> SVSStringUtils.getString(R.string.today)
            isYesterday(date) -> SVSStringUtils.getString(R.string.yesterday)
            isInAWeek(date) -> getFormatDate(date, DateUtils.FORMAT_SHOW_WEEKDAY)
            isInAYear(date) -> getFormatDate(date, DateUtils.FORMAT_SHOW_DATE)
            else -> getFormatDate(
                date,
                DateUtils.FORMAT_ABBREV_MONTH or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR
            )
        }
    }

    fun getDateTextWithTime(date: Date): String = getDateText(date) + " " + dateToDateFmtString(date, "HH:mm:ss")

    /**
     * A date counts as yesterday when moving it one day ahead lands on today.
     */
    private fun isYesterday(date: Date): Boolean = DateUtils.isToday(date.time + DateUtils.DAY_IN_MILLIS)

    private fun isInAWeek(date: Date): Boolean {
        val now = Calendar.getInstance()
        val then = Calendar.getInstance()
        then.time = date

        // Only dates in the current year and month count, with a day-of-month gap under 7; a date
        // six days back that falls in the previous month fails this test.
        return (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.MONTH) == then.get(Calendar.MONTH)
                && (now.get(Calendar.DATE) - then.get(Calendar.DATE)) < 7)
    }

    private fun isInAYear(date: Date): Boolean {
        val now = Calendar.getInstance()
        val then = Calendar.getInstance()
        then.time = date

        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
    }

    private fun getFormatDate(date: Date, flags: Int): String =
        DateUtils.formatDateTime(SVSManager.context, date.time, flags)
}

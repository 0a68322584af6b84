/*
 * A filter row that shows and edits three criteria held in one DateTimeWeekParam: a date range, a
 * time-of-day range and a set of checked weekdays. Tapping a row starts a picker activity for a
 * result, seeding it from mData. The result comes back through parse, which builds a new param
 * that keeps the current values and replaces only the fields tied to the returned request code.
 * updateOptionValue then shows each criterion as "any" or as formatted text. While mData is null,
 * clicks and rendering do nothing.
 */
package com.zalvono.dscam.filter

import android.app.Activity
import android.content.Intent
import com.zalvono.dscam.R
import com.zalvono.dscam.activities.DateTimePeriodPickerActivity
import com.zalvono.dscam.activities.WeekdayPickerActivity
import com.zalvono.dscam.databinding.ItemFilterDateTimeWeekdayBinding
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.svslib.core.util.SVSDateUtils
import com.zalvono.svslib.core.util.str
import com.zalvono.svslibx.log.SLog
import java.io.Serializable
import java.util.Calendar
import java.util.Date

class FilterOptionDateTimeWeekday(activity: Activity, code: FilterOptionBase.optionRequestCode) : FilterOptionBase<FilterOptionDateTimeWeekday.DateTimeWeekParam>(activity, code) {
    /**
     * Binds the first child view on first access; init reads it, so that child must already exist
     * when init runs.
     */
    private val binding: ItemFilterDateTimeWeekdayBinding by lazy {
        ItemFilterDateTimeWeekdayBinding.bind(this.getChildAt(0))
    }

    init {
        binding.dateFilter.textFirstLine.setText(R.string.str_date)
        binding.timeFilter.textFirstLine.setText(R.string.event_filter_time)
        binding.weekdayFilter.textFirstLine.setText(R.string.filter_week)
    }

    override fun addClickListener() {
        val view = ItemFilterDateTimeWeekdayBinding.bind(getChildAt(0))
        view.dateFilter.root.setOnClickListener(OnClickListener {
            val data = mData ?: return@OnClickListener
            SynoUtils.startActivityForResultWithFlag("FilterOptionDateTimeWeekday", mFilterActivity,
                Intent(mFilterActivity, DateTimePeriodPickerActivity::class.java).apply {
                    putExtra("date_time_period_any", data.isDateAny)
                    // The date and time rows open the same picker with the same extra keys. The
                    // page ordinal chooses which page it shows, and the request code later tells
                    // parse whether the returned from/to values are dates or hours.
                    putExtra("date_time_which_page", DateTimePeriodPickerActivity.Page.DATE.ordinal)
                    putExtra("date_time_period_from", data.dateFrom)
                    putExtra("date_time_period_to", data.dateTo)
                },
                optionRequestCode.REQ_DATE.ordinal
            )
        })
        view.timeFilter.root.setOnClickListener OnClickListener@{
            val data = mData ?: return@OnClickListener
            SynoUtils.startActivityForResultWithFlag("FilterOptionDateTimeWeekday", mFilterActivity,
                Intent(mFilterActivity, DateTimePeriodPickerActivity::class.java).apply {
                    putExtra("date_time_period_any", data.isTimeAny)
                    putExtra("date_time_which_page", DateTimePeriodPickerActivity.Page.TIME.ordinal)
                    putExtra("date_time_period_from", data.hourFrom)
                    putExtra("date_time_period_to", data.hourTo)
                },
                optionRequestCode.REQ_TIME.ordinal
            )
        }
        view.weekdayFilter.root.setOnClickListener(OnClickListener {
            val data = mData ?: return@OnClickListener
            SynoUtils.startActivityForResultWithFlag("FilterOptionDateTimeWeekday", mFilterActivity,
                Intent(mFilterActivity, WeekdayPickerActivity::class.java).apply {
                    // The index list is sent as a Serializable under the same key that parse reads
                    // back.
                    putExtra("weekday_checked", data.weekdayChecked as Serializable)
                },
                optionRequestCode.REQ_WEEKDAY.ordinal
            )
        })
    }

    /**
     * Formats both ends with one pattern and joins them with the separator; for example, "HH:mm"
     * with " ~ " gives text like "09:00 ~ 17:30".
     */
    private fun createTimePeriodFmtString(timestamp_from: Long, timestamp_to: Long, format: String, separator: String) : String {
        return SVSDateUtils.timestampToDateFmtString(timestamp_from, format) +
                separator +
                SVSDateUtils.timestampToDateFmtString(timestamp_to, format)
    }

    override fun updateOptionValue() {
        val data = mData ?: return

        binding.dateFilter.textSecondLine.text =
            if (data.isDateAny) R.string.str_any.str(context)
            else createTimePeriodFmtString(data.dateFrom, data.dateTo, "yyyy/MM/dd", " - ")
        binding.timeFilter.textSecondLine.text =
            if (data.isTimeAny) R.string.str_any.str(context)
            else createTimePeriodFmtString(data.hourFrom, data.hourTo, "HH:mm", " ~ ")
        // weekdayChecked holds indices into Weekdays.values(), and an empty list means any day.
        // For example, [0, 2] shows the labels of the first and third entries, joined by ", ".
        binding.weekdayFilter.textSecondLine.text =
            if (data.weekdayChecked.isEmpty()) R.string.str_any.str(context)
            else data.weekdayChecked.joinToString(", ") { idx ->
                WeekdayPickerActivity.Weekdays.values()[idx].stringId.str(context)
            }
    }

    /**
     * Also claims the three picker request codes, so the results for these rows are handled by
     * this option.
     */
    override fun isTheSameRequestCode(code: Int): Boolean {
        return super.isTheSameRequestCode(code) ||
                optionRequestCode.REQ_DATE.ordinal == code ||
                optionRequestCode.REQ_TIME.ordinal == code ||
                optionRequestCode.REQ_WEEKDAY.ordinal == code
    }

    /**
     * Each field takes the returned extra only when the code matches that field's group and data
     * is non-null; otherwise it keeps the current value. For example, a REQ_TIME result replaces
     * hourFrom, hourTo and isTimeAny, while the dates and weekdays stay as they were. A missing
     * from/to extra falls back to the current value, but a missing "any" flag becomes false.
     */
    override fun parse(data: Intent?, code: Int) : DateTimeWeekParam {
        val dateTimeWeekParam = mData
        return if (null != dateTimeWeekParam) DateTimeWeekParam(
            if (optionRequestCode.REQ_DATE.ordinal == code && null != data) {
                data.getLongExtra("date_time_period_from", dateTimeWeekParam.dateFrom)
            } else {
                dateTimeWeekParam.dateFrom
            },
            if (optionRequestCode.REQ_DATE.ordinal == code && null != data) {
                data.getLongExtra("date_time_period_to", dateTimeWeekParam.dateTo)
            } else {
                dateTimeWeekParam.dateTo
            },
            if (optionRequestCode.REQ_TIME.ordinal == code && null != data) {
                data.getLongExtra("date_time_period_from", dateTimeWeekParam.hourFrom)
            } else {
                dateTimeWeekParam.hourFrom
            },
            if (optionRequestCode.REQ_TIME.ordinal == code && null != data) {
                data.getLongExtra("date_time_period_to", dateTimeWeekParam.hourTo)
            } else {
                dateTimeWeekParam.hourTo
            },
            if (optionRequestCode.REQ_DATE.ordinal == code && null != data) {
                data.getBooleanExtra("date_time_period_any", false)
            } else {
                dateTimeWeekParam.isDateAny
            },
            if (optionRequestCode.REQ_TIME.ordinal == code && null != data) {
                data.getBooleanExtra("date_time_period_any", false)
            } else {
                dateTimeWeekParam.isTimeAny
            },
            if (optionRequestCode.REQ_WEEKDAY.ordinal == code && null != data) {
                data.getSerializableExtra("weekday_checked") as java.util.ArrayList<Int>
            } else {
                dateTimeWeekParam.weekdayChecked
            }
        ) else {
            SLog.e(LogCategory.Filter, "You have to call setData before updating values")
            // Without mData, every criterion is returned as "any", with zero timestamps and no
            // weekdays.
            DateTimeWeekParam(0, 0, 0, 0, true, true, arrayListOf())
        }
    }

    override fun getLayoutId(): Int = R.layout.item_filter_date_time_weekday

    /**
     * Holds the from/to timestamps in milliseconds, trimmed to whole seconds. The hour pair stores
     * full timestamps, of which only the time of day is shown.
     */
    class DateTimeWeekParam {
        var dateFrom = 0L
        var dateTo = 0L
        var hourFrom = 0L
        var hourTo = 0L
        val isDateAny: Boolean
        val isTimeAny: Boolean
        val weekdayChecked: ArrayList<Int>

        /**
         * Null date ends default to now. A null hour_from defaults to today at 00:00:00 and a null
         * hour_to to today at 00:15:00, and a null weekday list becomes empty, which means any
         * day. HOUR_OF_DAY is set after HOUR, so the later set gives midnight. Milliseconds are
         * left here; the constructor this delegates to trims them.
         */
        constructor(
            date_from: Date?,
            date_to: Date?,
            hour_from: Date?,
            hour_to: Date?,
            isDateAny: Boolean,
            isTimeAny: Boolean,
            weekday_checked: ArrayList<Int>?
        ) : this(
            date_from?.time ?: Calendar.getInstance().timeInMillis,
            date_to?.time ?: Calendar.getInstance().timeInMillis,
            hour_from?.time ?: Calendar.getInstance().apply {
                set(Calendar.SECOND, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.HOUR, 0)
                set(Calendar.HOUR_OF_DAY, 0)
            }.timeInMillis,
            hour_to?.time ?: Calendar.getInstance().apply {
                set(Calendar.SECOND, 0)
                set(Calendar.MINUTE, 15)
                set(Calendar.HOUR, 0)
                set(Calendar.HOUR_OF_DAY, 0)
            }.timeInMillis,
            isDateAny,
            isTimeAny,
            weekday_checked ?: arrayListOf()
        )

        constructor(
            dateFrom: Long,
            dateTo: Long,
            hourFrom: Long,
            hourTo: Long,
            isDateAny: Boolean,
            isTimeAny: Boolean,
            weekdayChecked: ArrayList<Int>
        ) {
            // For example, 1234567 becomes 1234000.
            this.dateFrom = dateFrom.alignToSecond()
            this.dateTo = dateTo.alignToSecond()
            this.hourFrom = hourFrom.alignToSecond()
            this.hourTo = hourTo.alignToSecond()
            this.isDateAny = isDateAny
            this.isTimeAny = isTimeAny
            this.weekdayChecked = weekdayChecked
        }
    }
}

// Drops the millisecond part of a timestamp.
fun Long.alignToSecond() : Long {
    // Integer division truncates toward zero, so negative values move up: -1500 becomes -1000.
    return this / 1000 * 1000
}

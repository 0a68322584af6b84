/*
 * Builds the time-lapse filter preference screen from XML and seeds each option from the
 * controller's current filter model and lapse map. The preferences it finds are kept in
 * filterOptions by key. The hosting activity reads them through getOption, and setDate keeps the
 * date summaries in step with the millisecond fields dateFrom and dateTo. Clicking a date option
 * starts the date-time picker with the current value in seconds and an OptionRequestCode ordinal
 * as the request code. The activity handles the result and calls setDate back.
 */
package com.zalvono.dscam.timeLapse

import android.content.Intent
import android.os.Bundle
import androidx.preference.Preference
import com.zalvono.dscam.R
import com.zalvono.dscam.activities.DateTimePickerActivity
import com.zalvono.dscam.fragments.PreferenceFragmentWithLifecycleLog
import com.zalvono.dscam.misc.App
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.util.SVSDateUtils
import com.zalvono.svslib.ui.preference.base.SVSListPreference

class TimeLapseFilterFragment(private val controller: TimeLapseController = TimeLapseController) : PreferenceFragmentWithLifecycleLog(), TagName {

    private val dateFormat = "yyyy/MM/dd HH:mm"
    /**
     * Holds only the options actually found in the XML. A missing key simply has no entry, so
     * getOption returns null and setDate skips that summary.
     */
    private val filterOptions = mutableMapOf<String, Preference>()

    /**
     * Milliseconds. A value of 0 means no bound and is shown with the default "any" text.
     */
    var dateFrom = 0L
        private set

    var dateTo = 0L
        private set

    /**
     * The ordinals 0 and 1 serve as request codes, and the activity matches results against these
     * same ordinals.
     */
    enum class OptionRequestCode {
        DATE_TIME_FROM,
        DATE_TIME_TO
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.timelapse_filter_fragment)
        initPreferences()
    }

    fun getOption(optionName: String): Preference? {
        return filterOptions[optionName]
    }

    fun resetFilter() {
        filterOptions.forEach {
            (it.value as? SVSListPreference)?.apply {
                // Selects the first entry value. For the lock list that is "0", the ANY ordinal;
                // for the lapse list it is the first key of the controller's map.
                value = entryValues[0].toString()
            } ?: it.value.setSummary(getString(R.string.str_any))
            // The dates are zeroed once per option inside the loop, which ends in the same state
            // as doing it once.
            dateFrom = 0L
            dateTo = 0L
        }
    }

    /**
     * A null argument leaves that side unchanged, so the activity can update one bound by naming
     * only that argument.
     */
    fun setDate(from: Long? = null, to: Long? = null) {
        from?.let {
            dateFrom = it
            filterOptions["dateFrom"]?.apply {
                summary =
                    if (it == 0L)
                        TimeLapseFilterActivity.DEFAULT_DATE_TEXT
                    else
                        SVSDateUtils.timestampToDateFmtString(it, dateFormat)
            }
        }
        to?.let {
            dateTo = it
            filterOptions["dateTo"]?.apply {
                summary =
                    if (it == 0L)
                        TimeLapseFilterActivity.DEFAULT_DATE_TEXT
                    else
                        SVSDateUtils.timestampToDateFmtString(it, dateFormat)
            }
        }
    }

    private fun initPreferences() {
        findPreference<Preference>("dateFrom")?.let {
            filterOptions["dateFrom"] = it
            // This runs after the entry is stored, so setDate fills in the summary as well as the
            // field.
            setDate(controller.getFilterModel().dateFrom)

            it.setOnPreferenceClickListener { item ->
                SynoUtils.startActivityForResultWithFlag(
                    tagName,
                    activity,
                    Intent(App.getContext(), DateTimePickerActivity::class.java)
                        .putExtra("date_time_sec", (dateFrom / 1000L).toInt())
                        .putExtra("date_time_title", R.string.str_time_from),
                    OptionRequestCode.DATE_TIME_FROM.ordinal
                )
                true
            }
        }
        findPreference<Preference>("dateTo")?.let {
            filterOptions["dateTo"] = it
            setDate(to = controller.getFilterModel().dateTo)

            it.setOnPreferenceClickListener { item ->
                SynoUtils.startActivityForResultWithFlag(
                    tagName,
                    activity,
                    Intent(App.getContext(), DateTimePickerActivity::class.java)
                        .putExtra("date_time_sec", (dateTo / 1000L).toInt())
                        .putExtra("date_time_title", R.string.str_time_to),
                    OptionRequestCode.DATE_TIME_TO.ordinal
                )
                true
            }
        }
        (findPreference<Preference>("lapseName") as? SVSListPreference)?.let {
            filterOptions["lapseName"] = it
            it.entries = controller.getLapseMap().map { item -> item.value }.toTypedArray()
            // Labels and keys come from two separate passes over the map, so they line up only by
            // iteration order.
            it.entryValues = controller.getLapseMap().map { item -> item.key.toString() }.toTypedArray()
            it.value = controller.getFilterModel().lapseId.toString()
        }
        findPreference<Preference>("locked")?.let {
            it as? SVSListPreference
        }?.let {
            filterOptions["locked"] = it
            it.entries = TimeLapseFilterModel.LockFilter.values().map { status -> status.getString(requireContext()) }.toTypedArray()
            // Entry values are ordinal strings, which the activity turns back into an Int with
            // toInt.
            it.entryValues = TimeLapseFilterModel.LockFilter.values().map { status -> status.ordinal.toString() }.toTypedArray()
            it.value = controller.getFilterModel().lockFilter.ordinal.toString()
        }


    }
}

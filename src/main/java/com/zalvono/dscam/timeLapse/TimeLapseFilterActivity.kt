/*
 * Hosts the time-lapse filter screen and returns the chosen filter to its caller as intent extras.
 * It reads a TimeLapseController from the launching intent and shows a TimeLapseFilterFragment
 * built on it. Date picks started by the fragment come back through onActivityResult here, where
 * each new bound is checked against the other one before being stored in the fragment. Finish
 * returns RESULT_OK with the dates and the selected list values, and cancel returns
 * RESULT_CANCELED with no data.
 */
package com.zalvono.dscam.timeLapse

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.zalvono.dscam.R
import com.zalvono.dscam.activities.ToolbarActivity
import com.zalvono.dscam.databinding.ActivityBaseFilterBinding
import com.zalvono.dscam.misc.App
import com.zalvono.svslib.core.util.SVSStringUtils
import com.zalvono.svslib.ui.preference.base.SVSListPreference
import java.io.Serializable

class TimeLapseFilterActivity : ToolbarActivity() {

    companion object {
        const val DATE_FROM = "dateFrom"
        const val DATE_TO = "dateTo"
        const val LAPSE_NAME = "lapseName"
        const val LOCKED = "locked"
        const val REQUEST_FILTER = 2001
        const val CONTROLLER = "controller"
        val DEFAULT_LAPSE_NAME = SVSStringUtils.getString(R.string.time_lapse_task_all)
        val DEFAULT_DATE_TEXT = SVSStringUtils.getString(R.string.str_any)
    }

    private val binding by lazy { ActivityBaseFilterBinding.inflate(layoutInflater) }
    private var fragment: TimeLapseFilterFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        // If the extra is missing or is not a TimeLapseController, no fragment is created. It then
        // stays null, so date results are dropped and the finish intent carries no extras.
        val controller = intent?.getSerializableExtra(CONTROLLER) as? TimeLapseController

        if (controller != null) {
            fragment = TimeLapseFilterFragment(controller).apply {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, this)
                    .commitAllowingStateLoss()
            }
        }

        setToolBar(R.id.toolbar)
        supportActionBar?.apply {
            title = null
        }
        addOnClickListeners()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == RESULT_OK && data != null) {
            when (requestCode) {
                TimeLapseFilterFragment.OptionRequestCode.DATE_TIME_FROM.ordinal -> {
                    // The picker returns seconds, and multiplying by 1000L gives milliseconds as a
                    // Long, e.g. 1,700,000,000 s becomes 1,700,000,000,000 ms. A missing extra
                    // gives 0, which means no bound.
                    var dateFrom = (data.getIntExtra("date_time_sec", 0) * 1000L)
                    val dateTo = fragment?.dateTo ?: return
                    if (isDateTimeInvalid(dateFrom, dateTo)) {
                        Toast.makeText(App.getContext(), R.string.str_invalid_date_time_range, Toast.LENGTH_SHORT).show()
                        // An invalid start is clamped to the current end, so the range collapses
                        // to one instant rather than being rejected.
                        dateFrom = dateTo
                    }
                    fragment?.setDate(dateFrom)
                }
                TimeLapseFilterFragment.OptionRequestCode.DATE_TIME_TO.ordinal -> {
                    val dateFrom = fragment?.dateFrom ?: return
                    var dateTo = (data.getIntExtra("date_time_sec", 0) * 1000L)
                    if (isDateTimeInvalid(dateFrom, dateTo)) {
                        Toast.makeText(App.getContext(), R.string.str_invalid_date_time_range, Toast.LENGTH_SHORT).show()
                        dateTo = dateFrom
                    }
                    fragment?.setDate(to = dateTo)
                }
            }
        }
    }

    private fun addOnClickListeners() {
        binding.textReset.setOnClickListener {
            resetFilterOptions()
        }
        binding.toolbarFinish.setOnClickListener {
            finishWithResult(RESULT_OK)
        }
        binding.toolbarCancel.setOnClickListener {
            finishWithResult(RESULT_CANCELED)
        }
    }

    private fun finishWithResult(resultCode: Int) {
        // Only RESULT_OK carries a data intent.
        setResult(resultCode, if (resultCode == RESULT_OK) buildFilterModelIntent() else null)
        finish()
    }

    private fun buildFilterModelIntent(): Intent {
        return Intent().apply {
            fragment?.let {
                putExtra(DATE_FROM, it.dateFrom)
                putExtra(DATE_TO, it.dateTo)
                // The list preference holds the selected entry value as a string. For this option
                // it is a LockFilter ordinal, and for LAPSE_NAME it is a key of the controller's
                // lapse map. It is null when the option was not found.
                val lockIdx = (it.getOption(LOCKED) as? SVSListPreference)?.value?.toInt()
                putExtra(LOCKED, lockIdx as Serializable?)
                val timeLapseIdx = (it.getOption(LAPSE_NAME) as? SVSListPreference)?.value?.toInt()
                putExtra(LAPSE_NAME, timeLapseIdx as Serializable?)
            }
        }

    }

    private fun resetFilterOptions() {
        fragment?.resetFilter()
    }

    private fun isDateTimeInvalid(from: Long, to: Long): Boolean {
        // A zero on either side means that side is open. Only two set bounds with the start after
        // the end count as invalid, e.g. from 2000 and to 1000.
        return from != 0L && to != 0L && from > to
    }
}

/*
 * Edits a search time range. The launch extras seed the shared view model with a mode and optional
 * start and stop dates, and the preference fragment then works on that view model. On apply,
 * createCompleteResult writes the edited values back under the same keys. The mode travels as a
 * TimeMode ordinal in both directions.
 */
package com.zalvono.dscam.cameraedit

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction.TRANSIT_FRAGMENT_FADE
import com.zalvono.dscam.R
import com.zalvono.dscam.cameraedit.InstantSearchTimeRangeViewModel.TimeMode
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.ui.component.activity.SVSCancelableActivity
import java.io.Serializable
import java.util.Date

class InstantSearchTimeRangeActivity : SVSCancelableActivity(), TagName {
    companion object {
        const val RequestCode = 1000
        const val TIME_RANGE_MODE = "MODE"
        const val START_TIME = "START"
        const val STOP_TIME = "STOP"
    }
    private val viewModel by viewModels<InstantSearchTimeRangeViewModel>()
    override val childFragmentClass: Class<InstantSearchTimeRangePreferenceFragment> = InstantSearchTimeRangePreferenceFragment::class.java
    override val titleResId: Int = R.string.time_range
    override val finishStringId: Int = R.string.common_apply

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Extras are applied unless the view model survived a configuration change with the edits.
        if (lastNonConfigurationInstance == null) intent.apply {
            // A missing mode extra falls back to LAST_THIRTY_DAYS.
            val mode = getIntExtra(TIME_RANGE_MODE, TimeMode.LAST_THIRTY_DAYS.ordinal)
            viewModel.updateMode(TimeMode.get(mode))
            // Absent dates leave the view model's own values in place, while a Serializable that
            // is not a Date would fail the cast.
            getSerializableExtra(START_TIME)?.let { viewModel.updateStartTime(it as Date) }
            getSerializableExtra(STOP_TIME)?.let { viewModel.updateStopTime(it as Date) }
            // All extras are passed to the fragment as its arguments, and when the intent carries
            // no extras no fragment is added here.
            extras?.let { loadFragment(supportFragmentManager, it) }
        }
    }

    override fun createCompleteResult(): Intent {
        return Intent().apply {
            // Null times are still put, so the result holds the key with a null value.
            putExtra(START_TIME, viewModel.startTime as Serializable?)
            putExtra(STOP_TIME, viewModel.stopTime as Serializable?)
            putExtra(TIME_RANGE_MODE, viewModel.selectedMode.ordinal)
        }
    }

    /**
     * Returns the transaction id from commit, which onCreate does not use.
     */
    private fun loadFragment(fragmentManager: FragmentManager, bundle: Bundle?): Int {
        return fragmentManager.beginTransaction()
            .replace(R.id.container, childFragmentClass, bundle)
            .setTransition(TRANSIT_FRAGMENT_FADE)
            .commit()
    }
}

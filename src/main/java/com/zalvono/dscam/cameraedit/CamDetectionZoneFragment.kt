/*
 * Shows two radio-style preferences for choosing whether a detection zone includes or excludes its
 * region. A click only writes the region type into a view model shared with the host activity. An
 * observer on that type redraws both icons, so the marked choice follows the view model's value
 * rather than the click. Because of this, a type set elsewhere in the activity also shows up here.
 */
package com.zalvono.dscam.cameraedit

import android.os.Bundle

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer

import com.zalvono.dscam.R
import com.zalvono.dscam.fragments.PreferenceFragmentWithLifecycleLog
import com.zalvono.svslib.core.define.SVSDVADefine
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.util.pref
import com.zalvono.svslib.ui.preference.base.SVSPreference

class CamDetectionZoneFragment : PreferenceFragmentWithLifecycleLog(), TagName {
    /**
     * Because this is scoped to the activity, every fragment in it reads and writes the same
     * region type.
     */
    private val viewModel by activityViewModels<CameraDetectionZoneViewModel>()

    /**
     * The keys must match the preference XML loaded in onCreatePreferences.
     */
    private val inclusiveZone by pref<SVSPreference>("inclusive_zone")
    private val exclusiveZone by pref<SVSPreference>("exclusive_zone")

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // The XML must be loaded before the next two calls, since both use these preferences.
        addPreferencesFromResource(R.xml.pref_cam_detection_zone_settings)
        initSettings()
        bindSettingsObserver()
    }

    private fun initSettings() {
        inclusiveZone.setOnPreferenceClickListener {
            viewModel.updateRegionType(SVSDVADefine.DVARegionType.INCLUDE)
            // Returning true marks the click as handled.
            true
        }
        exclusiveZone.setOnPreferenceClickListener {
            viewModel.updateRegionType(SVSDVADefine.DVARegionType.EXCLUDE)
            true
        }
    }

    private fun bindSettingsObserver() {
        viewModel.observeRegionType(this, Observer {
            // Any value other than INCLUDE, null included, marks the exclusive entry as selected.
            val isInclusive = it == SVSDVADefine.DVARegionType.INCLUDE
            inclusiveZone.setIcon(if (isInclusive) R.drawable.bc_ic_radio_button_selected else R.drawable.bc_ic_radio_button_unselected)
            exclusiveZone.setIcon(if (isInclusive) R.drawable.bc_ic_radio_button_unselected else R.drawable.bc_ic_radio_button_selected)
        })
    }
}

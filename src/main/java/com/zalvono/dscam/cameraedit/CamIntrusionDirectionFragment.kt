/*
 * Preference screen for choosing the intrusion crossing direction, backed by an activity-scoped
 * CamIntrusionDetectionEditBoundaryViewModel that it shares with the hosting activity. User
 * choices are pushed to the view model, and its direction is observed back to set the selection
 * and to show or hide the switch option.
 */
package com.zalvono.dscam.cameraedit

import android.os.Bundle
import androidx.fragment.app.activityViewModels
import com.zalvono.dscam.R
import com.zalvono.dscam.fragments.PreferenceFragmentWithLifecycleLog
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.ui.preference.SVSPreferenceCategory
import com.zalvono.svslib.ui.preference.base.SVSPreference

class CamIntrusionDirectionFragment : PreferenceFragmentWithLifecycleLog(), TagName {
    private val viewModel by activityViewModels<CamIntrusionDetectionEditBoundaryViewModel>()

    /**
     * The lookup happens on first use and must come after addPreferencesFromResource; an earlier
     * lookup would cache null.
     */
    private val detectionDirection by lazy { findPreference<SmartDetectionDirectionIconOptionPreference>("detection_direction") }

    private val switchDirectionCategory by lazy { findPreference<SVSPreferenceCategory>("switch_direction_category") }

    private val switchDirection by lazy { findPreference<SVSPreference>("switch_direction") }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.pref_cam_intrusion_direction)
        initSettings()
        bindSettingsObserver()
    }

    private fun initSettings() {
        detectionDirection?.onSelectionChangeListener = onSelectionChangeListener@{ selection ->
            selection ?: return@onSelectionChangeListener
            // A null selection, or one the preference can't map to modes, leaves the view model
            // unchanged.
            detectionDirection?.getSelectModes(selection.value)?.let(viewModel::updateDetectionDirection)
        }
        switchDirection?.setOnPreferenceClickListener {
            viewModel.switchDetectionDirection()
            true
        }
    }

    private fun bindSettingsObserver() = viewModel.observerEditDirection(this) { mode ->
        switchDirectionCategory?.isVisible = (mode == CamEditDefine.DetectionDirection.OneWay)
        detectionDirection?.setSelectionMode(mode!!)
    }
}

/*
 * Shows the intrusion-detection target preference and keeps it in step with the activity-scoped
 * view model. User selections flow into updateDetectionMode, and the view model's detect-mode
 * value flows back into the preference.
 */
package com.zalvono.dscam.cameraedit

import android.os.Bundle
import androidx.fragment.app.activityViewModels
import com.zalvono.dscam.R
import com.zalvono.dscam.fragments.PreferenceFragmentWithLifecycleLog
import com.zalvono.svslib.core.define.TagName

class CamIntrusionDetectionFragment : PreferenceFragmentWithLifecycleLog(), TagName {

    private val viewModel: CamIntrusionDetectionViewModel by activityViewModels()

    /**
     * findPreference yields null when the key is absent, so every use goes through a safe call.
     */
    private val detectionMode: SmartDetectionModeIconOptionPreference? by lazy {
        findPreference("detection_mode")
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.pref_cam_intrusion_target)

        initSettings()
        bindSettingsObserver()
    }

    private fun initSettings() {
        detectionMode?.onSelectionChangeListener = {
            it?.run {
                // A null selection or a null mode list is ignored, so no update reaches the view
                // model.
                val modes = detectionMode?.getSelectModes(it.value)
                modes?.run {
                    viewModel.updateDetectionMode(this)
                }
            }
        }
    }

    private fun bindSettingsObserver() {
        // Passing the fragment as owner ties these updates to its lifecycle.
        viewModel.observeDetectMode.invoke(this){
            detectionMode?.setSelectionMode(it)
        }

    }

}

/*
 * Builds a camera detection settings screen from a preference XML resource and keeps it in step
 * with a view model shared with the host activity. Toggling a switch forwards the new Boolean to a
 * matching view model update call. Observers on the same view model push state back into the
 * switches and the zone entry's visibility. Clicking an entry asks the view model to open a detail
 * activity, each resume asks it to reload, and the root's enabled state follows hasRecording while
 * the fragment is started.
 */
package com.zalvono.dscam.cameraedit

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.preference.Preference
import com.zalvono.dscam.R
import com.zalvono.dscam.cameraedit.detection.CamAudioDetectionActivity
import com.zalvono.dscam.cameraedit.detection.CamMotionDetectionActivity
import com.zalvono.dscam.cameraedit.detection.CamTamperingDetectionActivity
import com.zalvono.dscam.fragments.PreferenceFragmentWithLifecycleLog
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.ui.preference.SVSAdvancedSwitchPreference
import com.zalvono.svslib.ui.utils.SVSPreferenceUtils
import kotlinx.coroutines.launch

class CamDetectSettingsFragment : PreferenceFragmentWithLifecycleLog(), TagName {
    /**
     * Scoped to the activity, so the host and any fragment in it obtaining the view model this way
     * share one instance and its state.
     */
    internal val viewModel: CamDetectSettingsViewModel by activityViewModels()

    /**
     * These lookups run on first access, which must come after addPreferencesFromResource; a
     * lookup made earlier would cache null for good, and every ?. call below would then do
     * nothing.
     */
    private val root by lazy { findPreference<Preference>("root") }
    private val peopleDetection by lazy { findPreference<SVSAdvancedSwitchPreference>("people_detection") }
    private val petDetection by lazy { findPreference<SVSAdvancedSwitchPreference>("pet_detection") }
    private val vehicleDetection by lazy { findPreference<SVSAdvancedSwitchPreference>("vehicle_detection") }
    private val editZone by lazy { findPreference<Preference>("edit_zone") }
    private val intrusionDetection by lazy { findPreference<SVSAdvancedSwitchPreference>("intrusion_detection") }
    private val motionDetection by lazy { findPreference<SVSAdvancedSwitchPreference>("motion_detection") }
    private val tamperingDetection by lazy { findPreference<SVSAdvancedSwitchPreference>("tampering_detection") }
    private val audioDetection by lazy { findPreference<SVSAdvancedSwitchPreference>("audio_detection") }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, for example after coming back from a detail
        // activity opened through goto.
        viewModel.loadWhenResume()
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Inflation must come before the two calls below, since they are the first to touch the
        // lazy preference fields.
        addPreferencesFromResource(R.xml.pref_cam_detection_settings)
        initSettings()
        bindSettingsObserver()
    }

    private fun initSettings() {
        // Switches report their new value as a Boolean, and returning true lets the preference
        // accept the toggle while the view model is told of it.
        peopleDetection?.setOnPreferenceChangeListener { _, enable ->
            viewModel.updatePeopleEnable(enable as Boolean)
            true
        }

        petDetection?.setOnPreferenceChangeListener { _, enable ->
            viewModel.updatePetEnable(enable as Boolean)
            true
        }

        vehicleDetection?.setOnPreferenceChangeListener { _, enable ->
            viewModel.updateVehicleEnable(enable as Boolean)
            true
        }

        intrusionDetection?.setOnPreferenceChangeListener { _, enable ->
            viewModel.updateIntrusionDetectionEnable(enable as Boolean)
            true
        }

        motionDetection?.setOnPreferenceChangeListener { _, enable ->
            viewModel.updateMDEnable(enable as Boolean)
            true
        }

        audioDetection?.setOnPreferenceChangeListener { _, enable ->
            viewModel.updateADEnable(enable as Boolean)
            true
        }

        tamperingDetection?.setOnPreferenceChangeListener { _, enable ->
            viewModel.updateTDEnable(enable as Boolean)
            true
        }

        // Switch entries get a click listener on top of their change listener; the click path
        // reads isChecked at click time.
        bindPageEntry(peopleDetection, CamPeopleDetectionActivity::class.java)
        bindPageEntry(vehicleDetection, CamVehicleDetectionActivity::class.java)
        bindPageEntry(editZone, CameraDetectionZoneActivity::class.java)
        bindPageEntry(intrusionDetection, CamIntrusionDetectionActivity::class.java)
        bindPageEntry(motionDetection, CamMotionDetectionActivity::class.java)
        bindPageEntry(audioDetection, CamAudioDetectionActivity::class.java)
        bindPageEntry(tamperingDetection, CamTamperingDetectionActivity::class.java)
    }

    private fun bindSettingsObserver() {
        // Each observer is tied to this fragment as lifecycle owner and hands the observed Boolean
        // to SVSPreferenceUtils for the matching switch.
        viewModel.observePeopleDetection(this) { enable -> SVSPreferenceUtils.setSettingEnable(peopleDetection, enable) }

        viewModel.observePetDetection(this) { enable -> SVSPreferenceUtils.setSettingEnable(petDetection, enable) }

        viewModel.observeVehicleDetection(this) { enable -> SVSPreferenceUtils.setSettingEnable(vehicleDetection, enable) }

        // Unlike the switches, this value sets visibility, so the zone entry is hidden rather than
        // disabled when false.
        viewModel.observeEditSmartDetectZone(this) { visible -> editZone?.isVisible = visible }

        viewModel.observeIntrusionDetection(this) { enable -> SVSPreferenceUtils.setSettingEnable(intrusionDetection, enable) }

        viewModel.observeMDEnable(this) { enable -> SVSPreferenceUtils.setSettingEnable(motionDetection, enable) }

        viewModel.observeADEnable(this) { enable -> SVSPreferenceUtils.setSettingEnable(audioDetection, enable) }

        viewModel.observeTDEnable(this) { enable -> SVSPreferenceUtils.setSettingEnable(tamperingDetection, enable) }

        // The whole settings screen is enabled only while hasRecording is true
        lifecycleScope.launch {
            // Collection is cancelled when the fragment drops below STARTED and restarts when it
            // returns to that state.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.hasRecording.collect { value ->
                    root?.isEnabled = value
                }
            }
        }
    }

    private fun bindPageEntry(pref: Preference?, targetActivityClass: Class<out Activity>) {
        // Returning true marks the click as handled whether or not navigation happens.
        pref?.setOnPreferenceClickListener {
            // Switch entries open their detail page only when switched on
            val checked = if (it is SVSAdvancedSwitchPreference) it.isChecked else true
            if (checked) viewModel.goto(targetActivityClass)
            true
        }
    }
}

/*
 * Shows and edits a camera's people and vehicle smart-detection settings as a preference screen
 * backed by a view model shared with the host activity. onCreatePreferences inflates the XML and
 * then wires every preference: user edits go through listeners into the view model's update calls,
 * and observers on the view model write the stored values back into the preferences. The chosen
 * set of detection modes decides which categories and the recording-rule row are visible. The
 * recording rule itself is picked in a dialog rather than edited inline.
 */
package com.zalvono.dscam.cameraedit

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.activityViewModels
import androidx.preference.Preference
import androidx.preference.SwitchPreference
import com.zalvono.dscam.R
import com.zalvono.dscam.cameraedit.CamEditDefine.DVARecordRule
import com.zalvono.dscam.cameraedit.CamEditDefine.SmartDetectionMode
import com.zalvono.dscam.fragments.PreferenceFragmentWithLifecycleLog
import com.zalvono.dscam.synocam.SynoCamModel
import com.zalvono.dscam.synocam.isFishEye
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.ui.preference.SVSEditNumberPreference
import com.zalvono.svslib.ui.preference.SVSPreferenceCategory
import com.zalvono.svslib.ui.utils.SVSPreferenceUtils
import com.zalvono.svslib.ui.utils.setSingleChoiceItemsWithSummary

class CamPeopleVehicleDetectionFragment : PreferenceFragmentWithLifecycleLog(), TagName {

    /**
     * Scoped to the activity, so other screens of the same activity read and write the same
     * settings, and the values outlive this fragment's recreation.
     */
    private val viewModel: CamPeopleVehicleDetectionViewModel by activityViewModels()

    /**
     * These lazy lookups must not be read before addPreferencesFromResource runs, because a null
     * lookup would be cached for good; each one can still be null if its key is missing from the
     * XML, hence the ?. calls throughout.
     */
    private val recordRules by lazy { this.findPreference<SVSPreferenceCategory>("record_rule") }
    private val recordWhenBothDetect by lazy { this.findPreference<Preference>("record_when_both_detect") }
    private val detectionMode by lazy { this.findPreference<SmartDetectionModeIconOptionPreference>("detection_mode") }
    private val peopleDetectionCategory by lazy { this.findPreference<SVSPreferenceCategory>("people_detection") }
    private val enablePeopleRecordLoitering by lazy { this.findPreference<SwitchPreference>("people_record_loitering_enable") }
    private val peopleLoiteringThreshold by lazy { this.findPreference<SVSEditNumberPreference>("people_loitering_threshold") }
    private val enablePeopleCrowded by lazy { this.findPreference<SwitchPreference>("people_crowded_detect_enable") }
    private val peopleCrowdedDetectThreshold by lazy { this.findPreference<SVSEditNumberPreference>("people_crowded_detect_threshold") }
    private val peopleNoTriggerStationary by lazy { this.findPreference<SwitchPreference>("people_no_trigger_stationary") }
    private val vehicleDetectionCategory by lazy { this.findPreference<SVSPreferenceCategory>("vehicle_detection") }
    private val enableVehicleRecordLoitering by lazy { this.findPreference<SwitchPreference>("vehicle_record_loitering_enable") }
    private val vehicleLoiteringThreshold by lazy { this.findPreference<SVSEditNumberPreference>("vehicle_loitering_threshold") }
    private val vehicleNoTriggerStationary by lazy { this.findPreference<SwitchPreference>("vehicle_no_trigger_stationary") }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.pref_cam_people_vehicle_detection)
        // Must come after the XML is added, since every binding below touches the lazy preference
        // fields.
        bindSettingsObserver()
    }

    private fun bindSettingsObserver() {
        recordWhenBothDetect?.setOnPreferenceClickListener {
            showRecordWhenBothDetectDialog()
            true
        }
        // The summary follows the stored flag rather than the dialog click: true shows the All
        // rule and false shows the Any rule.
        viewModel.observeRecordWhenBothDetect(this) {
            recordWhenBothDetect?.setSummary((if (it) DVARecordRule.All else DVARecordRule.Any).displayResId)
        }
        detectionMode?.onSelectionChangeListener = { option ->
            option?.let {
                // The option's value is turned into a set of modes; if that conversion yields
                // null, nothing is hidden or stored.
                detectionMode?.getSelectModes(it.value)?.let { modes ->
                    // The recording rule only matters when both people and vehicles are detected
                    val checkBoth = modes.contains(SmartDetectionMode.People) && modes.contains(SmartDetectionMode.Vehicle)
                    // The mode observer below also updates this visibility from the stored modes,
                    // along with the people and vehicle categories.
                    recordRules?.setVisible(checkBoth)
                    viewModel.updateDetectionMode(modes)
                }
            }
        }
        // Fish-eye models get no mode picker, but the people, vehicle and rule settings below are
        // still bound.
        if(SynoCamModel.get(viewModel.camModel?.deviceModel.orEmpty()).isFishEye) {
            detectionMode?.setVisible(false)
        }

        // Example: stored modes {People} select that option and show only the people category;
        // {People, Vehicle} also show the vehicle category and the recording rule.
        viewModel.observeDetectionMode(this) { modes ->
            detectionMode?.setSelectionMode(modes)
            updateCategoryVisible(modes)
        }
        bindPeopleDetectionObserver()
        bindVehicleDetectionObserver()
    }

    private fun bindPeopleDetectionObserver() {
        val peopleDetect = viewModel.peopleDetect
        // The lambda receives the switch's new state and stores it as the loitering-enable
        // setting.
        SVSPreferenceUtils.bindShowHide(peopleLoiteringThreshold, enablePeopleRecordLoitering) {
            peopleDetect.updateRecordLoiteringEnable(it)
        }
        // The number preference hands over its value as a String, so it is parsed here: "30"
        // becomes 30, while text that is not an integer would throw NumberFormatException.
        // Returning true lets the preference keep the new value.
        peopleLoiteringThreshold?.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
            peopleDetect.updateLoiteringThreshold((newValue as String).toInt())
            true
        }
        SVSPreferenceUtils.bindShowHide(peopleCrowdedDetectThreshold, enablePeopleCrowded) {
            peopleDetect.updateCrowdedDetectEnable(it)
        }
        peopleCrowdedDetectThreshold?.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
            peopleDetect.updateCrowdedDetectThreshold((newValue as String).toInt())
            true
        }
        peopleNoTriggerStationary?.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
            peopleDetect.updateNoTriggerStationary(newValue as Boolean)
            true
        }

        // The observers below push stored values back into the widgets, so the screen shows the
        // saved settings once the view model emits them.
        peopleDetect.observeRecordLoiteringEnable(this) {
            SVSPreferenceUtils.setSettingEnable(enablePeopleRecordLoitering, it)
        }
        peopleDetect.observeRecordLoiteringThreshold(this) {
            peopleLoiteringThreshold?.value = it
        }
        peopleDetect.observeCrowdedDetectEnable(this) {
            SVSPreferenceUtils.setSettingEnable(enablePeopleCrowded, it)
        }
        peopleDetect.observeCrowdedDetectThreshold(this) {
            peopleCrowdedDetectThreshold?.value = it
        }
        peopleDetect.observeNoTriggerStationary(this) {
            SVSPreferenceUtils.setSettingEnable(peopleNoTriggerStationary, it)
        }
    }

    /**
     * Same wiring as the people section, minus crowd detection, which vehicles do not have.
     */
    private fun bindVehicleDetectionObserver() {
        val vehicleDetect = viewModel.vehicleDetect
        SVSPreferenceUtils.bindShowHide(vehicleLoiteringThreshold, enableVehicleRecordLoitering) {
            vehicleDetect.updateRecordLoiteringEnable(it)
        }
        vehicleLoiteringThreshold?.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
            vehicleDetect.updateLoiteringThreshold((newValue as String).toInt())
            true
        }
        vehicleNoTriggerStationary?.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
            vehicleDetect.updateNoTriggerStationary(newValue as Boolean)
            true
        }

        vehicleDetect.observeRecordLoiteringEnable(this) {
            SVSPreferenceUtils.setSettingEnable(enableVehicleRecordLoitering, it)
        }
        vehicleDetect.observeRecordLoiteringThreshold(this) {
            vehicleLoiteringThreshold?.value = it
        }
        vehicleDetect.observeNoTriggerStationary(this) {
            SVSPreferenceUtils.setSettingEnable(vehicleNoTriggerStationary, it)
        }
    }

    /**
     * Pet matches no category here, so a set holding only Pet hides all three groups.
     */
    private fun updateCategoryVisible(modes: Set<SmartDetectionMode>) {
        var hasPeople = false
        var hasVehicle = false
        modes.forEach {
            when(it) {
                SmartDetectionMode.People -> hasPeople = true
                SmartDetectionMode.Vehicle -> hasVehicle = true
                SmartDetectionMode.Pet -> {}
            }
        }
        peopleDetectionCategory?.setVisible(hasPeople)
        vehicleDetectionCategory?.setVisible(hasVehicle)
        // Kept in step with the check in the mode-selection listener, which applies the same
        // both-modes rule.
        recordRules?.setVisible(hasPeople && hasVehicle)
    }

    private fun showRecordWhenBothDetectDialog() {
        val builder = AlertDialog.Builder(this.requireContext())
            .setTitle(R.string.recording_rule)
        // Each item pairs a title with a description, in the enum's declaration order; the
        // dialog's click index maps back to that order.
        val items = DVARecordRule.values().map { getString(it.displayResId) to getString(it.describeResId) }
        // Index 0 is the "record when both detect" rule
        builder.setSingleChoiceItemsWithSummary(
            items,
            if (viewModel.recordWhenBothDetect) 0 else 1
        ) { _, which ->
            val checked = which == 0
            // The choice is stored as soon as an item is tapped, not on a button: index 0 stores
            // true (All), and any other index stores false. The single button only closes the
            // dialog.
            viewModel.updateRecordWhenBothDetect(checked)
        }
            .setPositiveButton(R.string.str_cancel) { _, _ -> }
            .show()

    }
}

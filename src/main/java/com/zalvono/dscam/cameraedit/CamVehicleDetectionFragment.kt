/*
 * Shows the vehicle detection settings as preferences and keeps them in step with the
 * activity-scoped view model's vehicleDetect holder. Preference listeners write user edits into
 * vehicleDetect, and observers tied to this fragment push stored values back onto the preferences,
 * so both directions go through the same fields.
 */
package com.zalvono.dscam.cameraedit

import android.os.Bundle
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.preference.SwitchPreference
import com.zalvono.dscam.R
import com.zalvono.dscam.fragments.PreferenceFragmentWithLifecycleLog
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.ui.preference.SVSEditNumberPreference
import com.zalvono.svslib.ui.utils.SVSPreferenceUtils

/**
 * Camera setting page for vehicle detection.
 */
class CamVehicleDetectionFragment : PreferenceFragmentWithLifecycleLog(), TagName {

    /**
     * Scoped to the host activity, so the instance and its loaded values outlive this fragment and
     * are shared with anything else requesting it from that activity.
     */
    private val viewModel by activityViewModels<CamVehicleDetectionViewModel>()

    /**
     * SVSIVADetectionVehicleSaveParam, Vehicle detection
     */
    private val enableVehicleRecordLoitering by lazy { findPreference<SwitchPreference>("vehicle_record_loitering_enable") }
    private val vehicleLoiteringThreshold by lazy { findPreference<SVSEditNumberPreference>("vehicle_loitering_threshold") }
    private val vehicleNoTriggerStationary by lazy { findPreference<SwitchPreference>("vehicle_no_trigger_stationary") }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // The XML must be added before binding, because each lazy lookup runs once on first access
        // and would otherwise cache null.
        addPreferencesFromResource(R.xml.pref_cam_vehicle_detection)
        bindVehicleDetectionObserver()
    }

    private fun bindVehicleDetectionObserver() {
        val vehicleDetect = viewModel.vehicleDetect
        SVSPreferenceUtils.bindShowHide(vehicleLoiteringThreshold, enableVehicleRecordLoitering) { enable ->
            vehicleDetect.updateRecordLoiteringEnable(enable)
        }
        // The edited value is cast to String and parsed, so a non-numeric entry throws
        // NumberFormatException; returning true accepts the change.
        vehicleLoiteringThreshold?.setOnPreferenceChangeListener { _, value ->
            vehicleDetect.updateLoiteringThreshold((value as String).toInt())
            true
        }
        vehicleNoTriggerStationary?.setOnPreferenceChangeListener { _, value ->
            vehicleDetect.updateNoTriggerStationary(value as Boolean)
            true
        }

        // Each observer uses this fragment as lifecycle owner and mirrors every stored value
        // change back onto its preference.
        vehicleDetect.observeRecordLoiteringEnable(this, Observer { enable ->
            SVSPreferenceUtils.setSettingEnable(enableVehicleRecordLoitering, enable)
        })
        vehicleDetect.observeRecordLoiteringThreshold(this, Observer { value ->
            vehicleLoiteringThreshold?.value = value
        })
        vehicleDetect.observeNoTriggerStationary(this, Observer { enable ->
            SVSPreferenceUtils.setSettingEnable(vehicleNoTriggerStationary, enable)
        })
    }
}

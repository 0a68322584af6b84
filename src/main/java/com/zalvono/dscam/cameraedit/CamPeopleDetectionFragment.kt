/*
 * Builds the people-detection preference screen and links it both ways to the peopleDetect model
 * in the view model it shares with the activity. User edits go from preference listeners into the
 * model's update methods. Model observers push the stored values back into the widgets. Each
 * enable switch also shows or hides its threshold field through bindShowHide. Preferences are
 * looked up lazily, so they resolve only after the XML has been added in onCreatePreferences.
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

class CamPeopleDetectionFragment : PreferenceFragmentWithLifecycleLog(), TagName {

    /**
     * This instance is scoped to the activity, so the activity's save and change tracking see the
     * edits made here.
     */
    private val viewModel by activityViewModels<CamPeopleDetectionViewModel>()

    /**
     * Any lookup can return null if its key is absent from the XML, which is why every use below
     * goes through ?.
     */
    private val enablePeopleRecordLoitering by lazy { findPreference<SwitchPreference>("people_record_loitering_enable") }
    private val peopleLoiteringThreshold by lazy { findPreference<SVSEditNumberPreference>("people_loitering_threshold") }
    private val enablePeopleCrowded by lazy { findPreference<SwitchPreference>("people_crowded_detect_enable") }
    private val peopleCrowdedDetectThreshold by lazy { findPreference<SVSEditNumberPreference>("people_crowded_detect_threshold") }
    private val peopleNoTriggerStationary by lazy { findPreference<SwitchPreference>("people_no_trigger_stationary") }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.pref_cam_people_detection)
        // Binding must follow addPreferencesFromResource, because the lazy lookups would otherwise
        // cache null.
        bindPeopleDetectionObserver()
    }

    private fun bindPeopleDetectionObserver() {
        val peopleDetect = viewModel.peopleDetect
        // Toggling the switch updates the model and shows or hides the loitering threshold field.
        SVSPreferenceUtils.bindShowHide(peopleLoiteringThreshold, enablePeopleRecordLoitering) { enable: Boolean ->
            peopleDetect.updateRecordLoiteringEnable(enable)
        }
        // The edited number arrives as a String and is parsed with toInt. Returning true lets the
        // preference store the new value.
        peopleLoiteringThreshold?.setOnPreferenceChangeListener { _, newValue ->
            peopleDetect.updateLoiteringThreshold((newValue as String).toInt())
            true
        }

        SVSPreferenceUtils.bindShowHide(peopleCrowdedDetectThreshold, enablePeopleCrowded) { enable: Boolean ->
            peopleDetect.updateCrowdedDetectEnable(enable)
        }
        peopleCrowdedDetectThreshold?.setOnPreferenceChangeListener { _, newValue ->
            peopleDetect.updateCrowdedDetectThreshold((newValue as String).toInt())
            true
        }

        peopleNoTriggerStationary?.setOnPreferenceChangeListener { _, newValue ->
            peopleDetect.updateNoTriggerStationary(newValue as Boolean)
            true
        }

        // From here down, observers use this fragment as lifecycle owner and write model values
        // back into the matching widgets.
        peopleDetect.observeRecordLoiteringEnable(this, Observer { enableRecord ->
            SVSPreferenceUtils.setSettingEnable(enablePeopleRecordLoitering, enableRecord)
        })

        // This sets the displayed threshold straight from the model's value.
        peopleDetect.observeRecordLoiteringThreshold(this, Observer { loiteringTime ->
            peopleLoiteringThreshold?.value = loiteringTime
        })

        peopleDetect.observeCrowdedDetectEnable(this, Observer { enableCrowded ->
            SVSPreferenceUtils.setSettingEnable(enablePeopleCrowded, enableCrowded)
        })

        peopleDetect.observeCrowdedDetectThreshold(this, Observer { crowdedTime ->
            peopleCrowdedDetectThreshold?.value = crowdedTime
        })

        peopleDetect.observeNoTriggerStationary(this, Observer { enable ->
            SVSPreferenceUtils.setSettingEnable(peopleNoTriggerStationary, enable)
        })
    }
}

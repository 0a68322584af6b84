/*
 * Keeps a preference screen of colour sliders and an auto white balance switch in step with
 * CamEditVideoViewModel in both directions. onCreatePreferences first adds the XML preferences. It
 * then registers observers that push view-model values into the widgets, and finally change
 * listeners that send user edits back through the matching update call. Each widget lookup is
 * nullable, so a key absent from the XML leaves that widget silently unbound.
 */
package com.zalvono.dscam.cameraedit

import android.os.Bundle
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.preference.Preference
import androidx.preference.SwitchPreference
import com.zalvono.dscam.R
import com.zalvono.dscam.fragments.PreferenceFragmentWithLifecycleLog
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.ui.preference.SVSSliderPreference

class CamEditColorFragment : PreferenceFragmentWithLifecycleLog(), TagName {

    /**
     * Scoped to the hosting activity, so other fragments of that activity asking for
     * CamEditVideoViewModel get this same instance and its state.
     */
    private val viewModel by activityViewModels<CamEditVideoViewModel>()
    /**
     * Each lazy lookup runs on first access and caches its result, null included, so none may be
     * read before addPreferencesFromResource has run.
     */
    private val brightnessSlider by lazy { findPreference<SVSSliderPreference>("brightness") }
    private val contrastSlider by lazy { findPreference<SVSSliderPreference>("contrast") }
    private val saturationSlider by lazy { findPreference<SVSSliderPreference>("saturation") }
    private val sharpnessSlider by lazy { findPreference<SVSSliderPreference>("sharpness") }
    private val awbSwitch by lazy { findPreference<SwitchPreference>("awb") }
    private val blueBalanceSlider by lazy { findPreference<SVSSliderPreference>("blue_balance") }
    private val redBalanceSlider by lazy { findPreference<SVSSliderPreference>("red_balance") }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.pref_cam_edit_color)
        bindSettingsObserver()
        bindOnUIChangeListener()
    }

    private fun bindOnUIChangeListener() {
        // Each listener casts newValue to the type its widget reports: Int for sliders, Boolean
        // for the switch. Any other type throws ClassCastException. Returning true lets the
        // preference accept the new value.
        brightnessSlider?.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
            viewModel.updateBrightness(newValue as Int)
            true
        }
        contrastSlider?.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
            viewModel.updateContrast(newValue as Int)
            true
        }
        saturationSlider?.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
            viewModel.updateSaturation(newValue as Int)
            true
        }
        sharpnessSlider?.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
            viewModel.updateSharpness(newValue as Int)
            true
        }
        // This only forwards the flag; the balance sliders are enabled or disabled by the
        // isWhiteBalanceEnabled observer, not here.
        awbSwitch?.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
            viewModel.updateWhiteBalanceEnabled(newValue as Boolean)
            true
        }
        blueBalanceSlider?.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
            viewModel.updateBlueBalance(newValue as Int)
            true
        }
        redBalanceSlider?.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
            viewModel.updateRedBalance(newValue as Int)
            true
        }
    }

    private fun bindSettingsObserver() {
        // The !! asserts each emitted value is non-null, so a null emission throws
        // NullPointerException.
        viewModel.observeBrightness(this, Observer {
            brightnessSlider?.setSliderValues(it!!)
        })
        viewModel.observeContrast(this, Observer {
            contrastSlider?.setSliderValues(it!!)
        })
        viewModel.observeSaturation(this, Observer {
            saturationSlider?.setSliderValues(it!!)
        })
        viewModel.observeSharpness(this, Observer {
            sharpnessSlider?.setSliderValues(it!!)
        })
        viewModel.observeBlueBalance(this, Observer {
            blueBalanceSlider?.setSliderValues(it!!)
        })
        viewModel.observeRedBalance(this, Observer {
            redBalanceSlider?.setSliderValues(it!!)
        })
        // For example, true checks the switch and disables both balance sliders, while false
        // unchecks it and enables them again.
        viewModel.observeIsWhiteBalanceEnabled(this, Observer {
            awbSwitch?.isChecked = it

            // Manual balance sliders are only editable while auto white balance is off
            redBalanceSlider?.isEnabled = !it
            blueBalanceSlider?.isEnabled = !it
        })
    }
}

/*
 * Builds the camera detection settings screen from the pref_cam_detection XML and connects its
 * score display, threshold and sensitivity sliders and reset button to a
 * CamDetectionBaseViewModel. onCreatePreferences inflates the XML, initPreference sets icons, the
 * reset handler and visibility, and bindObserver subscribes to view model data and sends slider
 * edits back. Threshold and sensitivity rows are shown and bound only when the view model reports
 * hasThresholdField or hasSensitivityField. Subclasses supply the view model, the score icons and
 * optional description strings.
 */
package com.zalvono.dscam.cameraedit.detection

import android.os.Bundle
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.preference.Preference
import com.zalvono.dscam.R
import com.zalvono.dscam.fragments.PreferenceFragmentWithLifecycleLog
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.ui.preference.SVSButtonPreference
import com.zalvono.svslib.ui.preference.SVSSliderPreference
import com.zalvono.svslib.ui.preference.SVSThresholdPreference

abstract class CamDetectionBaseFragment : PreferenceFragmentWithLifecycleLog(), TagName {
    protected abstract val viewModel: CamDetectionBaseViewModel
    @get:DrawableRes protected abstract val detectionScoreHighIconResId: Int
    @get:DrawableRes protected abstract val detectionScoreLowIconResId: Int
    /**
     * A value of -1 means no description, so the matching description row stays hidden.
     */
    @StringRes
    protected open val thresholdDescResId = -1
    @StringRes
    protected open val sensitivityDescResId = -1

    /**
     * Each lazy lookup caches its first result, so these must not be read before
     * addPreferencesFromResource runs, or they stay null for the fragment's life.
     */
    protected val detectionScore : SVSThresholdPreference? by lazy{ findPreference<SVSThresholdPreference>("detection_score") }
    protected val threshold: SVSSliderPreference? by lazy { findPreference<SVSSliderPreference>("detection_threshold") }
    protected val sensitivity: SVSSliderPreference? by lazy { findPreference<SVSSliderPreference>("detection_sensitivity") }
    private val thresholdDescription : Preference? by lazy{ findPreference<Preference>("detection_threshold_desc") }
    protected val sensitivityDescription : Preference? by lazy{ findPreference<Preference>("detection_sensitivity_desc") }
    protected val reset : SVSButtonPreference? by lazy{ findPreference<SVSButtonPreference>("reset_button") }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Inflation must come first because the lazy preference lookups used by the next two calls
        // depend on it.
        addPreferencesFromResource(R.xml.pref_cam_detection)
        initPreference()
        bindObserver()
    }

    protected open fun initPreference() {
        // Set up the preference of detection score
        detectionScore?.run {
            // requireActivity throws if the fragment is not attached; the activity serves as the
            // Context for loading the drawables.
            requireActivity().apply {
                drawableLeft = ContextCompat.getDrawable(this, detectionScoreLowIconResId)
                drawableRight = ContextCompat.getDrawable(this, detectionScoreHighIconResId)
            }
        }
        // Reset only asks the view model for defaults; the sliders update through the observers
        // bound later.
        reset?.onButtonClickListener = View.OnClickListener {
            viewModel.resetToDefault()
        }
        // Set up the preference of threshold
        if(viewModel.hasThresholdField){
            threshold?.setVisible(true)
            thresholdDescription?.run {
                setVisible(thresholdDescResId != -1)
                setSummary(thresholdDescResId)
            }
        }
        // Set up the preference of sensitivity
        if(viewModel.hasSensitivityField){
            sensitivity?.setVisible(true)
            sensitivityDescription?.run {
                setVisible(sensitivityDescResId != -1)
                setSummary(sensitivityDescResId)
            }
        }
    }

    open fun bindThresholdField(){
        // Observe the data in the view model
        viewModel.observeThresholdField(this, Observer<Int?>{ threshold?.setSliderValues(it!!) })
        // Returning true lets the slider keep the new value, which the view model then publishes
        // back through the observer above.
        threshold?.run{ setOnPreferenceChangeListener { _, newValue -> viewModel.updateThresholdField(newValue as Int);true } }
    }

    open fun bindSensitivityField(){
        // Observe the data in the view model
        viewModel.observeSensitivityField(this, Observer<Int?>{ sensitivity?.setSliderValues(it!!) })
        sensitivity?.setOnPreferenceChangeListener { _, newValue -> viewModel.updateSensitivityField(newValue as Int); true }
    }

    private fun bindObserver(){
        // Observe the data in the view model
        viewModel.observeDetectionScore(this, Observer<Int?>{ detectionScore?.value = it!! })
        // Marks whether the current score has crossed the threshold, which SVSThresholdPreference
        // uses for its display.
        viewModel.observeIsDetectionTrigger(this, Observer<Boolean?>{ detectionScore?.isThresholdTriggered = it!! })
        
        // Binding follows the same flags as the visibility set in initPreference, so hidden
        // sliders get no observers.
        if(viewModel.hasThresholdField){
            bindThresholdField()
        }

        if(viewModel.hasSensitivityField){
            bindSensitivityField()
        }
    }
}

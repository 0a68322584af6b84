/*
 * Shows the camera adjustment preference screen, whose entries open separate editor activities
 * through a view model shared with the host activity. Preferences are inflated from XML, then
 * click handlers and observers are wired, and the privacy mask entry is hidden right after. Each
 * resume asks the view model to reload.
 */
package com.zalvono.dscam.cameraedit

import android.os.Bundle
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.preference.Preference
import com.zalvono.dscam.R
import com.zalvono.dscam.fragments.PreferenceFragmentWithLifecycleLog
import com.zalvono.svslib.core.define.TagName

class CamAdjustFragment : PreferenceFragmentWithLifecycleLog(), TagName {

    /**
     * activityViewModels scopes this instance to the host activity, so its state is shared with
     * other fragments there.
     */
    private val viewModel: CamAdjustViewModel by activityViewModels()

    private val setColor by lazy { findPreference<Preference>("set_cam_color") }
    private val setExposure by lazy { findPreference<Preference>("set_cam_exposure") }
    private val setOverlay by lazy { findPreference<Preference>("set_cam_overlay") }
    private val editPrivacyMask by lazy { findPreference<Preference>("edit_privacy_mask") }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.pref_cam_adjust)
        initSettings()
        // Must run after initSettings so the privacy mask listener set there is removed; its
        // summary observer still runs while hidden.
        hidePrivacyMaskSetting()
    }

    override fun onResume() {
        super.onResume()
        viewModel.loadWhenResume()
    }

    private fun initSettings() {

        setColor?.setOnPreferenceClickListener {
            viewModel.goto(
                CamEditVideoActivity::class.java,
                { intent -> CamEditVideoActivity.setPageToIntent(intent, CamEditVideoViewModel.CamEditVideoPage.COLOR) }
            )
            // Returning false reports the click as unhandled, so the preference's default click
            // handling still runs.
            false
        }

        setExposure?.setOnPreferenceClickListener {
            viewModel.goto(
                CamEditVideoActivity::class.java,
                { intent -> CamEditVideoActivity.setPageToIntent(intent, CamEditVideoViewModel.CamEditVideoPage.LIGHT) }
            )
            false
        }

        setOverlay?.setOnPreferenceClickListener {
            viewModel.goto(CamEditOverlayActivity::class.java)
            false
        }

        editPrivacyMask?.setOnPreferenceClickListener {
            viewModel.goto(CamEditPrivacyMaskActivity::class.java)
            false
        }

        viewModel.apply {
            // Enabled state is the inverse of the adjusting flag: while adjusting, overlay and
            // privacy mask are disabled, but color and exposure stay enabled.
            observeCamAdjusting.invoke(this@CamAdjustFragment, Observer {
                updatePreferenceEnable(!it)
            })
            observePrivacyMaskMode.invoke(this@CamAdjustFragment, Observer { mode ->
                if (mode != null) {
                    editPrivacyMask?.setSummary(mode.displayResId)
                } else {
                    // A null mode clears the summary instead of keeping the previous mode's text.
                    editPrivacyMask?.summary = null
                }
            })
        }
    }

    private fun hidePrivacyMaskSetting() {
        editPrivacyMask?.run {
            onPreferenceClickListener = null
            isVisible = false
        }
    }

    private fun updatePreferenceEnable(isEnable: Boolean) {
        setOverlay?.isEnabled = isEnable
        editPrivacyMask?.isEnabled = isEnable
    }
}

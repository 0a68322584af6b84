/*
 * Builds a preference screen for editing a camera stream profile and keeps it in step with a view
 * model shared by the host activity. Setup runs once in onCreatePreferences in a fixed order:
 * inflate the XML, then attach label and summary formatters, then change listeners, then
 * observers. The sliders hold list indices rather than values. User edits send those indices to
 * the view model, and observed lists and selections come back to set slider bounds and positions.
 * The bitrate control mode decides whether the quality slider or the fixed bitrate field is shown.
 */
package com.zalvono.dscam.cameraedit

import android.os.Bundle
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.preference.Preference
import com.zalvono.dscam.R
import com.zalvono.dscam.fragments.PreferenceFragmentWithLifecycleLog
import com.zalvono.svslib.ui.preference.SVSDividerPreference
import com.zalvono.svslib.ui.preference.SVSEditNumberPreference
import com.zalvono.svslib.ui.preference.SVSSliderPreference
import com.zalvono.svslib.ui.preference.base.SVSPreference

class CamStreamProfileFragment : PreferenceFragmentWithLifecycleLog() {
    private val viewModel by activityViewModels<CamStreamProfileViewModel>()
    /**
     * Each preference is looked up by key on first access. A key missing from the XML gives null,
     * and every use goes through ?. so that preference is simply skipped.
     */
    private val resolution: SVSSliderPreference? by lazy { findPreference("resolution") }
    private val frameRate: SVSSliderPreference? by lazy { findPreference("frame_rate") }
    private val bitrateControlVbr: SVSPreference? by lazy { findPreference("bitrate_control_vbr") }
    private val bitrateControlCbr: SVSPreference? by lazy { findPreference("bitrate_control_cbr") }
    private val bitrateControlDesc: SVSPreference? by lazy { findPreference("bitrate_control_desc") }
    private val imageQualityDivider: SVSDividerPreference? by lazy { findPreference("image_quality_divider") }
    private val imageQuality: SVSSliderPreference? by lazy { findPreference("image_quality") }
    private val bitrate: SVSEditNumberPreference? by lazy { findPreference("bitrate") }
    private val bitrateDesc: SVSPreference? by lazy { findPreference("bitrate_desc") }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // This must run before the other steps. Otherwise the lazy lookups would find nothing and
        // keep that null for the life of the fragment.
        addPreferencesFromResource(R.xml.pref_stream_profile)
        initUi()
        bindUiChangeListener()
        bindObserver()
    }

    // region UI
    private fun initUi() {
        // The slider's float position is truncated to an index into the view model's list, and any
        // index outside the list shows "--". For example, position 2.0 with an fpsList of [15, 24,
        // 30] labels "30".
        frameRate?.labelFormatter = {
            viewModel.fpsList.getOrNull(it.toInt())?.toString() ?: "--"
        }
        resolution?.labelFormatter = {
            viewModel.resolutionList.getOrNull(it.toInt()) ?: "--"
        }
        imageQuality?.labelFormatter = {
            viewModel.imageQualityList.getOrNull(it.toInt())?.toString() ?: "--"
        }

        // The lambda reads viewModel.fpsList each time a summary is requested, rather than
        // capturing a copy of the list here.
        frameRate?.summaryProvider = Preference.SummaryProvider<SVSSliderPreference> { pref ->
            viewModel.fpsList.getOrNull(pref.value)?.toString() ?: "--"
        }
        resolution?.summaryProvider = Preference.SummaryProvider<SVSSliderPreference> { pref ->
            viewModel.resolutionList.getOrNull(pref.value) ?: "--"
        }
        imageQuality?.summaryProvider =
            Preference.SummaryProvider<SVSSliderPreference> { pref ->
                val imageQualityList = viewModel.imageQualityList
                val quality = imageQualityList.getOrNull(pref.value)
                // The value is compared with the list's ends. In a one-element list the value is
                // both lowest and highest, and the when picks lowest first. With [1, 2, 3], index
                // 0 gives "1" plus the lowest text, index 2 gives "3" plus the highest text, and
                // index 1 gives "2".
                val isLowest = quality != null && quality == imageQualityList.firstOrNull()
                val isHighest = quality != null && quality == imageQualityList.lastOrNull()
                when {
                    isLowest -> {
                        "${quality} ${getString(R.string.camera_attr_quality_lowest)}"
                    }
                    isHighest -> {
                        "${quality} ${getString(R.string.camera_attr_quality_highest)}"
                    }
                    quality != null -> {
                        quality.toString()
                    }
                    else -> {
                        "--"
                    }
                }
            }
    }

    private fun bindUiChangeListener() {
        // The new slider value is taken as an Int index and passed straight to the view model.
        // Returning true lets the preference accept the change.
        resolution?.setOnPreferenceChangeListener { _, newValue ->
            viewModel.updateResolutionIndex(newValue as Int)
            true
        }
        frameRate?.setOnPreferenceChangeListener { _, newValue ->
            viewModel.updateFpsIndex(newValue as Int)
            true
        }
        imageQuality?.setOnPreferenceChangeListener { _, newValue ->
            viewModel.updateImageQualityIndex(newValue as Int)
            true
        }
        bitrate?.setOnPreferenceChangeListener { _, newValue ->
            viewModel.updateBitrate((newValue as String).toInt())
            true
        }

        // These two preferences act as a radio pair. A click only sends the mode to the view
        // model, and the icons and visibility change later, when observeBitrateControlMode reports
        // the mode back.
        bitrateControlVbr?.setOnPreferenceClickListener {
            viewModel.updateBitrateControlMode(CamEditDefine.BitrateControlMode.VARIABLE)
            true
        }
        bitrateControlCbr?.setOnPreferenceClickListener {
            viewModel.updateBitrateControlMode(CamEditDefine.BitrateControlMode.CONSTANT)
            true
        }
    }
    // endregion

    // region Observer
    private fun bindObserver() {
        viewModel.observeCbrRange(this, Observer {
            // Reads the range as ascending, so last() is the max and first() is the min. An empty
            // range gives [0, 0], as in the view model.
            bitrate?.max = it.lastOrNull() ?: 0
            bitrate?.min = it.firstOrNull() ?: 0
        })
        viewModel.observeFpsList(this, Observer {
            // Bounds are indices from 0 to size - 1, so a list of three gives 0..2. An empty list
            // gives 0..-1.
            frameRate?.setSliderBoundary(0, it.size - 1)
        })
        viewModel.observeImageQualityList(this, Observer {
            imageQuality?.setSliderBoundary(0, it.size - 1)
        })

        viewModel.observeFps(this, Observer {
            // The observed selection moves the slider without going through the change listener
            // above.
            frameRate?.setSliderValues(it)
        })
        viewModel.observeResolution(this, Observer {
            resolution?.setSliderValues(it)
        })
        viewModel.observeBitrate(this, Observer {
            bitrate?.value = it
        })
        viewModel.observeSelectedImageQualityIndex(this, Observer {
            imageQuality?.setSliderValues(it)
        })

        viewModel.observeResolutionList(this, Observer {
            resolution?.setSliderBoundary(0, it.size - 1)
        })

        viewModel.observeBitrateControlMode(this, Observer {
            // VARIABLE shows the quality slider and its divider and hides the fixed bitrate field
            // and its note, and CONSTANT does the reverse. Both branches set both icons, so only
            // one of the pair shows as selected. Any other mode leaves the screen unchanged.
            when (it) {
                CamEditDefine.BitrateControlMode.VARIABLE -> {
                    // VBR
                    bitrateControlVbr?.setIcon(R.drawable.bc_ic_radio_button_selected)
                    bitrateControlCbr?.setIcon(R.drawable.bc_ic_radio_button_unselected)
                    // VBR Desc
                    bitrateControlDesc?.summary =
                        getString(R.string.settings_bitrate_variable_desc)
                    imageQuality?.isVisible = true
                    imageQualityDivider?.isVisible = true
                    // CBR
                    bitrate?.isVisible = false
                    bitrateDesc?.isVisible = false
                }
                CamEditDefine.BitrateControlMode.CONSTANT -> {
                    // VBR
                    bitrateControlVbr?.setIcon(R.drawable.bc_ic_radio_button_unselected)
                    // CBR
                    bitrateControlCbr?.setIcon(R.drawable.bc_ic_radio_button_selected)
                    // CBR Desc
                    bitrateControlDesc?.summary =
                        getString(R.string.settings_bitrate_constant_desc)
                    imageQuality?.isVisible = false
                    imageQualityDivider?.isVisible = false
                    // CBR
                    bitrate?.isVisible = true
                    bitrateDesc?.isVisible = true
                }
                else -> {}
            }
        })
    }
    // endregion
}

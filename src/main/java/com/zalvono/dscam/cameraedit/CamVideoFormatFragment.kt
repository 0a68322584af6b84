/*
 * Shows and edits a camera's video format settings: the codec, smart-codec optimization, audio
 * switches and two stream profile cards. onCreatePreferences inflates the preference XML, then
 * wires change listeners that pass each user edit to the activity-scoped view model, and observers
 * that push view model state back into the preferences. Because the view model is scoped to the
 * activity, its state lasts beyond this fragment. Each listener returns true, so the preference
 * keeps the new value at once, before any observer writes it back.
 */
package com.zalvono.dscam.cameraedit

import android.os.Bundle
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.preference.Preference
import com.zalvono.dscam.R
import com.zalvono.dscam.fragments.PreferenceFragmentWithLifecycleLog
import com.zalvono.dscam.synocam.SynoCamCodecOptimization
import com.zalvono.svslib.core.define.CamDefine
import com.zalvono.svslib.core.util.pref
import com.zalvono.svslib.ui.preference.SVSCardPreference
import com.zalvono.svslib.ui.preference.base.SVSListPreference
import com.zalvono.svslib.ui.preference.base.SVSSwitchPreference
import android.view.View

class CamVideoFormatFragment : PreferenceFragmentWithLifecycleLog() {
    private val viewModel by activityViewModels<CamVideoFormatViewModel>()
    private val videoFormat by pref<SVSListPreference>("video_format")
    private val videoSmartCodec by pref<SVSListPreference>("smart_codec")
    private val audioSwitch by pref<SVSSwitchPreference>("has_audio")
    private val audioDenoiseSwitch by pref<SVSSwitchPreference>("has_audio_denoise")
    private val streamHighQualityCard by pref<SVSCardPreference>("stream_high_quality")
    private val streamBalancedCard by pref<SVSCardPreference>("stream_balanced")

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Inflated before the setup calls, because the keyed preferences they configure come from
        // this resource.
        addPreferencesFromResource(R.xml.pref_video_format)

        initUi()
        bindUiChangeListener()
        bindObserver()
    }

    private fun initUi() {
        videoFormat.onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { _, newValue ->
                viewModel.updateVideoCodec(CamDefine.VideoType.get(newValue as String))
                true
            }

        // Labels and stored values are built from the same values() order, so each label's index
        // matches the index of its value.
        videoSmartCodec.entries = SynoCamCodecOptimization.values().map {
            getString(it.resId)
        }.toTypedArray()
        videoSmartCodec.entryValues = SynoCamCodecOptimization.values().map {
            it.value
        }.toTypedArray()
        videoSmartCodec.onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { _, newValue ->
                viewModel.updateVideoSmartCodec(SynoCamCodecOptimization.get(newValue as String))
                true
            }

        // Both cards open the same activity and differ only in the stream condition they pass.
        streamHighQualityCard.onEditButtonClickListener = View.OnClickListener {
            viewModel.gotoWithStreamProfile(CamStreamProfileActivity::class.java, CamEditDefine.StreamCondition.HIGH_QUALITY)
        }

        streamBalancedCard.onEditButtonClickListener = View.OnClickListener {
            viewModel.gotoWithStreamProfile(CamStreamProfileActivity::class.java, CamEditDefine.StreamCondition.BALANCED)
        }
    }

    private fun bindUiChangeListener() {
        audioSwitch.onPreferenceChangeListener =
                Preference.OnPreferenceChangeListener { _, newValue ->
                    viewModel.updateEnableAudio(newValue as Boolean)
                    true
                }

        audioDenoiseSwitch.onPreferenceChangeListener =
                Preference.OnPreferenceChangeListener { _, newValue ->
                    viewModel.updateEnableAudioDenoise(newValue as Boolean)
                    true
                }
    }

    private fun bindObserver() {
        viewModel.observeSupportVideoCodec(this, Observer {
            // Labels and values both use the codec's value string, so the shown text is the stored
            // value; this runs again whenever the supported list changes.
            videoFormat.entries = it.map { value -> value.value }.toTypedArray()
            videoFormat.entryValues = it.map { value -> value.value }.toTypedArray()
        })
        viewModel.observeVideoCodec(this, Observer {
            // Setting value from code does not fire the change listener, so this echo does not
            // call back into the view model.
            videoFormat.value = it.value
        })
        viewModel.observeSupportVideoSmartCodec(this, Observer {
            // Hides the smart codec choice entirely when the camera does not support it.
            videoSmartCodec.isVisible = it
        })
        viewModel.observeVideoSmartCodec(this, Observer {
            videoSmartCodec.value = it.value
        })
        viewModel.observeHqStreamInfo(this, Observer {
            streamHighQualityCard.dataPairs = getDataPairs(it)
        })
        viewModel.observeBalancedStreamInfo(this, Observer {
            streamBalancedCard.dataPairs = getDataPairs(it)
        })
        viewModel.observeHasAudio(this, Observer {
            audioSwitch.isChecked = it
            // Denoise can only be edited while audio is on, but its checked state is kept when
            // audio is switched off.
            audioDenoiseSwitch.isEnabled = it
        })
        viewModel.observeHasAudioDenoise(this, Observer {
            audioDenoiseSwitch.isChecked = it
        })
    }

    /**
     * Builds the label/value rows for a stream card: resolution, frame rate and bitrate mode
     * always, then at most one row that depends on the mode.
     */
    private fun getDataPairs(stmInfo: CamVideoFormatViewModel.StreamInfo) : ArrayList<Pair<String, String>> {

        val result: ArrayList<Pair<String, String>> = arrayListOf(
            Pair(getString(R.string.resolution), stmInfo.resolution),
            Pair(getString(R.string.camera_attr_fps), "${stmInfo.fps} FPS"),
            Pair(getString(R.string.bitrate_control), getString(stmInfo.bitrateCtrlMode.stringResId))
        )

        when (stmInfo.bitrateCtrlMode) {
            // Constant mode shows the raw bitrate number with no unit.
            CamEditDefine.BitrateControlMode.CONSTANT -> result.add(Pair(getString(R.string.bitrate), stmInfo.bitrate.toString()))
            CamEditDefine.BitrateControlMode.VARIABLE -> {
                // If no VBR range is returned for this stream, the card gets no quality row.
                val range = viewModel.getVbrRange(stmInfo.streamNum)
                range?.let {
                    // With a range of 1..5, quality 1 shows "1" plus the lowest label and 5 shows
                    // the highest, while 3 shows "3 " with an empty suffix. If the first and last
                    // values are equal, the lowest label wins.
                    val qualityDesc = when (stmInfo.quality) {
                        range.first -> getString(R.string.camera_attr_quality_lowest)
                        range.last -> getString(R.string.camera_attr_quality_highest)
                        else -> ""
                    }
                    Pair(getString(R.string.camera_attr_quality), "${stmInfo.quality} $qualityDesc")
                        .let { data -> result.add(data) }
                }
            }
        }

        return result
    }
}

/*
 * Builds the preference screen for choosing the video codec and switching audio and audio denoise
 * on or off. User edits go from the preference listeners into the view model shared with the
 * hosting activity. State comes back through that view model's observers, which refill the codec
 * list and set each switch.
 */
package com.zalvono.dscam.cameraedit

import android.os.Bundle
import androidx.fragment.app.activityViewModels
import com.zalvono.dscam.R
import com.zalvono.dscam.fragments.PreferenceFragmentWithLifecycleLog
import com.zalvono.svslib.core.define.CamDefine.VideoType
import com.zalvono.svslib.core.util.pref
import com.zalvono.svslib.ui.preference.base.SVSListPreference
import com.zalvono.svslib.ui.preference.base.SVSPreference
import com.zalvono.svslib.ui.preference.base.SVSSwitchPreference

class CamVideoAndAudioFormatFragment : PreferenceFragmentWithLifecycleLog() {

  /**
   * Shared with the hosting activity.
   */
  private val viewModel: CamVideoAndAudioFormatViewModel by activityViewModels()

  // region preferences
  private val videoFormat: SVSListPreference by pref("video_format")
  private val videoProfile: SVSPreference by pref("video_profile")
  private val audioSwitch: SVSSwitchPreference by pref("has_audio")
  private val audioDenoiseSwitch: SVSSwitchPreference by pref("has_audio_denoise")
  // endregion

  override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
    // Runs before the listener and observer setup, which all work on the preferences of this
    // screen.
    addPreferencesFromResource(R.xml.pref_video_and_audio_format)

    initUi()

    bindUiChangeListener()

    bindObserver()
  }

  private fun initUi() {
    // The new value is one of the codec strings set as entry values in bindObserver and is turned
    // back into a VideoType. Returning true lets the list keep the selection.
    videoFormat.setOnPreferenceChangeListener { _, newValue ->
      viewModel.updateVideoCodec(VideoType.get(newValue as String))
      true
    }

    videoProfile.setOnPreferenceClickListener {
      viewModel.goto(CamVideoProfileActivity::class.java)
      true
    }
  }

  private fun bindUiChangeListener() {
    audioSwitch.setOnPreferenceChangeListener { _, newValue ->
      viewModel.updateEnableAudio(newValue as Boolean)
      true
    }
    audioDenoiseSwitch.setOnPreferenceChangeListener { _, newValue ->
      viewModel.updateEnableAudioDenoise(newValue as Boolean)
      true
    }
  }

  private fun bindObserver() {
    viewModel.observeSupportVideoCodec(this) { supportVideoCodecs ->
      val entries = supportVideoCodecs.map { it.value }.toTypedArray()
      // Built in the same order as entries, so each summary lines up with its codec. Codecs other
      // than H264 and H265 get an empty summary.
      val entriesDescriptions: Array<String> = supportVideoCodecs.map {
        when (it) {
          VideoType.H264 -> getString(R.string.settings_video_format_h264_desc)
          VideoType.H265 -> getString(R.string.settings_video_format_h265_desc)
          else -> ""
        }
      }.toTypedArray()
      videoFormat.run {
        setEntries(entries)
        // Labels and values are the same codec strings, which match what the codec observer below
        // assigns to value.
        setEntryValues(entries)
        entrySummaries = entriesDescriptions
      }
    }
    viewModel.observeVideoCodec(this) { videoType ->
      videoFormat.value = videoType.value
    }
    viewModel.observeHasAudio(this) { isChecked ->
      audioSwitch.setChecked(isChecked)
      // The denoise switch is shown only while audio is on.
      audioDenoiseSwitch.setVisible(isChecked)
    }
    viewModel.observeHasAudioDenoise(this) { isChecked ->
      audioDenoiseSwitch.setChecked(isChecked)
    }
  }
}

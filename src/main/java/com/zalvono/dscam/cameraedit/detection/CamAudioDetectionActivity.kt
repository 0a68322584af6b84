/*
 * Fills in the audio-detection parts of the shared detection screen: its description and title
 * strings, the fragment class to host and an activity-scoped view model.
 */
package com.zalvono.dscam.cameraedit.detection

import androidx.activity.viewModels
import com.zalvono.dscam.R

class CamAudioDetectionActivity : CamDetectionBaseActivity() {

    override fun getDescResId() = R.string.audio_detection_desc
    override val childFragmentClass: Class<CamAudioDetectionFragment> = CamAudioDetectionFragment::class.java
    override val titleResId = R.string.audio_detection_page_title

    override val viewModel: CamAudioDetectionViewModel by viewModels()
}

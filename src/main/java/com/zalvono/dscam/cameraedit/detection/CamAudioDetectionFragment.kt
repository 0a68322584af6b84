/*
 * Adds audio-detection specifics to the shared detection fragment: icons for low and high scores,
 * a threshold description and a slider range of 1 to 100. It also forwards each threshold value
 * from the activity's view model to the score view.
 */
package com.zalvono.dscam.cameraedit.detection

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.zalvono.dscam.R

class CamAudioDetectionFragment : CamDetectionBaseFragment() {

    override val detectionScoreLowIconResId = R.drawable.icon_list_audio_detection_low
    override val detectionScoreHighIconResId = R.drawable.icon_list_audio_detection_high
    override val thresholdDescResId = R.string.audio_detection_threshold_desc

    override val viewModel: CamAudioDetectionViewModel by activityViewModels()

    override fun initPreference() {
        super.initPreference()
        // Runs after the base setup; if threshold is null, the range is not set.
        threshold?.setSliderBoundary(1, 100)
    }

    override fun bindThresholdField() {
        super.bindThresholdField()
        // The score view also follows values restored by fetchData after a failed save.
        viewModel.observeThresholdField(this, Observer {
            detectionScore?.threshold = it
        })
    }
}

/*
 * Motion-specific version of the shared detection settings screen. It uses the activity-scoped
 * motion view model and supplies the motion icons and description strings. It also makes the
 * sensitivity rows visible and keeps the detection score widget's threshold in step with the view
 * model's threshold field.
 */
package com.zalvono.dscam.cameraedit.detection

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.zalvono.dscam.R

class CamMotionDetectionFragment : CamDetectionBaseFragment() {
    private val motionViewModel: CamMotionDetectionViewModel by activityViewModels()

    override val viewModel get() = motionViewModel

    override val detectionScoreLowIconResId = R.drawable.icon_list_motion_detection_low

    override val detectionScoreHighIconResId = R.drawable.icon_list_motion_detection_high

    override val thresholdDescResId = R.string.motion_detection_threshold_desc

    override val sensitivityDescResId = R.string.motion_detection_sensitivity_desc

    override fun initPreference() {
        super.initPreference()

        sensitivity?.isVisible = true
        sensitivityDescription?.isVisible = true
    }

    override fun bindThresholdField() {
        super.bindThresholdField()
        // The fragment itself is the lifecycle owner, so threshold updates reach detectionScore
        // only while the fragment is active.
        viewModel.observeThresholdField(this, Observer<Int> {
            detectionScore?.threshold = it
        })
    }
}

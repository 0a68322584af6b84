/*
 * Tampering-detection fragment that shares the activity's view model and supplies its score icons
 * and sensitivity text.
 */
package com.zalvono.dscam.cameraedit.detection

import androidx.fragment.app.activityViewModels

import com.zalvono.dscam.R

class CamTamperingDetectionFragment : CamDetectionBaseFragment() {

    override val viewModel: CamTamperingDetectionViewModel by activityViewModels()
    override val detectionScoreLowIconResId = R.drawable.bc_ic_tampering_low
    override val detectionScoreHighIconResId = R.drawable.bc_ic_tampering_high
    override val sensitivityDescResId = R.string.tampering_detection_threshold_desc

    override fun initPreference() {
        super.initPreference()
        sensitivity?.apply {
            // Sets the sensitivity slider bounds to 1 and 100 after the parent setup; this is
            // skipped when sensitivity is null.
            setSliderBoundary(1, 100)
        }
    }
}

/*
 * Tampering-detection screen that hands the base detection activity its shared view model, title,
 * description and child fragment class.
 */
package com.zalvono.dscam.cameraedit.detection

import androidx.activity.viewModels

import com.zalvono.dscam.R

class CamTamperingDetectionActivity : CamDetectionBaseActivity() {

    override val viewModel: CamTamperingDetectionViewModel by viewModels()
    override val titleResId = R.string.tampering_detection_page_title
    override fun getDescResId() = R.string.tampering_detection_desc
    override val childFragmentClass = CamTamperingDetectionFragment::class.java
}

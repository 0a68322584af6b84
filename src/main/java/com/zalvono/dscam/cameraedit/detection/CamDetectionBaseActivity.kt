package com.zalvono.dscam.cameraedit.detection

import android.os.Bundle
import com.zalvono.dscam.cameraedit.CamEditPlayerBaseActivity
import com.zalvono.dscam.cameraedit.CamViewModel

/**
 * The base class of Camera Detection setting menu
 */
abstract class CamDetectionBaseActivity : CamEditPlayerBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The camera is loaded from saved state or the launching intent before init, so init runs
        // with it loaded.
        viewModel.loadCam(savedInstanceState, intent)
        viewModel.init(this)
    }

    /**
     * Get the corresponding fragment instance's java class
     */
    abstract override val childFragmentClass : Class<out CamDetectionBaseFragment>
    abstract override val viewModel: CamDetectionBaseViewModel
}

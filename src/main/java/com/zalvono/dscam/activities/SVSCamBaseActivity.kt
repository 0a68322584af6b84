/*
 * Base for camera screens. The shared CamViewModel provides the loading state and loads the camera
 * from the saved state or the intent, then hands the resulting bundle to onCamLoaded. Child
 * fragments load only through that callback, because automatic loading is turned off. Finishing
 * always returns RESULT_OK with the camera id list.
 */
package com.zalvono.dscam.activities

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.zalvono.dscam.cameraedit.CamViewModel
import com.zalvono.dscam.webapi.param.camera.SVSCamSimpleIdParam
import com.zalvono.svslib.ui.bind.LoadingViewModelInterface
import com.zalvono.svslib.ui.component.activity.SVSBaseActivity

abstract class SVSCamBaseActivity : SVSBaseActivity() {

    override val autoLoadChildFragment: Boolean = false

    /**
     * This is open so that subclasses can supply their own view model, which also becomes the
     * loading provider.
     */
    open val viewModel: CamViewModel by viewModels()
    override val loadingProvider: LoadingViewModelInterface?
        get() = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel.loadCam(savedInstanceState, intent) { bundle ->
            onCamLoaded(bundle)
        }
    }

    protected open fun onCamLoaded(bundle: Bundle) {
        loadChildFragment(bundle)
    }

    /**
     * The list holds the loaded camera's id, or is empty if no camera model has loaded yet.
     */
    protected open fun createFinishResultIntent(): Intent {
        return Intent().apply {
            putIntegerArrayListExtra(
                SVSCamSimpleIdParam.CamParamKey.CAMID.key,
                viewModel.camModel?.let { arrayListOf(it.id) } ?: arrayListOf()
            )
        }
    }

    override fun finish() {
        // The result is set before super.finish() so that it goes back with this activity.
        setResult(RESULT_OK, createFinishResultIntent())
        super.finish()
    }
}

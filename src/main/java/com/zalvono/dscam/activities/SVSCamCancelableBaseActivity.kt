/*
 * Base for cancelable activities that must load a camera through CamViewModel before showing their
 * child fragment. onCreate hands the saved state and launching intent to loadCam, whose callback
 * reaches onCamLoaded; by default that loads the child fragment, and subclasses may override it.
 */
package com.zalvono.dscam.activities

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import com.zalvono.dscam.R
import com.zalvono.dscam.cameraedit.CamViewModel
import com.zalvono.dscam.webapi.param.camera.SVSCamSimpleIdParam
import com.zalvono.svslib.ui.component.activity.SVSCancelableActivity

abstract class SVSCamCancelableBaseActivity : SVSCancelableActivity() {
    /**
     * The same view model is also the loading provider below, so loading state and camera data
     * come from one place.
     */
    protected open val viewModel: CamViewModel by viewModels()

    override val loadingProvider: CamViewModel
        get() = viewModel

    // Child fragment is loaded once the camera has been loaded
    override val autoLoadChildFragment: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.loadCam(savedInstanceState, intent) { bundle: Bundle ->
            onCamLoaded(
                bundle
            )
        }
    }

    protected open fun onCamLoaded(bundle: Bundle) {
        loadChildFragment(bundle)
    }

    override fun createCompleteResult(): Intent {
        val intent = super.createCompleteResult()
        // When no camera is loaded, the extra is still written as an empty list, so the key is
        // present in every completion result.
        val camId = viewModel.camModel?.let {
            arrayListOf(it.id)
        } ?: ArrayList()
        intent.putIntegerArrayListExtra(SVSCamSimpleIdParam.CamParamKey.CAMID.key, camId)
        return intent
    }

    /**
     * Not cancelable, so only the OK button dismisses it.
     */
    protected fun showErrorDialog() = AlertDialog.Builder(this).apply {
        setTitle(R.string.error)
        setMessage(R.string.error_try_again_later)
        setPositiveButton(R.string.str_ok, null)
        setCancelable(false)
    }.show()
}

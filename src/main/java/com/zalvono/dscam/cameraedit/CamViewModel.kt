package com.zalvono.dscam.cameraedit

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.util.Size
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.zalvono.dscam.activities.PageForwardHelper
import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.dscam.synocam.SynoCamModel
import com.zalvono.dscam.synocam.detectMatrix
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.ui.bind.LoadingViewModelInterface
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

open class CamViewModel(application: Application) : AndroidViewModel(application), PageForwardHelper, LoadingViewModelInterface, TagName {
    var camModel: CamModel? = null

    override val isLoadingState = MutableStateFlow(false)

    private var isFirstResumeLoad = true

    val camDetectMatrix: Size
        get() {
            val synoCamModel = SynoCamModel.get(camModel?.deviceModel ?: "")
            return synoCamModel.detectMatrix
        }

    /**
     * Load cam data
     *
     * @param savedInstanceState if not null, nothing is loaded
     * @param intent the intent carrying the "camId" extra
     * @param callBack The callback when we init cam data successfully. You can initialize your data in it.
     */
    open fun loadCam(savedInstanceState: Bundle?, intent: Intent, callBack: ((Bundle) -> Unit)? = null) {
        // A restored instance loads nothing and never invokes callBack; camModel keeps whatever
        // this ViewModel already holds.
        if (savedInstanceState != null) return
        val extras = intent.extras ?: return

        isLoading = true
        // A missing "camId" extra reads as 0.
        val camId = extras.getInt("camId")
        val camModel = CameraDataManager.getInstance().getCameraById(camId) ?: run {
            isLoading = false
            return
        }

        // Set before initData so overrides and createIntent can rely on camModel.
        this.camModel = camModel
        initData(camModel, extras, callBack)
    }

    open fun loadWhenResume() {
        viewModelScope.launch {
            isLoading = true
            // Only the first call sees true; the flag clears after onResumeLoad returns.
            onResumeLoad(isFirstResumeLoad)
            isFirstResumeLoad = false
            isLoading = false
        }
    }

    /**
     * Load data on resume
     *
     * called from [loadWhenResume]
     * the default implementation does nothing, so do not need to call super function
     *
     *
     * @param isFirstResumeLoad whether the onResumeLoad is called at first time
     */
    protected open suspend fun onResumeLoad(isFirstResumeLoad: Boolean) {}

    /**
     * Initialize the data
     *
     * called when [loadCam] is called and camModel as well as other parameters is loaded successfully
     *
     */
    protected open fun initData(camModel: CamModel, bundle: Bundle, callBack: ((Bundle) -> Unit)?) {
        // Overrides that skip super must clear loading and invoke callBack themselves.
        isLoading = false
        callBack?.invoke(bundle)
    }

    override fun createIntent(target: Class<out Activity>): Intent {
        val intent = super.createIntent(target)
        // Forwards the camera id so the target's loadCam can look up the same camera.
        intent.putExtra("camId", camModel?.id)
        return intent
    }
}

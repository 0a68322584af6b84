/*
 * Backs the motion-detection edit screen for one camera. fetchData reads threshold, sensitivity
 * and the detection region from the web API into the shared fields, and save sends threshold and
 * sensitivity back. A change to sensitivity triggers save through the observer added in init.
 * init(context) has to run before onGoto, because it creates the launcher. That launcher opens the
 * region editor with the current area as an extra, and an OK result from the editor replaces
 * areaField.
 */
package com.zalvono.dscam.cameraedit.detection

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zalvono.dscam.cameraedit.CamEditDefine
import com.zalvono.dscam.synoplayer.overlay.MotionDetectionArea
import com.zalvono.dscam.vos.svswebapi.camera.edit.SVSCamMotionEnumVo
import com.zalvono.dscam.webapi.SVSCamApiBehavior
import com.zalvono.dscam.webapi.manager.SVSCamApiManager
import com.zalvono.dscam.webapi.param.camera.SVSCamSimpleIdParam
import com.zalvono.dscam.webapi.param.camera.edit.SVSCamMDSaveParam
import com.zalvono.svslib.core.vos.BasicVo
import com.zalvono.svslib.ui.utils.updateField
import kotlinx.coroutines.launch

class CamMotionDetectionViewModel(application: Application) : CamDetectionBaseViewModel(application) {

    companion object {
        /**
         * Extra key used both to send the serialized area to the editor and to read the edited
         * area back from its result.
         */
        const val MOTION_DETECTION_AREA = "motion_detection_area"
    }

    override val alertMode = CamEditDefine.EventAlertMode.MD
    override val hasThresholdField = true
    override val hasSensitivityField = true
    /**
     * Used when the response has no threshold or sensitivity value.
     */
    override val defaultThreshold = 10
    override val defaultSensitivity = 90

    private val areaField = MutableLiveData<MotionDetectionArea>()
    /**
     * Callers receive only areaField's observe function, so they can watch the area but cannot set
     * it.
     */
    val observeArea get() = areaField::observe

    init {
        // Persist the setting whenever the sensitivity changes
        sensitivityField.observeForever { save() }
    }

    override fun createIntent(target: Class<out Activity>): Intent {
        return super.createIntent(target).apply {
            // If no area has been loaded yet, the intent carries no area extra.
            areaField.value?.let {
                putExtra(MOTION_DETECTION_AREA, it.getAreaParam())
            }
        }
    }

    private var resultLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * While init has not run, resultLauncher is null and the intent is dropped without launching
     * anything.
     */
    override fun onGoto(intent: Intent) {
        resultLauncher?.launch(intent)
    }

    override fun init(context: FragmentActivity) {
        super.init(context)

        // AndroidX requires registerForActivityResult to be called before the activity reaches
        // STARTED, so init must be called early in the activity's lifecycle.
        resultLauncher = createActivityResultLauncher(context)
    }

    /**
     * If the response or mdParam is missing, every field keeps its previous value. An equal
     * threshold or sensitivity is not set again, so a stored value read back after a failed save is
     * not saved again.
     */
    override suspend fun fetchData(camId: Int) {
        SVSCamApiManager.query<SVSCamMotionEnumVo>(
            SVSCamApiBehavior.GET_MOTION_DETECTION_SETTING,
            SVSCamSimpleIdParam(camId, SVSCamSimpleIdParam.CamParamKey.CAMID)
        ).response?.data?.MDParam?.let {
            updateField(thresholdField, it.threshold?.value ?: defaultThreshold)
            // A changed value also triggers save() through the observer registered in init.
            updateField(sensitivityField, it.sensitivity?.value ?: defaultSensitivity)

            // The matrix width is used as the column count and the height as the row count when
            // the region string is parsed.
            val (matrixWidth, matrixHeight) = camDetectMatrix.width to camDetectMatrix.height

            // Replaces any earlier area; the result callback below parses the area the same way
            // and also makes it non-focusable.
            areaField.value = MotionDetectionArea
                .parseArea(it.synocamDetRegion, matrixWidth, matrixHeight)
                .apply { isFocusable = false }
        }
    }

    override fun save() {
        // Without a loaded camera model, nothing is sent.
        val id = camModel?.id ?: return
        // Only threshold and sensitivity are sent. The request runs in viewModelScope, so it is
        // cancelled if the view model is cleared. A failed save shows the stored values again.
        viewModelScope.launch {
            // Comparing with != true treats a missing response or a null isSuccess the same as a
            // failed save.
            if (SVSCamApiManager
                .query<BasicVo>(
                    SVSCamApiBehavior.SAVE_MOTION_DETECTION_SETTING,
                    SVSCamMDSaveParam(
                        camId = id,
                        threshold = threshold,
                        sensitivity = sensitivity
                    )
                ).response?.isSuccess != true
            ) {
                fetchData(id)
            }
        }
    }

    private fun createActivityResultLauncher(context: FragmentActivity) =
        context.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.let { intent ->
                    intent.getStringExtra(MOTION_DETECTION_AREA)?.let { areaParam ->
                        val (matrixWidth, matrixHeight) = camDetectMatrix.width to camDetectMatrix.height
                        areaField.value = MotionDetectionArea.parseArea(
                            detRegion = areaParam,
                            columnCount = matrixWidth,
                            rowCount = matrixHeight
                        ).apply { isFocusable = false }
                    }
                }
            }
        }
}

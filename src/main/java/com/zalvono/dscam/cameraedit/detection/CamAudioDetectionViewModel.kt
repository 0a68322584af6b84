package com.zalvono.dscam.cameraedit.detection

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.zalvono.dscam.cameraedit.CamEditDefine
import com.zalvono.dscam.net.ApiResponse
import com.zalvono.dscam.vos.svswebapi.camera.edit.SVSCamAudioEnumVo
import com.zalvono.dscam.webapi.SVSCamApiBehavior
import com.zalvono.dscam.webapi.manager.SVSCamApiManager
import com.zalvono.dscam.webapi.param.camera.SVSCamSimpleIdParam
import com.zalvono.dscam.webapi.param.camera.edit.SVSCamADSaveParam
import com.zalvono.svslib.core.vos.BasicVo
import com.zalvono.svslib.ui.utils.updateField
import kotlinx.coroutines.launch

class CamAudioDetectionViewModel(application: Application): CamDetectionBaseViewModel(application) {
    override val alertMode: CamEditDefine.EventAlertMode
        get() = CamEditDefine.EventAlertMode.AD
    override val hasThresholdField: Boolean
        get() = true
    override val defaultThreshold: Int
        get() = 70


    override suspend fun fetchData(camId: Int) {
        // The cast is unchecked, so a different response type fails only when its data is read.
        val response = SVSCamApiManager.query<SVSCamAudioEnumVo>(
            SVSCamApiBehavior.GET_AUDIO_DETECTION_SETTING,
            SVSCamSimpleIdParam(camId, SVSCamSimpleIdParam.CamParamKey.CAMID)
        ) as ApiResponse<SVSCamAudioEnumVo>

        // If the response has no data or no ADParam, the current threshold is kept. An equal value
        // is not set again, so a stored value read back after a failed save is not saved again.
        response.response?.data?.ADParam?.let {
            updateField(thresholdField, it.level.value)
        }
    }

    override fun save() {
        // Without a camera model, save does nothing.
        camModel?.let { model ->
            viewModelScope.launch {
                val response = SVSCamApiManager.query<BasicVo>(
                    SVSCamApiBehavior.SAVE_AUDIO_DETECTION_SETTING,
                    SVSCamADSaveParam(
                        model.id,
                        threshold
                    )
                ) as ApiResponse<BasicVo>
                // A failed save shows the stored threshold again.
                if (response.response?.isSuccess != true) {
                    fetchData(model.id)
                }
            }
        }
    }
}

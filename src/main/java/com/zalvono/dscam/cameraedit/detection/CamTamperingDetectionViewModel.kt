package com.zalvono.dscam.cameraedit.detection

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.zalvono.dscam.cameraedit.CamEditDefine
import com.zalvono.dscam.vos.svswebapi.camera.edit.SVSCamTamperingEnumVo
import com.zalvono.dscam.webapi.SVSCamApiBehavior
import com.zalvono.dscam.webapi.manager.SVSCamApiManager
import com.zalvono.dscam.webapi.param.camera.SVSCamSimpleIdParam
import com.zalvono.dscam.webapi.param.camera.edit.SVSCamTDSaveParam
import com.zalvono.svslib.core.vos.BasicVo
import com.zalvono.svslib.ui.utils.updateField
import kotlinx.coroutines.launch

class CamTamperingDetectionViewModel(application: Application) :
    CamDetectionBaseViewModel(application) {

    override val alertMode = CamEditDefine.EventAlertMode.TD

    override val hasSensitivityField = true

    override val defaultSensitivity: Int
        get() = 25

    override suspend fun fetchData(camId: Int) {
        val result = SVSCamApiManager.query<Any>(
            SVSCamApiBehavior.GET_TAMPERING_DETECTION_SETTING,
            SVSCamSimpleIdParam(camId, SVSCamSimpleIdParam.CamParamKey.CAMID)
        )

        // A null response, or one without TDParam, leaves the sensitivity field at its current
        // value. An equal value is not set again, so a stored value read back after a failed save
        // is not saved again.
        val vo = result.response as SVSCamTamperingEnumVo?
        val tdParam = vo?.data?.TDParam
        tdParam?.let {
            updateField(sensitivityField, it.sensitivity.value)
        }
    }

    override fun save() {
        // Without a loaded camera model nothing is sent.
        camModel?.let { model ->
            viewModelScope.launch {
                // Launched in viewModelScope, so the request is cancelled if the view model is
                // cleared before it completes.
                val response = SVSCamApiManager.query<BasicVo>(
                    SVSCamApiBehavior.SAVE_TAMPERING_DETECTION_SETTING,
                    SVSCamTDSaveParam(
                        model.id,
                        sensitivity,
                    )
                ).response
                // A failed save shows the stored sensitivity again.
                if (response?.isSuccess != true) {
                    fetchData(model.id)
                }
            }
        }
    }
}

/*
 * Models a response that carries tampering detection parameters: a detection source held as a raw
 * code behind an enum getter, and a sensitivity holding its current, minimum and maximum values.
 */
package com.zalvono.dscam.vos.svswebapi.camera.edit

import com.google.gson.annotations.SerializedName
import com.zalvono.dscam.cameraedit.CamEditDefine
import com.zalvono.svslib.core.vos.BasicVo

class SVSCamTamperingEnumVo(val data: SVSCamTamperingVo) : BasicVo() {

    class SVSCamTamperingVo(val TDParam: SVSCamTamperingParamVo) {
        class SVSCamTamperingParamVo(
                @SerializedName("source") private val sourceCode: Int,
                val sensitivity: SVSCamTamperingSensitivityVo
        ) {
            /**
             * This getter has no backing field, so each read converts sourceCode again through
             * DetectionSource.get.
             */
            val source: CamEditDefine.DetectionSource
                get() = CamEditDefine.DetectionSource.get(sourceCode)

            class SVSCamTamperingSensitivityVo(
                    val maxValue: Int,
                    val minValue: Int,
                    val value: Int
            )
        }
    }
}

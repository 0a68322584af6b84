/*
 * Models a response that carries audio detection parameters: a detection source, read as a raw
 * code, and a level holding its current value within a minimum and maximum.
 */
package com.zalvono.dscam.vos.svswebapi.camera.edit

import com.google.gson.annotations.SerializedName
import com.zalvono.dscam.cameraedit.CamEditDefine
import com.zalvono.svslib.core.vos.BasicVo

class SVSCamAudioEnumVo(val data: SVSCamAudioVo) : BasicVo() {

    class SVSCamAudioVo(val ADParam: SVSCamAudioParamVo) {
        class SVSCamAudioParamVo(
                @SerializedName("source") private val sourceCode: Int,
                val level: SVSCamAudioLevelVo
        ) {
            /**
             * This getter has no backing field, so each read converts sourceCode again; the raw
             * number under the JSON key source stays private and callers see only the enum.
             */
            val source: CamEditDefine.DetectionSource
                get() = CamEditDefine.DetectionSource.get(sourceCode)

            class SVSCamAudioLevelVo(
                    val maxValue: Int,
                    val minValue: Int,
                    val value: Int
            )
        }
    }
}

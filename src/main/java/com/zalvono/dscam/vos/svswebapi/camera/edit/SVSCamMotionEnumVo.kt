/*
 * Models a response that carries motion detection parameters: a detection source given as a raw
 * code, a region string, and optional threshold and sensitivity blocks that each hold two
 * capability flags plus a current value and its range.
 */
package com.zalvono.dscam.vos.svswebapi.camera.edit

import com.google.gson.annotations.SerializedName
import com.zalvono.dscam.cameraedit.CamEditDefine
import com.zalvono.svslib.core.vos.BasicVo

class SVSCamMotionEnumVo(val data: SVSCamMotionVo) : BasicVo() {

    class SVSCamMotionVo(val MDParam: SVSCamMDParamVo) {

        class SVSCamMDParamVo(
                @SerializedName("source") private val sourceCode: Int,
                @SerializedName("synocam_det_region") private val synocamDetRegionRaw: String?,
                val threshold: SVSCamMDThresholdParamVo?,
                val sensitivity: SVSCamMDSensitivityParamVo?
        ) {
            /**
             * This getter has no backing field, so each read converts sourceCode again.
             */
            val source: CamEditDefine.DetectionSource
                get() = CamEditDefine.DetectionSource.get(sourceCode)

            /**
             * Turns a missing or null synocam_det_region into an empty string, so callers never
             * have to handle null.
             */
            val synocamDetRegion: String
                get() = synocamDetRegionRaw ?: ""

            /**
             * This has the same fields as the sensitivity block below, but it is a separate type.
             */
            class SVSCamMDThresholdParamVo(
                    val camCap: Boolean,
                    val ssCap: Boolean,
                    val maxValue: Int,
                    val minValue: Int,
                    val value: Int
            )

            class SVSCamMDSensitivityParamVo(
                    val camCap: Boolean,
                    val ssCap: Boolean,
                    val maxValue: Int,
                    val minValue: Int,
                    val value: Int
            )
        }
    }
}

/*
 * Turns a RecordingType into the numeric edge-recording profile and appends it to the base class's
 * camera-ID pairs.
 */
package com.zalvono.dscam.webapi.param.camera.synocam

import com.zalvono.dscam.webapi.param.camera.SVSCamSimpleIdParam
import com.zalvono.svslib.core.define.CamDefine.RecordingType
import com.zalvono.svslib.core.util.SVSApiParam

class SynoCamChangeEdgeRecordProfileParam(camId: Int, type: RecordingType) :
    SVSCamSimpleIdParam(camId, SVSCamSimpleIdParam.CamParamKey.CAMID) {

    override val pairs = super.pairs.apply {
        // The camera expects 0 for the high profile and 1 for the balanced one
        val profile = when (type) {
            RecordingType.CAM_PROFILE_TYPE_HIGH -> 0
            RecordingType.CAM_PROFILE_TYPE_BALANCE -> 1
        }
        add(SVSApiParam(EDGE_RECORD_PROFILE, profile))
    }


    companion object {
        private const val EDGE_RECORD_PROFILE = "edgeRecordProfile"
    }
}

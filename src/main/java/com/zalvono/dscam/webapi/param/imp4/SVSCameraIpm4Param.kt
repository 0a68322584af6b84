/*
 * Builds request parameters for one camera. It adds the camera id plus constant timestamp,
 * preview, camStm and blIMP4 values once at construction.
 */
package com.zalvono.dscam.webapi.param.imp4

import com.zalvono.dscam.utils.Imp4QuerySource
import com.zalvono.dscam.webapi.manager.ApiParam
import com.zalvono.svslib.core.util.SVSApiParam

class SVSCameraIpm4Param(val camId: Int, val imp4QuerySource: Imp4QuerySource) : ApiParam() {

    override val pairs = arrayListOf<Pair<String, String>>()

    /**
     * Derived from camId alone, so every instance for the same camera yields the same name.
     */
    val fileName
        get() = camId.toString()

    init {
        pairs.add(SVSApiParam(CAMERA_ID, camId))
        pairs.add(SVSApiParam(TIMESTAMP, 0))
        pairs.add(SVSApiParam(PREVIEW, true))
        pairs.add(SVSApiParam(CAM_STM, 1))
        pairs.add(SVSApiParam(BL_IMP4, true))
    }


    companion object {
        const val CAMERA_ID = "cameraId"
        const val TIMESTAMP = "timestamp"
        const val PREVIEW = "preview"
        const val CAM_STM = "camStm"
        const val BL_IMP4 = "blIMP4"
    }
}

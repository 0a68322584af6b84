/*
 * Builds save parameters for one camera from the base id pairs plus one of three settings:
 * threshold with sensitivity and a fixed mode, a region string, or an on/off source. Each
 * constructor calls the base directly, so unlike the sibling classes no keep entry is added.
 */
package com.zalvono.dscam.webapi.param.camera.edit

import com.zalvono.dscam.cameraedit.CamEditDefine.DetectionSource
import com.zalvono.dscam.webapi.param.camera.SVSCamSimpleIdParam
import com.zalvono.dscam.webapi.param.camera.SVSCamSimpleIdParam.CamParamKey
import com.zalvono.svslib.core.util.SVSApiParam

class SVSCamMDSaveParam : SVSCamSimpleIdParam {

    companion object {
        private const val MODE                 = "mode"
        private const val SENSITIVITY          = "sensitivity"
        private const val SOURCE               = "source"
        private const val SYNOCAM_DET_REGION   = "synocam_det_region"
        private const val THRESHOLD            = "threshold"
    }

    override val pairs: ArrayList<Pair<String, String>> = super.pairs

    constructor(camId: Int, threshold: Int, sensitivity: Int) : super(camId, CamParamKey.CAMID) {
        // Mode is always 1 in this form. For example, threshold 50 and sensitivity 3 append
        // threshold, sensitivity and mode, in that order.
        pairs += listOf(SVSApiParam(THRESHOLD, threshold), SVSApiParam(SENSITIVITY, sensitivity), SVSApiParam(MODE, 1))
    }

    constructor(camId: Int, region: String) : super(camId, CamParamKey.CAMID) {
        pairs += SVSApiParam(SYNOCAM_DET_REGION, region)
    }

    constructor(camId: Int, isEnable: Boolean) : super(camId, CamParamKey.CAMID) {
        pairs += SVSApiParam(SOURCE, (if (isEnable) DetectionSource.BY_CAM else DetectionSource.DISABLE).value)
    }
}

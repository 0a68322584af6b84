/*
 * Builds save parameters for one camera: the base id pairs, keep set to false, and then either a
 * sensitivity value or an on/off detection source. Both public constructors delegate to the
 * private one, so keep is always added before the chosen setting.
 */
package com.zalvono.dscam.webapi.param.camera.edit

import com.zalvono.dscam.cameraedit.CamEditDefine.DetectionSource
import com.zalvono.dscam.webapi.param.camera.SVSCamSimpleIdParam
import com.zalvono.dscam.webapi.param.camera.SVSCamSimpleIdParam.CamParamKey
import com.zalvono.svslib.core.util.SVSApiParam

class SVSCamTDSaveParam : SVSCamSimpleIdParam {

    companion object {
        private const val KEEP          = "keep"
        private const val SENSITIVITY   = "sensitivity"
        private const val SOURCE        = "source"
    }

    override val pairs: ArrayList<Pair<String, String>> = super.pairs

    constructor(camId: Int, sensitivity: Int) : this(camId) {
        pairs += SVSApiParam(SENSITIVITY, sensitivity)
    }

    constructor(camId: Int, isEnable: Boolean) : this(camId) {
        // True maps to BY_CAM and false to DISABLE. Only the enum's value is sent.
        pairs += SVSApiParam(SOURCE, (if (isEnable) DetectionSource.BY_CAM else DetectionSource.DISABLE).value)
    }

    private constructor(camId: Int) : super(camId, CamParamKey.CAMID) {
        pairs += SVSApiParam(KEEP, false)
    }


}

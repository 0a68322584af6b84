/*
 * Builds save parameters for one camera: the base class's id pairs, keep set to false, and then
 * either a detection source or a level. Both public constructors delegate to the private one, so
 * keep always comes before the chosen setting.
 */
package com.zalvono.dscam.webapi.param.camera.edit

import com.zalvono.dscam.cameraedit.CamEditDefine.DetectionSource
import com.zalvono.dscam.webapi.param.camera.SVSCamSimpleIdParam
import com.zalvono.dscam.webapi.param.camera.SVSCamSimpleIdParam.CamParamKey
import com.zalvono.svslib.core.util.SVSApiParam

class SVSCamADSaveParam : SVSCamSimpleIdParam {

    companion object {
        private const val KEEP = "keep"
        private const val LEVEL = "level"
        private const val SOURCE = "source"
    }

    /**
     * Initialised from the base pairs right after the super call and before any constructor body
     * runs, so the appends below extend this list.
     */
    override val pairs: ArrayList<Pair<String, String>> = super.pairs

    constructor(camId: Int, isEnable: Boolean) : this(camId) {
        pairs += SVSApiParam(SOURCE, (if (isEnable) DetectionSource.BY_CAM else DetectionSource.DISABLE).value)
    }

    constructor(camId: Int, threshold: Int) : this(camId) {
        pairs += SVSApiParam(LEVEL, threshold)
    }

    private constructor(camId: Int) : super(camId, CamParamKey.CAMID) {
        pairs += SVSApiParam(KEEP, false)
    }
}

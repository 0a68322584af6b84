/*
 * Builds the info query for one camera: the base class's id pairs with blSynocam set to true,
 * added by the single constructor.
 */
package com.zalvono.dscam.webapi.param.camera.edit

import com.zalvono.dscam.webapi.param.camera.SVSCamSimpleIdParam
import com.zalvono.dscam.webapi.param.camera.SVSCamSimpleIdParam.CamParamKey
import com.zalvono.svslib.core.util.SVSApiParam

class SVSIVAGetInfoParam : SVSCamSimpleIdParam {

    companion object {
        private const val blSynoCam = "blSynocam"
    }

    override val pairs: ArrayList<Pair<String, String>> = super.pairs

    constructor(camId: Int) : super(camId, CamParamKey.CAMID) {
        pairs += SVSApiParam(blSynoCam, true)
    }

}

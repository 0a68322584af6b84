/*
 * Builds the parameters for fetching camera info, appending a single mask pair from the given
 * flags after the camera-id pairs. Called with no flags, it asks for WIFI only.
 */
package com.zalvono.dscam.webapi.param.camera.synocam

import com.zalvono.dscam.cameraedit.CamEditDefine
import com.zalvono.dscam.webapi.param.camera.SVSCamSimpleIdParam
import com.zalvono.svslib.core.util.SVSApiParam

class SynoCamGetCamInfoParam(
    camId: Int,
    vararg mask: CamEditDefine.SynocamInfoFlags = arrayOf(CamEditDefine.SynocamInfoFlags.WIFI)
) : SVSCamSimpleIdParam(camId, SVSCamSimpleIdParam.CamParamKey.CAMID) {

    /**
     * All flags are passed together to getMaskArgs, which yields the one value sent under mask.
     */
    override val pairs = super.pairs.apply {
        add(
            SVSApiParam(
                MASK,
                CamEditDefine.SynocamInfoFlags.getMaskArgs(*mask)
            )
        )
    }


    companion object {
        private const val MASK = "mask"
    }
}

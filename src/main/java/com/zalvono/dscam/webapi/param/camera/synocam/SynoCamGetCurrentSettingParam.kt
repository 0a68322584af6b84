/*
 * Builds the parameters for reading a camera's current settings, appending a single mask pair from
 * the given flags after the camera-id pairs. Called with no flags, the mask is ALL.
 */
package com.zalvono.dscam.webapi.param.camera.synocam

import com.zalvono.dscam.cameraedit.CamEditDefine
import com.zalvono.dscam.webapi.param.camera.SVSCamSimpleIdParam
import com.zalvono.svslib.core.util.SVSApiParam

class SynoCamGetCurrentSettingParam(
    camId: Int,
    vararg mask: CamEditDefine.SynocamSettingFlags = arrayOf(CamEditDefine.SynocamSettingFlags.ALL)
) : SVSCamSimpleIdParam(camId, SVSCamSimpleIdParam.CamParamKey.CAMID) {

    /**
     * All flags passed go through getMaskArgs into one mask value.
     */
    override val pairs = super.pairs.apply {
        add(
            SVSApiParam(
                MASK,
                CamEditDefine.SynocamSettingFlags.getMaskArgs(*mask)
            )
        )
    }


    companion object {
        private const val MASK = "mask"
    }
}

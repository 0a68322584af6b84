/*
 * Adds one boolean auto-upgrade flag to the base class's camera-ID pairs, so the request carries
 * the camera ID and the requested on or off state.
 */
package com.zalvono.dscam.webapi.param.camera.synocam

import com.zalvono.dscam.webapi.param.camera.SVSCamSimpleIdParam
import com.zalvono.svslib.core.util.SVSApiParam

class SynoCamChangeAutoUpgradeParam(camId: Int, private val enable: Boolean) :
    SVSCamSimpleIdParam(camId, SVSCamSimpleIdParam.CamParamKey.CAMID) {

    override val pairs = super.pairs.apply {
        add(SVSApiParam(AUTO_UPGRADE_ENABLED, enable))
    }


    companion object {
        private const val AUTO_UPGRADE_ENABLED = "autoUpgradeEnabled"
    }
}

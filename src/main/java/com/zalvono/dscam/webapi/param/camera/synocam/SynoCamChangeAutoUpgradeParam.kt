package com.zalvono.dscam.webapi.param.camera.synocam

import com.zalvono.dscam.webapi.param.camera.SVSCamSimpleIdParam
import com.zalvono.svslib.core.util.SVSApiParam

class SynoCamChangeAutoUpgradeParam(camId: Int, private val enable: Boolean) :
    SVSCamSimpleIdParam(camId, SVSCamSimpleIdParam.CamParamKey.CAMID) {

    /**
     * Built once at construction. Every getPairs call returns this same list: the camera id pairs,
     * then the flag.
     */
    private val pairs = super.getPairs().apply {
        add(SVSApiParam(AUTO_UPGRADE_ENABLED, enable))
    }

    override fun getPairs(): ArrayList<Pair<String, String>> {
        return pairs
    }

    companion object {
        private const val AUTO_UPGRADE_ENABLED = "autoUpgradeEnabled"
    }
}

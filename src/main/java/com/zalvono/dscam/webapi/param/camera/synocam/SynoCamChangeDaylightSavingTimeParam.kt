package com.zalvono.dscam.webapi.param.camera.synocam

import com.zalvono.dscam.webapi.param.camera.SVSCamSimpleIdParam
import com.zalvono.svslib.core.util.SVSApiParam

class SynoCamChangeDaylightSavingTimeParam(camId: Int, private val enable: Boolean) :
    SVSCamSimpleIdParam(camId, SVSCamSimpleIdParam.CamParamKey.CAMID) {

    /**
     * Computed once at construction. The flag is appended after the camera id pairs, and every
     * getPairs call returns this list.
     */
    private val pairs = super.getPairs().apply {
        add(SVSApiParam(BL_DAYLIGHT_SAVING_ENABLED, enable))
    }

    override fun getPairs(): ArrayList<Pair<String, String>> {
        return pairs
    }

    companion object {
        private const val BL_DAYLIGHT_SAVING_ENABLED = "blDayLightSavingEnabled"
    }
}

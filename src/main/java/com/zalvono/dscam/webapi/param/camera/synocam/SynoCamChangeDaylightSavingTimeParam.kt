/*
 * Sends the camera ID from the base class plus one boolean, passed through unchanged, that turns
 * daylight saving time on or off for that camera.
 */
package com.zalvono.dscam.webapi.param.camera.synocam

import com.zalvono.dscam.webapi.param.camera.SVSCamSimpleIdParam
import com.zalvono.svslib.core.util.SVSApiParam

class SynoCamChangeDaylightSavingTimeParam(camId: Int, private val enable: Boolean) :
    SVSCamSimpleIdParam(camId, SVSCamSimpleIdParam.CamParamKey.CAMID) {

    override val pairs = super.pairs.apply {
        add(SVSApiParam(BL_DAYLIGHT_SAVING_ENABLED, enable))
    }


    companion object {
        private const val BL_DAYLIGHT_SAVING_ENABLED = "blDayLightSavingEnabled"
    }
}

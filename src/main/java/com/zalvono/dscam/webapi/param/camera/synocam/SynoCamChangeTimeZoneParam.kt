/*
 * Adds the time zone string under strTimeZone to the camera-ID pairs, passing it through exactly
 * as given, with no checks or conversion.
 */
package com.zalvono.dscam.webapi.param.camera.synocam

import com.zalvono.dscam.webapi.param.camera.SVSCamSimpleIdParam
import com.zalvono.svslib.core.util.SVSApiParam

class SynoCamChangeTimeZoneParam(camId: Int, private val timeZone: String) :
    SVSCamSimpleIdParam(camId, SVSCamSimpleIdParam.CamParamKey.CAMID) {

    override val pairs = super.pairs.apply {
        add(SVSApiParam(TIME_ZONE, timeZone))
    }


    companion object {
        private const val TIME_ZONE = "strTimeZone"
    }
}

/*
 * Wraps one camera id as the only parameter, camId, turning it into text first, e.g. 7 becomes
 * "7".
 */
package com.zalvono.dscam.webapi.param.camera

import com.zalvono.dscam.webapi.manager.ApiParam
import com.zalvono.svslib.core.util.SVSApiParam

class SVSCamGetDioParam(camId: Int) : ApiParam() {
    override val pairs: ArrayList<Pair<String, String>> = arrayListOf(
        SVSApiParam(CAM_ID, camId.toString()),
    )


    companion object {
        private const val CAM_ID = "camId"
    }
}

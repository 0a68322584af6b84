/*
 * Builds the parameters for the add-done call from a pid, plus a camIdList key with an empty value
 * built through SVSApiParamWithoutDoubleQuoted rather than SVSApiParam; both pairs are fixed at
 * construction.
 */
package com.zalvono.dscam.webapi.param.camera.save

import com.zalvono.dscam.webapi.manager.ApiParam
import com.zalvono.svslib.core.util.SVSApiParam
import com.zalvono.svslib.core.util.SVSApiParamWithoutDoubleQuoted

class SVSCamAddDoneParam(val pid: Int) : ApiParam() {

    companion object {
        private const val PID = "pid"
        private const val CAM_ID_LIST = "camIdList"
    }

    override val pairs: ArrayList<Pair<String, String>> = arrayListOf(
        SVSApiParam(PID, pid),
        SVSApiParamWithoutDoubleQuoted(CAM_ID_LIST, ""),
    )

}

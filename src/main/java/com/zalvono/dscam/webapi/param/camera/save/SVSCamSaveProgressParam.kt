/*
 * Holds a single pid pair for the save-progress call, built once at construction.
 */
package com.zalvono.dscam.webapi.param.camera.save

import com.zalvono.dscam.webapi.manager.ApiParam
import com.zalvono.svslib.core.util.SVSApiParam

class SVSCamSaveProgressParam(
    val pid: Int
) : ApiParam() {

    companion object {
        private const val PID = "pid"
    }

    override val pairs: ArrayList<Pair<String, String>> = arrayListOf(
        SVSApiParam(PID, pid)
    )

}

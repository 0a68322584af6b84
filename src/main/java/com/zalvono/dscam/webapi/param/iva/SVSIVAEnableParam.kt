/*
 * Builds a request whose pairs hold only ids, set to the task id. isEnable is exposed as a
 * property and is not put in pairs.
 */
package com.zalvono.dscam.webapi.param.iva

import com.zalvono.dscam.webapi.manager.ApiParam
import com.zalvono.svslib.core.util.SVSApiParam

open class SVSIVAEnableParam(taskId: Int, val isEnable: Boolean) : ApiParam() {

    companion object {
        private const val IDS = "ids"
    }

    override val pairs: ArrayList<Pair<String, String>> = arrayListOf(SVSApiParam(IDS, taskId))
}

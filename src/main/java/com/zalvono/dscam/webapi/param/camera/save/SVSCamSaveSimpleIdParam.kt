package com.zalvono.dscam.webapi.param.camera.save

import com.zalvono.dscam.webapi.manager.ApiParam
import com.zalvono.svslib.core.util.SVSApiParam

/**
 * The simple id param from [ApiParam] which just contains camera id for all saving API
 */
open class SVSCamSaveSimpleIdParam(camId: Int) : ApiParam() {

    companion object {
        private const val CAM_ID = "id"
    }

    /**
     * The id pair is built once. Subclasses take this list from getPairs and append their own
     * fields after it.
     */
    override val pairs: ArrayList<Pair<String, String>> = arrayListOf(
            SVSApiParam(CAM_ID, camId)
    )

}

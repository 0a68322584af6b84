package com.zalvono.dscam.webapi.param.camera

import com.zalvono.dscam.webapi.manager.ApiParam
import com.zalvono.svslib.core.util.SVSApiParamWithoutDoubleQuoted

/**
 * Cameras api param usually only require "cameraIds".
 * If there're other key in the list, use this as super class.
 *
 * Ex `SVSCamSimpleIdListParam` : cameraIds=1,2
 */
open class SVSCamSimpleIdListParam(camIdList: List<Int>) : ApiParam() {
    /**
     * Ids are joined with commas and no spaces, so [1, 2] gives "1,2". An empty list still sends
     * cameraIds, with an empty value.
     */
    override val pairs: ArrayList<Pair<String, String>> = run {
        val list = arrayListOf<Pair<String, String>>()
        list.add(
            SVSApiParamWithoutDoubleQuoted(CAMERAIDS, camIdList.joinToString(","))
        )
        list
    }


    companion object {
        private const val CAMERAIDS = "cameraIds"
    }
}

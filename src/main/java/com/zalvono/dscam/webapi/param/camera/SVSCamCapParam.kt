/*
 * Turns a camera's device model, vendor and firmware into capability-query parameters, in that
 * order.
 */
package com.zalvono.dscam.webapi.param.camera

import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.webapi.manager.ApiParam
import com.zalvono.svslib.core.util.SVSApiParam

class SVSCamCapParam(camModel: CamModel) : ApiParam() {
    override val pairs: ArrayList<Pair<String, String>>

    /**
     * Values are read from camModel once here, so later changes to it do not reach pairs.
     */
    init {
        val list = arrayListOf<Pair<String, String>>()
        list.add(SVSApiParam(DEVICE_MODEL, camModel.deviceModel))
        list.add(SVSApiParam(VENDOR, camModel.vendor))
        list.add(SVSApiParam(FIRMWARE, camModel.firmware))
        pairs = list
    }


    companion object {
        private const val DEVICE_MODEL = "model"
        private const val VENDOR = "vendor"
        private const val FIRMWARE = "firmware"
    }
}

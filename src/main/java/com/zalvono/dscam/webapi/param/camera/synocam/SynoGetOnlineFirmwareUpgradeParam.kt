/*
 * Builds the parameters for checking online firmware upgrades for several cameras at once. For
 * example, ids [3, 7] are joined as "3,7", an empty list sends an empty string, and
 * blImportantOnly is always false.
 */
package com.zalvono.dscam.webapi.param.camera.synocam

import com.zalvono.dscam.webapi.manager.ApiParam
import com.zalvono.svslib.core.util.SVSApiParam

class SynoGetOnlineFirmwareUpgradeParam(camIdList: List<Int>) : ApiParam() {
    override val pairs = arrayListOf(
        SVSApiParam(CAM_ID_LIST, camIdList.joinToString(",")),
        SVSApiParam(BL_IMPORTANT_ONLY, false)
    )


    companion object {
        private const val CAM_ID_LIST = "camIdList"
        private const val BL_IMPORTANT_ONLY = "blImportantOnly"
    }
}

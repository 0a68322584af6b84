/*
 * Builds the parameters for resetting a camera. When keepNetwork is true, a resetOption of
 * "network,account" is appended. When it is false, only the camera id is sent.
 */
package com.zalvono.dscam.webapi.param.camera.synocam

import com.zalvono.dscam.webapi.param.camera.SVSCamSimpleIdParam
import com.zalvono.svslib.core.util.SVSApiParam

class SynoCamResetParam(
    camId: Int,
    keepNetwork: Boolean
) : SVSCamSimpleIdParam(camId, SVSCamSimpleIdParam.CamParamKey.CAMID) {

    override val pairs: ArrayList<Pair<String, String>> = super.pairs

    /**
     * Runs after pairs is assigned, so it appends to the list that was taken from super.pairs.
     */
    init {
        if (keepNetwork) {
            pairs.add(
                SVSApiParam(
                    RESET_OPTION,
                    listOf(OPTION_NETWORK, OPTION_ACCOUNT).joinToString(",")
                )
            )
        }
    }


    companion object {
        private const val RESET_OPTION = "resetOption"
        private const val OPTION_NETWORK = "network"
        private const val OPTION_ACCOUNT = "account"
    }
}

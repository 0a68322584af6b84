/*
 * Builds parameters to delete one camera: its camIdOnHost under the idList key, the caller's
 * keep-recording flag, and blIncludeDeletedCam fixed to false.
 */
package com.zalvono.dscam.webapi.param.camera

import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.webapi.manager.ApiParam
import com.zalvono.svslib.core.util.SVSApiParam
import com.zalvono.svslib.core.util.SVSApiParamWithoutDoubleQuoted

class SVSCamDeleteParam(
    camModel: CamModel,
    needKeepRecording: Boolean
) : ApiParam() {
    /**
     * Only one id goes in the list, as digits from toString, e.g. 12 gives "12".
     */
    override val pairs: ArrayList<Pair<String, String>> = arrayListOf(
        SVSApiParamWithoutDoubleQuoted(CAM_ID_LIST, camModel.camIdOnHost.toString()),
        SVSApiParam(KEEP_RECORDING, needKeepRecording),
        SVSApiParam(IS_INCLUDE_DELETED_CAM, false)
    )



    companion object {
        const val CAM_ID_LIST = "idList"
        const val KEEP_RECORDING = "keepRecording"
        const val IS_INCLUDE_DELETED_CAM = "blIncludeDeletedCam"
    }
}

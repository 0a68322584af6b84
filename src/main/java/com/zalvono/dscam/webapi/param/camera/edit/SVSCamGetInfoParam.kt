/*
 * Builds the info query for one camera. It sends the model's id, a privilege type covering live
 * view and playback, true flags that ask for deleted cameras and each extra section, and an
 * unquoted list of three further sections. The list is built once when the object is constructed.
 */
package com.zalvono.dscam.webapi.param.camera.edit

import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.webapi.manager.ApiParam
import com.zalvono.svslib.core.define.CamDefine.CamPrivilege
import com.zalvono.svslib.core.util.SVSApiParam
import com.zalvono.svslib.core.util.SVSApiParamWithoutDoubleQuoted

/**
 * API param for getting camera info
 */
class SVSCamGetInfoParam(camModel: CamModel) : ApiParam() {

    companion object {
        private const val ADDITIONAL    = "additional"
        private const val APP_INFO      = "camAppInfo"
        private const val BASIC         = "basic"
        private const val CAM_ID        = "cameraIds"
        private const val EVENT_DETECT  = "eventDetection"
        private const val GET_MULTICAST_INFO = "blGetMulticastInfo"
        private const val INCLUDE_DELETED = "blIncludeDeletedCam"
        private const val INTERCOM      = "intercom"
        private const val OPTIMIZE      = "optimize"
        private const val PRIVILEGE_TYPE= "privCamType"
        private const val STREAM_INFO   = "streamInfo"
    }

    /**
     * Evaluated only at construction, so a later change to camModel.id does not reach this list.
     */
    override val pairs: ArrayList<Pair<String, String>> = arrayListOf(
        SVSApiParam(CAM_ID          , camModel.id),
        SVSApiParam(PRIVILEGE_TYPE  , CamPrivilege.LIVEVIEW.value or CamPrivilege.PLAYBACK.value),
        SVSApiParam(INCLUDE_DELETED , true),
        SVSApiParam(BASIC           , true),
        SVSApiParam(STREAM_INFO     , true),
        SVSApiParam(OPTIMIZE        , true),
        SVSApiParam(INTERCOM        , true),
        SVSApiParam(EVENT_DETECT    , true),
        SVSApiParam(APP_INFO        , true),
        SVSApiParam(GET_MULTICAST_INFO, true),
        SVSApiParamWithoutDoubleQuoted(ADDITIONAL, "device,video,schedule")
    )
}

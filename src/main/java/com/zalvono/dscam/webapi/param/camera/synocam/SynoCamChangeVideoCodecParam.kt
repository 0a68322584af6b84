/*
 * Builds the parameters for changing only a camera's video codec and codec optimization, using the
 * same keys and encoding as the video-and-audio variant.
 */
package com.zalvono.dscam.webapi.param.camera.synocam

import com.zalvono.dscam.synocam.SynoCamCodecOptimization
import com.zalvono.dscam.webapi.param.camera.SVSCamSimpleIdParam
import com.zalvono.svslib.core.define.CamDefine
import com.zalvono.svslib.core.util.SVSApiParam

class SynoCamChangeVideoCodecParam(
    camId: Int,
    videoCodec: CamDefine.VideoType? = null,
    videoSmartCodec: SynoCamCodecOptimization? = null,
    videoSmartCodecEnable: Boolean? = null
) : SVSCamSimpleIdParam(camId, SVSCamSimpleIdParam.CamParamKey.CAMID) {

    override val pairs: ArrayList<Pair<String, String>> = super.pairs.apply {
        // Null arguments add nothing, so a call with only camId sends just the camera id. The
        // codec goes as its enum ordinal and the optimization as its value.
        videoCodec?.let { add(SVSApiParam(VIDEO_CODEC, it.ordinal)) }
        videoSmartCodec?.let { add(SVSApiParam(VIDEO_SMART_CODEC, it.value)) }
        videoSmartCodecEnable?.let { add(SVSApiParam(VIDEO_SMART_CODEC_ENABLE, it)) }
    }


    companion object {
        private const val VIDEO_CODEC = "videoCodec"
        private const val VIDEO_SMART_CODEC = "codecOptimization"
        private const val VIDEO_SMART_CODEC_ENABLE = "applyCodecOptimization"
    }
}

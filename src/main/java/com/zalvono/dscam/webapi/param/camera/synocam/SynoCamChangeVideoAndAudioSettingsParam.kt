/*
 * Builds the request parameters for changing a camera's video codec, codec optimization and audio
 * settings. The camera-id pairs from the base class come first, and each optional setting is
 * appended only when its argument is non-null, in the order written.
 */
package com.zalvono.dscam.webapi.param.camera.synocam

import com.zalvono.dscam.synocam.SynoCamCodecOptimization
import com.zalvono.dscam.webapi.param.camera.SVSCamSimpleIdParam
import com.zalvono.svslib.core.define.CamDefine
import com.zalvono.svslib.core.util.SVSApiParam

class SynoCamChangeVideoAndAudioSettingsParam(
    camId: Int,
    videoCodec: CamDefine.VideoType? = null,
    videoSmartCodec: SynoCamCodecOptimization? = null,
    videoSmartCodecEnable: Boolean? = null,
    audioCodec: CamDefine.AudioType = CamDefine.AudioType.UNKNOWN,
    enableAudio: Boolean? = null,
    enableDenoise: Boolean? = null
) : SVSCamSimpleIdParam(camId, SVSCamSimpleIdParam.CamParamKey.CAMID) {

    /**
     * Both enums are sent by their ordinal, so reordering CamDefine.VideoType or
     * CamDefine.AudioType changes the number sent. Codec optimization sends its own value instead.
     */
    override val pairs: ArrayList<Pair<String, String>> = super.pairs.apply {
        videoCodec?.let { add(SVSApiParam(VIDEO_CODEC, it.ordinal)) }
        videoSmartCodec?.let { add(SVSApiParam(VIDEO_SMART_CODEC, it.value)) }
        videoSmartCodecEnable?.let { add(SVSApiParam(VIDEO_SMART_CODEC_ENABLE, it)) }
        // audioCodec is sent only together with enableAudio, so any audioCodec passed while
        // enableAudio is null is dropped. Callers changing the codec must also set enableAudio to
        // true.
        enableAudio?.let {
            add(SVSApiParam(ENABLE_AUDIO, it))
            // With audio disabled the codec is sent as UNKNOWN
            add(
                SVSApiParam(
                    AUDIO_CODEC, if (it) {
                        audioCodec.ordinal
                    } else {
                        CamDefine.AudioType.UNKNOWN.ordinal
                    }
                )
            )
        }
        enableDenoise?.let { add(SVSApiParam(ENABLE_DENOISE, it)) }
    }


    companion object {
        private const val VIDEO_CODEC = "videoCodec"
        private const val VIDEO_SMART_CODEC = "codecOptimization"
        private const val VIDEO_SMART_CODEC_ENABLE = "applyCodecOptimization"
        private const val AUDIO_CODEC = "audioCodec"
        private const val ENABLE_AUDIO = "isEnableAudio"
        private const val ENABLE_DENOISE = "blAudioDenoiseEnabled"
    }
}

/*
 * Builds the request pairs for a camera's audio settings. It starts from the base class's
 * camera-ID pairs and appends only the options the caller passed as non-null.
 */
package com.zalvono.dscam.webapi.param.camera.synocam

import com.zalvono.dscam.webapi.param.camera.SVSCamSimpleIdParam
import com.zalvono.svslib.core.define.CamDefine.AudioType
import com.zalvono.svslib.core.util.SVSApiParam

class SynoCamChangeAudioSettingsParam(
    camId: Int,
    audioCodec: AudioType = AudioType.UNKNOWN,
    enableAudio: Boolean? = null,
    enableDenoise: Boolean? = null
) : SVSCamSimpleIdParam(camId, SVSCamSimpleIdParam.CamParamKey.CAMID) {

    /**
     * Appends to the inherited list. A null enableAudio leaves out both the enable flag and the
     * codec, and a null enableDenoise leaves out the denoise flag.
     */
    override val pairs = super.pairs.apply {
        enableAudio?.let { isEnable ->
            add(SVSApiParam(ENABLE_AUDIO, isEnable))
            // The codec is sent as its ordinal; a disabled audio channel always reports UNKNOWN
            add(SVSApiParam(AUDIO_CODEC, (if (isEnable) audioCodec else AudioType.UNKNOWN).ordinal))
        }
        enableDenoise?.let { isEnable ->
            add(SVSApiParam(ENABLE_DENOISE, isEnable))
        }
    }


    companion object {
        private const val ENABLE_AUDIO = "isEnableAudio"
        private const val ENABLE_DENOISE = "blAudioDenoiseEnabled"
        private const val AUDIO_CODEC = "audioCodec"
    }
}

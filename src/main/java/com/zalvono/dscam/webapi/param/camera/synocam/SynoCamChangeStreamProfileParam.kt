/*
 * Encodes one video stream's settings as a JSON object and sends it under a key named after the
 * stream number. The object always holds the bitrate control mode and holds resolution and fps
 * only when they are non-null. It then holds either quality or constant bitrate, depending on that
 * mode.
 */
package com.zalvono.dscam.webapi.param.camera.synocam

import com.squareup.moshi.adapter
import com.zalvono.dscam.cameraedit.CamEditDefine.BitrateControlMode
import com.zalvono.dscam.webapi.param.camera.SVSCamSimpleIdParam
import com.zalvono.svslib.core.util.SVSApiParamWithoutDoubleQuoted
import com.zalvono.svslib.core.util.serializeMoshi

class SynoCamChangeStreamProfileParam(
    camId: Int,
    private val streamNum: Int,
    private val resolution: String?,
    private val fps: Int?,
    private val bitrateControlMode: BitrateControlMode,
    private val quality: Int? = null,
    private val constantBitrate: Int? = null
) : SVSCamSimpleIdParam(camId, SVSCamSimpleIdParam.CamParamKey.CAMID) {

    /**
     * The opt-in is needed for Moshi's reified adapter<T>() extension. For example, streamNum 2
     * gives the key "stream2", and the value is the JSON text of createStreamMap.
     */
    @OptIn(ExperimentalStdlibApi::class)
    override val pairs = super.pairs.apply {
        val paramKey = "stream$streamNum"
        val paramValue = serializeMoshi.adapter<Map<String, Any>>().toJson(createStreamMap().toMap())
        add(
            SVSApiParamWithoutDoubleQuoted(
                paramKey,
                paramValue
            )
        )
    }


    // Quality is only sent for variable bitrate, the constant bitrate otherwise
    private fun createStreamMap(): Map<String, Any> = buildMap {
        set(BITRATE_CONTROL_MODE, bitrateControlMode.type)
        resolution?.let { set(RESOLUTION, it) }
        fps?.let { set(FPS, it) }
        if (bitrateControlMode == BitrateControlMode.VARIABLE) {
            // Quality is sent as a string, so 3 becomes "3", while constantBitrate stays an Int. A
            // null value for the chosen mode leaves that key out.
            quality?.let { set(QUALITY, it.toString()) }
        } else {
            constantBitrate?.let { set(BITRATE, constantBitrate) }
        }
    }

    companion object {
        private const val BITRATE_CONTROL_MODE = "bitrateCtrl"

        private const val RESOLUTION = "resolution"
        private const val FPS = "fps"
        private const val QUALITY = "quality"
        private const val BITRATE = "constantBitrate"
    }
}

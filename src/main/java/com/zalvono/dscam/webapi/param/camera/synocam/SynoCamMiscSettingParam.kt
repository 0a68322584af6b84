/*
 * Base for camera settings requests whose payload is a map. Subclasses supply setParams, and pairs
 * serializes it with Moshi into one JSON string sent under setParams without extra quoting,
 * optionally encrypted with the given EncryptVo.
 */
package com.zalvono.dscam.webapi.param.camera.synocam

import com.squareup.moshi.adapter
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.dscam.vos.dsmwebapi.EncryptVo
import com.zalvono.dscam.webapi.param.camera.SVSCamSimpleIdParam
import com.zalvono.svslib.core.util.SVSApiParamWithoutDoubleQuoted
import com.zalvono.svslib.core.util.serializeMoshi

abstract class SynoCamMiscSettingParam(
    camId: Int,
    private val encryptInfo: EncryptVo? = null
) : SVSCamSimpleIdParam(camId, SVSCamSimpleIdParam.CamParamKey.CAMID) {

    abstract val setParams: Map<String, Any>

    /**
     * A getter, not a stored value, so it runs only when read, after a subclass has initialized
     * setParams. It copies the base pairs into a new list on every read instead of adding to them.
     */
    override val pairs: ArrayList<Pair<String, String>> get() {
        return ArrayList(super.pairs).apply {
            // An empty map adds nothing, leaving only the camera-id pairs.
            setParams
                .takeIf { it.isNotEmpty() }
                ?.let { setParams ->
                    val pair = SVSApiParamWithoutDoubleQuoted(
                        SET_PARAM,
                        serializeMoshi.adapter<Map<String, Any>>().toJson(setParams)
                    )
                    // With encryptInfo present, only the setParams pair goes through
                    // SynoUtils.encryptParams and the result is added in its place. The camera-id
                    // pairs stay unencrypted.
                    encryptInfo?.let {
                        addAll(SynoUtils.encryptParams(listOf(pair), it))
                    } ?: add(pair)
                }
        }
    }

    companion object {
        const val SET_PARAM = "setParams"
    }
}

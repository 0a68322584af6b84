/*
 * Holds a camera-search response: a count, a status flag and one entry per found device with its
 * address, identity and SSL and activation flags. Each entry decides for itself whether it counts
 * as a SynoCam.
 */
package com.zalvono.dscam.vos.svswebapi.camera.add

import com.google.gson.annotations.SerializedName
import com.zalvono.dscam.synocam.SynoCamModel
import com.zalvono.svslib.core.vos.BasicVo
import java.util.Locale

class SVSCamSearchQueryVo(
    val data: SVSCamSearchResultVos
) : BasicVo() {
    class SVSCamSearchResultVos(
        val camCount: Int,
        val camList: List<SVSCamSearchResultVo>,
        val searchStatus: Boolean
    ) {
        class SVSCamSearchResultVo(
            val blActivated: Boolean,
            val blHasOverSSLCap: Boolean,
            val blOverSSL: Boolean,
            val blNativeIntegrated: Boolean,
            val ip: String,
            val mac: String,
            val model: String,
            val port: Int,
            val vendor: String,
            val serialNumber: String,
            @SerializedName("operationMode")
            private val _operationMode: String?,
            val WiFiSSID: String? = null
        ) {
            /**
             * A missing operationMode reads as an empty string, so isSynoCam never has to handle
             * null.
             */
            val operationMode: String
                get() = _operationMode.orEmpty()

            fun isSynoCam(): Boolean {
                // True only when SynoCamModel recognises the vendor and model and the mode is not
                // ONVIF, compared case-insensitively under Locale.ROOT. For example, mode "onvif"
                // gives false, and a null mode gives "", which still passes.
                return SynoCamModel.isSynoCam(vendor, model) &&
                    operationMode.uppercase(Locale.ROOT) != "ONVIF"
            }
        }
    }
}

/*
 * Packs the cameras to be added into one camList request value: a JSON array whose items each
 * carry the host, port, vendor and model, plus the shared dsId.
 */
package com.zalvono.dscam.webapi.param.camera.save

import com.squareup.moshi.adapter
import com.zalvono.dscam.models.CamAddModel
import com.zalvono.dscam.webapi.manager.ApiParam
import com.zalvono.svslib.core.util.SVSApiParamWithoutDoubleQuoted
import com.zalvono.svslib.core.util.serializeMoshi

class SVSCheckQuotaParam(
        private val camAddModelList: List<CamAddModel>,
        private val dsId: Int
) : ApiParam() {

    data class CamAddItem(
            val ip: String,
            val port: Int,
            val vendor: String,
            val model: String,
            val dsId: Int
    )

    /**
     * Rebuilt on each read; an empty model list gives the JSON text [].
     */
    override val pairs: ArrayList<Pair<String, String>> get() {
        val list = camAddModelList.map {
            CamAddItem(it.host, it.port, it.vendor, it.deviceModel, dsId)
        }
        val json = serializeMoshi.adapter<List<CamAddItem>>().toJson(list)

        return arrayListOf(SVSApiParamWithoutDoubleQuoted("camList", json))
    }
}

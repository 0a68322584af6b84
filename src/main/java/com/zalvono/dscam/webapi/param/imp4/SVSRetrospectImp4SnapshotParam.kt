/*
 * Supplies a recording id, event type and image data as request parameters. Because pairs is a
 * getter, each read builds a new list from these values.
 */
package com.zalvono.dscam.webapi.param.imp4

import com.zalvono.dscam.webapi.manager.ApiParam
import com.zalvono.svslib.core.util.SVSApiParam

class SVSRetrospectImp4SnapshotParam(val recId: Int, val eventType: Int, val imageData: String) : ApiParam() {

    override val pairs: ArrayList<Pair<String, String>> get() {
        return arrayListOf(
                SVSApiParam(ID, recId),
                SVSApiParam(EVENT_TYPE, eventType),
                SVSApiParam(IMAGE_DATA, imageData)
        )
    }

    companion object {
        const val ID = "id"
        const val EVENT_TYPE = "evenType"
        const val IMAGE_DATA = "imageData"
    }
}

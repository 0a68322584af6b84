/*
 * Turns timeline entries into the parameters for a thumbnail request. Each entry becomes a map of
 * camera id, fixed zero ids and a target time in seconds. Moshi serializes the list of maps to
 * JSON, and that JSON is sent together with the first entry's dsId and a fallback flag set to
 * true.
 */
package com.zalvono.dscam.webapi.param.recording

import com.squareup.moshi.adapter
import com.zalvono.dscam.models.TimelineInstantSearchModel
import com.zalvono.dscam.webapi.manager.ApiParam
import com.zalvono.svslib.core.model.TimelineModel
import com.zalvono.svslib.core.util.SVSApiParam
import com.zalvono.svslib.core.util.SVSApiParamWithoutDoubleQuoted
import com.zalvono.svslib.core.util.serializeMoshi

class RecordingGetThumbnailParam(timelineModelList: List<TimelineModel>) : ApiParam() {
    @Suppress("SpellCheckingInspection")
    override val pairs: ArrayList<Pair<String, String>>

    init {
        // Every element must be a TimelineInstantSearchModel, or the cast throws
        // ClassCastException; archId, mountId and rec_group are always 0.
        val eventInfoList = timelineModelList.map {
            mapOf(
                cameraId to (it as TimelineInstantSearchModel).recModel.camId,
                archId to 0,
                mountId to 0,
                recGroup to 0,
                TARGET_Time to (it.startDate.time / 1000)
            )
        }.toList()
        // The JSON text goes through SVSApiParamWithoutDoubleQuoted instead of SVSApiParam.
        val materialsRequest = serializeMoshi.adapter<List<Map<String, Any>>>().toJson(eventInfoList)
        pairs = arrayListOf(
            *arrayOf(
                SVSApiParam(DS_ID, (timelineModelList[0] as TimelineInstantSearchModel).recModel.dsId),
                SVSApiParam(isFallbackByLoadEvent, true),
                SVSApiParamWithoutDoubleQuoted(eventInfo, materialsRequest)
            )
        )
    }


    companion object {
        private const val DS_ID = "dsId"
        private const val isFallbackByLoadEvent = "blFallbackByLoadEvt"
        private const val eventInfo = "eventInfo"

        private const val cameraId = "cameraId"
        private const val archId = "archId"
        private const val mountId = "mountId"
        private const val recGroup = "rec_group"
        private const val TARGET_Time = "targetTime"
    }
}

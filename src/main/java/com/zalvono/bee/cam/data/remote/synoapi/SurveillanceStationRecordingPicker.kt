/*
 * Builds the interval enumeration request of the recording picker API for one dsId and a set of
 * cameras over a from/to range. Fixed boolean flags ask for recordings, ascending start times and
 * the meta map, and set the C2 exclusion. The camera selection is wrapped in a private
 * ContentItem, serialized by the shared Gson instance and sent as the content field.
 */
package com.zalvono.bee.cam.data.remote.synoapi

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.zalvono.bee.cam.data.remote.model.EnumIntervalModel
import com.zalvono.sylibx.synowebapi.data.WebApi
import com.zalvono.sylibx.synowebapi.ktx.fields

object SurveillanceStationRecordingPicker {

    const val API = "SYNO.SurveillanceStation.RecordingPicker"
    private const val VERSION_1 = 1

    private const val METHOD_ENUM_INTERVAL = "EnumInterval"

    private const val KEY_RECORDING = "recording"
    private const val KEY_FROM = "from"
    private const val KEY_TO = "to"
    private const val KEY_BL_START_TIME_ASC = "blStartTimeAsc"
    private const val KEY_BL_GET_META_MAP = "blGetMetaMap"
    private const val KEY_BL_EXCLUDE_C2 = "blExcludeC2"
    private const val KEY_CONTENT = "content"

    /**
     * Gson instances are thread-safe, so one instance is shared by every call.
     */
    private val gson = Gson()

    /**
     * The SerializedName keys set the JSON names, so getContent(5, listOf(1, 2)) serializes as
     * [{"dsId":5,"archId":0,"mountId":0,"camList":[1,2]}].
     */
    private data class ContentItem(
            @SerializedName(KEY_DS_ID) val dsId: Int,
            @SerializedName(KEY_ARCH_ID) val archID: Int,
            @SerializedName(KEY_MOUNT_ID) val mountID: Int,
            @SerializedName(KEY_CAM_LIST) val camList: List<Int>
    ) {
        companion object {
            private const val KEY_DS_ID = "dsId"
            private const val KEY_ARCH_ID = "archId"
            private const val KEY_MOUNT_ID = "mountId"
            private const val KEY_CAM_LIST = "camList"
        }
    }

    fun enumInterval(from: Long, to: Long, dsId: Int, cameraIds: List<Int>) = WebApi(
        api = API,
        method = METHOD_ENUM_INTERVAL,
        version = VERSION_1,
        requestMethod = WebApi.HTTP_POST,
        respClazz = EnumIntervalModel::class.java
    ).fields {
        KEY_RECORDING to true
        KEY_FROM to from
        KEY_TO to to
        KEY_BL_START_TIME_ASC to true
        KEY_BL_GET_META_MAP to true
        KEY_BL_EXCLUDE_C2 to true
        // 'content' is sent as raw JSON rather than as a quoted string
        KEY_CONTENT unquoted gson.toJson(getContent(dsId, cameraIds))
    }


    /**
     * Always returns exactly one item, with archID and mountID fixed at 0 and the caller's cameras
     * in camList. An empty camera list yields an empty camList.
     */
    private fun getContent(dsId: Int, cameraIds: List<Int>): List<Any> {
        return listOf(
            ContentItem(dsId, archID = 0, mountID = 0, camList = cameraIds)
        )
    }

}

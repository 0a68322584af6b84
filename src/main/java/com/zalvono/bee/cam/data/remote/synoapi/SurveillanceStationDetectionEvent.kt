/*
 * Builds request descriptors for the detection event web API: a filtered, paged event list and a
 * per-event thumbnail fetch. Each function only configures a WebApi with the API name, method,
 * version, HTTP verb and response class, and the caller executes it. The enums hold the integer
 * codes that the list filters send.
 */
package com.zalvono.bee.cam.data.remote.synoapi

import com.zalvono.bee.cam.data.remote.model.DetectionEventListModel
import com.zalvono.sylibx.synowebapi.data.WebApi
import com.zalvono.sylibx.synowebapi.ktx.fields
import com.zalvono.sylibx.synowebapi.ktx.queries
import java.io.InputStream
import kotlin.ranges.LongRange

object SurveillanceStationDetectionEvent {

    const val API = "SYNO.SurveillanceStation.DetectionEvent"
    private const val VERSION_1 = 1

    private const val METHOD_LIST = "List"
    private const val METHOD_GET_THUMBNAIL = "GetThumbnail"

    private const val KEY_OFFSET = "offset"
    private const val KEY_LIMIT = "limit"
    private const val KEY_OFFSET_ID_MAP = "offsetIdMap"
    private const val KEY_TIMESTAMP_MAP = "timestampMap"
    private const val KEY_TYPE = "type"
    private const val KEY_DS_ID = "dsId"
    private const val KEY_CAMERAS = "cameras"
    private const val KEY_EVENT_TYPE = "event_type"
    private const val KEY_CLASS = "class"
    private const val KEY_FROM_START_TIME = "from_start_time"
    private const val KEY_TO_START_TIME = "to_start_time"
    private const val KEY_WEEK = "week"
    private const val KEY_LOCKED = "locked"
    private const val KEY_REVERSE = "reverse"

    private const val KEY_ID = "id"
    private const val KEY_BEE_EVENT_TYPE = "bee_event_type"

    /**
     * Filters send each constant's value, not its ordinal, so CROWD goes out as 3 even though its
     * ordinal is 2.
     */
    enum class Type(val value: Int) {
        MOTION(0), PEOPPLE_AND_VEHICLE(1), CROWD(3)
    }

    enum class EventType(val value: Int) {
        DETECTED(0), INSTRUSIION(1), CROWDED(2), LOITERING(3)
    }

    enum class ClassType(val value: Int) {
        UNKNOWN(0), PERSON(1), TRANSPORTATION(2), OTHER_ANIMALS(3), TWO_WHEELS(4), MAX_OBJ_CLASS(5)
    }

    enum class Week(val value: Int) {
        SUNDAY(0), MONDAY(1), TUESDAY(2), WEDNESDAY(3), THURSDAY(4), FRIDAY(5), SATURDAY(6)
    }

    /**
     * Offset, limit, type, dsId, cameras, reverse and the two maps, fixed as "{}", are sent on
     * every call. The other filters are added only when non-null, and the list filters only when
     * they are also non-empty.
     */
    fun list(
            offset: Int,
            limit: Int,
            type: Type,
            dsId: Int,
            cameraIds: List<String>,
            eventTypes: List<EventType>?,
            classes: List<ClassType>?,
            timeSecondsRange: LongRange?,
            weeks: List<Week>?,
            locked: Boolean?,
            reverse: Boolean
    ) = WebApi(
        api = API,
        method = METHOD_LIST,
        version = VERSION_1,
        requestMethod = WebApi.HTTP_POST,
        respClazz = DetectionEventListModel::class.java
    ).fields {
        KEY_OFFSET to offset
        KEY_LIMIT to limit
        KEY_OFFSET_ID_MAP to "{}"
        KEY_TIMESTAMP_MAP to "{}"
        KEY_TYPE to type.value
        KEY_DS_ID to dsId
        // Camera IDs are comma-joined, e.g. listOf("3", "7") sends "3,7". An empty list still
        // sends the field, as an empty string.
        KEY_CAMERAS to cameraIds.joinToString(",")
        if (!eventTypes.isNullOrEmpty()) {
            // Codes are joined the same way, e.g. listOf(DETECTED, LOITERING) sends "0,3".
            KEY_EVENT_TYPE to eventTypes.joinToString(",") { it.value.toString() }
        }
        if (!classes.isNullOrEmpty()) {
            KEY_CLASS to classes.joinToString(",") { it.value.toString() }
        }
        // The range's inclusive ends become the bounds, e.g. 1000L..2000L sends
        // from_start_time=1000 and to_start_time=2000.
        timeSecondsRange?.let {
            KEY_FROM_START_TIME to it.first
            KEY_TO_START_TIME to it.last
        }
        if (!weeks.isNullOrEmpty()) {
            KEY_WEEK to weeks.joinToString(",") { it.value.toString() }
        }
        locked?.let {
            KEY_LOCKED to it
        }
        KEY_REVERSE to reverse
    }

    /**
     * Sends id and bee_event_type as GET query parameters and takes the body as an InputStream
     * instead of a parsed model.
     */
    fun getThumbnailUrl(id: String, beeEventType: Int) = WebApi(
        api = API,
        method = METHOD_GET_THUMBNAIL,
        version = VERSION_1,
        requestMethod = WebApi.HTTP_GET,
        respClazz = InputStream::class.java
    ).queries {
        KEY_ID to id
        KEY_BEE_EVENT_TYPE to beeEventType
    }
}

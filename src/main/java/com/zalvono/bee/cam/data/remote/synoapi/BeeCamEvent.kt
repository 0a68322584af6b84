/*
 * Builds requests for the event API: a filtered, paged list, an overview, and deletion of events
 * identified by type and id. Type and Kind map event categories to the integer codes the server
 * expects, and list and delete send those codes through each entry's value field. The public key
 * constants and the name, version and overview getters let code outside this object refer to the
 * same API identity.
 */
package com.zalvono.bee.cam.data.remote.synoapi

import com.zalvono.bee.cam.data.remote.model.EventListModel
import com.zalvono.bee.cam.data.remote.model.EventOverviewModel
import com.zalvono.sylibx.synowebapi.data.WebApi
import com.zalvono.sylibx.synowebapi.ktx.fields
import org.json.JSONArray
import org.json.JSONObject
import kotlin.ranges.LongRange

object BeeCamEvent {
    private const val API = "SYNO.BeeCam.Event"


    /**
     * @param value 0: motion detection, 1: audio detection, 2: tampering detection, 4: people, 5: vehicle, 6: animal, 7: two_wheels
     */
    enum class Type(val value: Int) {
        MOTION(0),
        AUDIO(1),
        TAMPER(2),
        PEOPLE(4),
        VEHICLE(5),
        ANIMAL(6),
        TWO_WHEELS(7),
        /**
         * The codes are not contiguous: 3 and 8 are absent, and INTRUSION uses 9001. Lookups must
         * therefore go by value, never by ordinal.
         */
        INTRUSION(9001);

        companion object {
            /**
             * Does a linear search over the entries and returns null for any code not listed, such
             * as 3, so callers must handle an unknown type.
             */
            fun fromInt(value: Int) = Type.entries.firstOrNull { it.value == value }
        }
    }

    /**
     * Kind codes run from 0 to 3 and are only ever sent inside a list query that also filters by
     * type.
     */
    enum class Kind(val value: Int) {
        DETECTED(0),
        INTRUSION(1),
        CROWDED(2),
        LOITERING(3),
    }

    private const val VERSION_1 = 1

    private const val METHOD_LIST = "list"
    private const val METHOD_DELETE = "delete"
    private const val METHOD_OVERVIEW = "overview"

    const val KEY_LIMIT = "limit"
    const val KEY_OFFSET = "offset"
    const val KEY_BEE_EVENT_KINDS = "bee_event_kinds"
    const val KEY_IS_LOCKED = "is_locked"
    const val KEY_BEE_EVENT_TYPES = "bee_event_types"
    const val KEY_CAMERA_IDS = "camera_ids"
    const val KEY_EVENT_TYPE = "bee_event_type"
    const val KEY_ID = "id"

    const val KEY_EVENTS = "events"

    const val KEY_ORDER_ASC = "order_asc"
    const val KEY_ORDER_BY = "order_by"
    const val KEY_START_TIME = "start_time"
    const val KEY_END_TIME = "end_time"

    /**
     * Read-only views of the private API name, version and overview method, so code outside the
     * object can use them without the constants being public.
     */
    val apiName: String
        get() = API

    val apiVersion: Int
        get() = VERSION_1

    val apiMethodOverview: String
        get() = METHOD_OVERVIEW

    /**
     * Get Mango notification list.
     */
    fun list(
        limit: Int,
        offset: Int,
        types: List<Type>?,
        kinds: List<Kind>?,
        timeSecondsRange: LongRange?,
        locked: Boolean?,
        cameraIds: List<Int>?,
        reverse: Boolean
    ): WebApi<EventListModel> {
        // Fields are added in the order below. A null optional filter is left out entirely, so the
        // server receives no key at all rather than an empty value.
        return WebApi(API, METHOD_LIST, VERSION_1, WebApi.HTTP_POST, EventListModel::class.java)
            .fields {
                KEY_OFFSET to offset
                KEY_LIMIT to limit
                // A null camera list and an empty one both mean that no camera filter is sent.
                if (cameraIds != null && cameraIds.isNotEmpty()) {
                    KEY_CAMERA_IDS to cameraIds
                }
                // Kinds are sent only together with a non-empty type filter, so kinds given
                // without types are dropped. Once types are present, an empty kinds list is still
                // sent.
                if (types != null && types.isNotEmpty()) {
                    KEY_BEE_EVENT_TYPES to types.map { it.value }
                    if (kinds != null) {
                        KEY_BEE_EVENT_KINDS to kinds.map { it.value }
                    }
                }
                // Both ends of the range are sent as given. For example, 100L..200L sends
                // start_time 100 and end_time 200. A reversed range such as 200L..100L is not
                // swapped.
                if (timeSecondsRange != null) {
                    KEY_START_TIME to timeSecondsRange.first
                    KEY_END_TIME to timeSecondsRange.last
                }
                if (locked != null) {
                    KEY_IS_LOCKED to locked
                }
                // reverse is sent unchanged as order_asc; order_by is never set by this function.
                KEY_ORDER_ASC to reverse
            }
    }

    fun overview(): WebApi<EventOverviewModel> {
        return WebApi(API, METHOD_OVERVIEW, VERSION_1, WebApi.HTTP_POST, EventOverviewModel::class.java)
    }

    /**
     * Each pair becomes one JSON object. For example, (PEOPLE, 12) becomes
     * {"bee_event_type":4,"id":12}. An empty list still sends an empty events array.
     */
    fun delete(events: List<Pair<Type, Int>>): WebApi<Unit> {
        val idArray = JSONArray()
        for (event in events) {
            val type = event.first
            val id = event.second
            idArray.put(JSONObject().apply {
                put(KEY_EVENT_TYPE, type.value)
                put(KEY_ID, id)
            })
        }
        return WebApi(API, METHOD_DELETE, VERSION_1, WebApi.HTTP_POST, Unit::class.java)
            .fields {
                KEY_EVENTS to idArray
            }
    }
}

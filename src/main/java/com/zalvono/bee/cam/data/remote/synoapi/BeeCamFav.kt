/*
 * Builds the requests that add events to favorites and remove them on SYNO.BeeCam.Fav. add and
 * delete take the same list of (event id, event type) pairs and turn each pair into a FavItem.
 * Gson then serializes the whole list into one JSON string, which is placed in the favs field with
 * unquoted. The two calls differ only in their method name.
 */
package com.zalvono.bee.cam.data.remote.synoapi

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.zalvono.sylibx.synowebapi.data.WebApi
import com.zalvono.sylibx.synowebapi.data.base.BaseVo
import com.zalvono.sylibx.synowebapi.ktx.fields

object BeeCamFav {

    const val API = "SYNO.BeeCam.Fav"

    private const val KEY_TYPE = "bee_event_type"
    private const val KEY_EVENT_ID = "event_id"
    private const val KEY_FAVS = "favs"

    private const val METHOD_ADD = "add"
    private const val METHOD_DELETE = "delete"

    private const val VERSION_1 = 1

    /**
     * The pair order here is id first and type second, the reverse of BeeCamEvent.delete. For
     * example, (42L, PEOPLE) becomes {"event_id":42,"bee_event_type":4}, and an empty list gives
     * [].
     */
    fun add(eventList: List<Pair<Long, BeeCamEvent.Type>>): WebApi<BaseVo> {
        val favItemList: List<FavItem> = eventList.map {
            FavItem(it.first, it.second.value)
        }
        return WebApi(
            API,
            METHOD_ADD,
            VERSION_1,
            WebApi.HTTP_POST,
            BaseVo::class.java
        ).fields {
            KEY_FAVS unquoted Gson().toJson(favItemList)
        }
    }

    /**
     * Builds the same payload as add; only the method name changes, so any change to the item
     * format must be made in both functions.
     */
    fun delete(eventList: List<Pair<Long, BeeCamEvent.Type>>): WebApi<BaseVo> {
        val favItemList: List<FavItem> = eventList.map {
            FavItem(it.first, it.second.value)
        }
        return WebApi(
            API,
            METHOD_DELETE,
            VERSION_1,
            WebApi.HTTP_POST,
            BaseVo::class.java
        ).fields {
            KEY_FAVS unquoted Gson().toJson(favItemList)
        }
    }

    /**
     * One favorite entry, serialized into the request's favs list.
     */
    private class FavItem(
        @SerializedName(KEY_EVENT_ID) val eventId: Long,
        @SerializedName(KEY_TYPE) val type: Int?
    )
}

// The stand-in station's detection-event APIs (see StationServer): bee events listed from state with
// their filters, the per-category overview, favourites, deleting events and recordings, the camera
// service's detection list and event thumbnails.
package com.zalvono.stubs.station

import com.google.gson.JsonObject

internal fun StationServer.eventApis() {
    api("SYNO.BeeCam.Event", 1, 1, m("list", this::eventList), m("overview", this::eventOverview), m("delete", this::eventDelete))
    api("SYNO.BeeCam.Fav", 1, 1, m("add") { fav(it, true) }, m("delete") { fav(it, false) })
    api("SYNO.BeeCam.Recording", 1, 1, m("delete") { r ->
        val ids = r.ints("recording_ids")
        state.recordings.removeAll { it.id in ids && !it.locked }
        state.events.removeAll { it.id in ids && state.recordings.none { rec -> rec.id == it.id } }
        Reply.Ok()
    })
    // When the event has no recording with a stored picture, GetThumbnail answers with a patterned
    // frame made by Jpeg.make from the camera id, instead of a picture captured at the event.
    api("$SS.DetectionEvent", 1, 1, m("List", this::detectionList), m("GetThumbnail") { r ->
        state.events.firstOrNull { it.id == r.int("id") }?.let { e ->
            Reply.Raw(state.recordings.firstOrNull { it.id == e.id }?.picture ?: Jpeg.make(e.cameraId), "image/jpeg")
        } ?: Reply.Fail(400)
    })
}

private fun eventJson(e: BeeEvent) = obj(
    "id" to e.id, "bee_event_type" to e.type, "camera_id" to e.cameraId, "start_time" to e.startTime, "end_time" to e.endTime,
    "locked" to e.locked, "event_type" to e.kind, "class_id" to 0, "task_id" to 0, "description" to "", "source" to "camera",
    "thumb_token" to "${Jpeg.WIDTH},${Jpeg.HEIGHT}",
)

private fun StationServer.eventList(r: Req): Reply {
    val cams = r.ints("camera_ids")
    val types = r.ints("bee_event_types")
    val kinds = r.ints("bee_event_kinds")
    val from = r.long("start_time")
    val to = r.long("end_time")
    val locked = r.str("is_locked")?.let { r.bool("is_locked") }
    val all = state.events.filter {
        (cams.isEmpty() || it.cameraId in cams) && (types.isEmpty() || it.type in types) && (kinds.isEmpty() || it.kind in kinds) &&
            (from == null || it.startTime >= from) && (to == null || it.startTime <= to) && (locked == null || it.locked == locked)
    }.sortedBy { it.startTime }.let { if (r.bool("order_asc") == true) it else it.reversed() }
    val offset = r.int("offset") ?: 0
    val limit = r.int("limit")?.takeIf { it > 0 } ?: Int.MAX_VALUE
    return Reply.Ok(obj("events" to all.drop(offset).take(limit).toJson(::eventJson), "total" to all.size))
}

/** Newest events of each category with its total; "collection" holds the favourites. */
private fun StationServer.eventOverview(r: Req): Reply {
    val newest = state.events.sortedByDescending { it.startTime }
    fun group(f: (BeeEvent) -> Boolean): JsonObject {
        val list = newest.filter(f)
        return obj("events" to list.take(20).toJson(::eventJson), "total" to list.size)
    }
    return Reply.Ok(obj(
        "all" to group { true }, "audio" to group { it.type == 1 }, "collection" to group { it.locked },
        "intrusion" to group { it.type == 9001 }, "motion" to group { it.type == 0 }, "people" to group { it.type == 4 },
        "pets" to group { it.type == 6 }, "tampering" to group { it.type == 2 }, "vehicle" to group { it.type == 5 || it.type == 7 },
    ))
}

/** `events=[{bee_event_type,id}]`: the events and their recordings go. */
private fun StationServer.eventDelete(r: Req): Reply {
    val list = r.json("events")?.takeIf { it.isJsonArray }?.asJsonArray ?: return Reply.Fail(400)
    val ids = list.map { it.asJsonObject.get("id").asInt }.toSet()
    state.events.removeAll { it.id in ids }
    state.recordings.removeAll { it.id in ids }
    return Reply.Ok()
}

/** `favs=[{event_id,bee_event_type}]` */
private fun StationServer.fav(r: Req, on: Boolean): Reply {
    val list = r.json("favs")?.takeIf { it.isJsonArray }?.asJsonArray ?: return Reply.Fail(400)
    val ids = list.map { it.asJsonObject.get("event_id").asInt }.toSet()
    val hit = state.events.filter { it.id in ids }
    if (hit.isEmpty()) return Reply.Fail(400)
    hit.forEach { it.locked = on }
    return Reply.Ok()
}

private fun StationServer.detectionList(r: Req): Reply {
    val cams = r.ints("cameras")
    val from = r.long("from_start_time")
    val to = r.long("to_start_time")
    val locked = r.str("locked")?.let { r.bool("locked") }
    val all = state.events.filter {
        (cams.isEmpty() || it.cameraId in cams) && (from == null || it.startTime >= from) && (to == null || it.startTime <= to) &&
            (locked == null || it.locked == locked)
    }.sortedBy { it.startTime }.let { if (r.bool("reverse") == true) it else it.reversed() }
    val offset = r.int("offset") ?: 0
    val limit = r.int("limit")?.takeIf { it > 0 } ?: Int.MAX_VALUE
    val counts = JsonObject().apply { all.groupBy { it.cameraId }.forEach { (c, l) -> addProperty(c.toString(), l.size) } }
    return Reply.Ok(obj("event" to all.drop(offset).take(limit).toJson(::eventJson), "total" to all.size,
        "cameraCnt" to counts, "recCntTmstmp" to System.currentTimeMillis() / 1000))
}

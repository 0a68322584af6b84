// The stand-in station's recording APIs (see StationServer): recordings and time-lapse recordings
// listed from state with their filters, lock/unlock/delete, the timeline (recordings and their
// detection events), thumbnails, downloads, range export and the recorded-stream URL (answered
// plainly with the clip's bytes).
package com.zalvono.stubs.station

import com.google.gson.JsonArray
import java.util.Base64

internal fun StationServer.recordingApis() {
    api("$SS.Recording", 1, 6,
        m("List") { recList(it, timeLapse = false) }, m("Lock") { recLock(it, true) }, m("UnLock") { recLock(it, false) },
        m("DeleteMulti", this::recDelete), m("Delete", this::recDelete), m("Download", this::recDownload),
        m("GetThumbnail", this::recThumbnail), m("CheckEventValid", this::recValid),
        m("RangeExport", this::rangeExport), m("GetRangeExportProgress", this::rangeProgress),
        m("OnRangeExportDone", this::rangeDone), m("RetrospectImgSave") { r ->
            val rec = state.recordings.firstOrNull { it.id == r.int("id") } ?: return@m Reply.Fail(400)
            rec.image = java.util.Base64.getDecoder().decode(r.str("imageData") ?: return@m Reply.Fail(400))
            Reply.Ok()
        })
    api("$SS.RecordingPicker", 1, 1, m("EnumInterval", this::enumInterval))
    api("$SS.Stream", 1, 1, m("EventStream", this::recStream))
    api("$SS.Share", 1, 1, m("ListRecShare") {
        Reply.Ok(obj("total" to 1, "sharelist" to JsonArray().apply { add(obj("shareName" to "surveillance",
            "shareVolume" to "Volume 1", "sharePath" to REC_SHARE_PATH, "recLimitGB" to 0, "enableRecLimit" to false, "quota" to 0)) }))
    })
    api("$SS.TimeLapse", 1, 2, m("ListTask") {
        Reply.Ok(obj("task" to state.timeLapseTasks.toJson { t -> obj("id" to t.id, "name" to t.name, "cameraId" to t.cameraId,
            "cameraName" to state.camera(t.cameraId)?.name, "enabled" to t.enabled, "deleted" to false, "status" to 0, "type" to 0, "schedule" to "") },
            "total" to state.timeLapseTasks.size))
    })
    api("$SS.TimeLapse.Recording", 1, 2,
        m("List") { recList(it, timeLapse = true) }, m("Lock") { recLock(it, true) }, m("Unlock") { recLock(it, false) },
        m("Delete", this::recDelete), m("CountByCategory") { r ->
            Reply.Ok(obj("total" to filtered(r, true).size, "recCntTmstmp" to System.currentTimeMillis() / 1000))
        })
}

/** The station's recording share (SS.Share ListRecShare): a camera's recordings go there unless another folder is saved for it. */
internal const val REC_SHARE_PATH = "/volume1/surveillance"

/** Record ids as "[1,2]", "1,2" or "0:1,0:2" (dsId:id). */
internal fun recIds(r: Req, name: String = "idList"): List<Int> =
    r.str(name).orEmpty().trim('[', ']', ' ').split(",").mapNotNull { it.trim().trim('"').substringAfterLast(':').toIntOrNull() }

internal fun StationServer.recJson(rec: Recording) = obj(
    "id" to rec.id.toString(), "eventId" to rec.id, "idOnRecServer" to rec.id, "cameraId" to rec.cameraId,
    "camIdOnRecServer" to rec.cameraId, "camera_name" to state.camera(rec.cameraId)?.name, "dsId" to 0,
    "mountId" to rec.mountId, "archId" to rec.archId, "startTime" to rec.startTime, "stopTime" to rec.stopTime,
    "locked" to rec.locked, "mode" to rec.eventType, "reason" to rec.eventType, "status" to 0, "recording" to false,
    "is_complete" to true, "name" to "${rec.cameraId}-${rec.startTime}.mp4", "imgWidth" to 1920, "imgHeight" to 1080,
    "resoW" to 1920, "resoH" to 1080, "frameCount" to (rec.stopTime - rec.startTime) * 15, "video_type" to 3,
    "videoCodec" to "H.264", "audio_format" to "AAC", "audioCodec" to "AAC", "event_size_bytes" to Media.clip(rec).size,
    "taskId" to rec.timeLapseTaskId, "snapshot_medium" to Base64.getEncoder().encodeToString(rec.picture),
)

/**
 * The recordings that match the filters, of the cameras shared with the signed-in user (all for an admin). A recording starts within `dayRangeFrom`..`dayRangeTo`
 * (seconds into the day, the range wrapping midnight when it ends before it starts) on a `frequency` weekday (0 Sunday),
 * both in the caller's time (UTC plus `timezoneOffset` minutes), of a `reason` recording mode ("2,5": any of them).
 */
private fun StationServer.filtered(r: Req, timeLapse: Boolean): List<Recording> {
    val cams = r.ints("cameraIds")
    val from = r.long("fromTime")?.takeIf { it > 0 }
    val to = r.long("toTime")?.takeIf { it > 0 }
    val locked = r.int("locked") ?: 0
    val lapse = r.int("lapseId")?.takeIf { it > 0 }
    val zone = (r.int("timezoneOffset") ?: 0) * 60L
    val dayFrom = r.long("dayRangeFrom")?.let { Math.floorMod(it + zone, 86400L) }
    val dayTo = r.long("dayRangeTo")?.let { Math.floorMod(it + zone, 86400L) }
    val weekdays = r.ints("frequency")
    val modes = r.ints("reason")
    val user = state.user(r.account)
    return state.recordings.filter {
        val at = it.startTime + zone
        val time = Math.floorMod(at, 86400L)
        (it.timeLapseTaskId != 0) == timeLapse && (user?.admin == true || user != null && it.cameraId in user.cameraAccess) && (cams.isEmpty() || it.cameraId in cams) &&
            (from == null || it.stopTime >= from) && (to == null || it.startTime <= to) &&
            (locked == 0 || it.locked == (locked == 2)) && (lapse == null || it.timeLapseTaskId == lapse) &&
            (dayFrom == null || dayTo == null || if (dayFrom <= dayTo) time in dayFrom..dayTo else time >= dayFrom || time <= dayTo) &&
            (weekdays.isEmpty() || Math.floorMod(Math.floorDiv(at, 86400L) + 4, 7L).toInt() in weekdays) &&
            (modes.isEmpty() || it.eventType in modes)
    }
}

/** orderMethod 2/3: oldest first; otherwise newest first. */
private fun StationServer.recList(r: Req, timeLapse: Boolean): Reply {
    val all = filtered(r, timeLapse).sortedBy { it.startTime }.let { if ((r.int("orderMethod") ?: 1) >= 2) it else it.reversed() }
    val offset = r.int("offset") ?: r.int("start") ?: 0
    val limit = r.int("limit")?.takeIf { it > 0 } ?: Int.MAX_VALUE
    return Reply.Ok(obj("events" to all.drop(offset).take(limit).toJson { recJson(it) }, "offset" to offset,
        "total" to all.size, "timestamp" to (System.currentTimeMillis() / 1000).toString()))
}

private fun StationServer.recLock(r: Req, lock: Boolean): Reply {
    val ids = recIds(r)
    val recs = state.recordings.filter { it.id in ids }
    if (recs.isEmpty()) return Reply.Fail(400)
    recs.forEach { it.locked = lock }
    return Reply.Ok()
}

/** Deletes the unlocked ones of the given recordings; locked ones stay. */
private fun StationServer.recDelete(r: Req): Reply {
    val ids = recIds(r)
    if (state.recordings.none { it.id in ids }) return Reply.Fail(400)
    state.recordings.removeAll { it.id in ids && !it.locked }
    return Reply.Ok()
}

private fun StationServer.rec(r: Req): Recording? =
    state.recordings.firstOrNull { it.id == (r.int("eventId") ?: r.int("id")) }

/** The recording's file; one the station doesn't hold is a 404 (a file download learns of failure from the HTTP status). */
private fun StationServer.recDownload(r: Req): Reply {
    val rec = rec(r) ?: return Reply.Status(404, "no such recording")
    return Reply.Raw(Media.clip(rec), "video/mp4").header("Content-Disposition", "attachment; filename=\"${rec.cameraId}-${rec.startTime}.mp4\"")
}

private fun StationServer.recStream(r: Req): Reply = rec(r)?.let { ClipStream(it) } ?: Reply.Fail(400)

/** itemStatus 0: the recording is there, 1: it is not. */
private fun StationServer.recValid(r: Req): Reply = (rec(r) != null).let { Reply.Ok(obj("itemStatus" to if (it) 0 else 1, "fileExisted" to it)) }

/** One thumbnail per `eventInfo` entry: the frame of a recording of that camera covering targetTime. */
private fun StationServer.recThumbnail(r: Req): Reply {
    val infos = r.json("eventInfo")?.takeIf { it.isJsonArray }?.asJsonArray ?: return Reply.Fail(400)
    return Reply.Ok(JsonArray().apply {
        for (e in infos) {
            val o = e.asJsonObject
            val cam = o.get("cameraId")?.asInt
            val t = o.get("targetTime")?.asLong ?: 0
            val rec = state.recordings.firstOrNull { it.cameraId == cam && t in it.startTime..it.stopTime }
            add(obj("success" to (rec != null), "thumbnail" to rec?.let { Base64.getEncoder().encodeToString(it.picture) }))
        }
    })
}

/** `content=[{dsId,camList:[…]}]`, `from`, `to` → per camera the recordings in that interval. */
private fun StationServer.enumInterval(r: Req): Reply {
    val from = r.long("from") ?: 0
    val to = r.long("to") ?: Long.MAX_VALUE
    val cams = r.json("content")?.takeIf { it.isJsonArray }?.asJsonArray
        ?.flatMap { c -> c.asJsonObject.getAsJsonArray("camList")?.map { it.asInt }.orEmpty() }
        ?: state.cameras.map { it.id }
    val list = JsonArray()
    for (cam in cams) {
        val recs = state.recordings.filter { it.cameraId == cam && it.timeLapseTaskId == 0 && it.stopTime >= from && it.startTime <= to }
        list.add(JsonArray().apply {
            add(obj("camera_id" to cam, "dsId" to 0, "mountId" to 0, "archId" to 0, "total" to recs.size, "mute" to false, "volume" to 100,
                "blG726LE" to false, "blSetPrefix" to false, "filePrefix" to "", "event_map" to eventMap(cam, from, to), "dualEvent" to JsonArray(),
                "event" to recs.toJson { obj("id" to it.id, "id_on_RecServer" to it.id, "cameraId" to it.cameraId,
                    "camera_name" to state.camera(it.cameraId)?.name, "startTime" to it.startTime, "stopTime" to it.stopTime,
                    "start_time_msec" to it.startTime * 1000, "record_type" to it.eventType, "name" to "${it.cameraId}-${it.startTime}.mp4",
                    "img_width" to 1920, "img_height" to 1080, "frame_count" to (it.stopTime - it.startTime) * 15,
                    "event_size" to Media.clip(it).size / 1048576.0, "video_type" to 3, "audio_format" to "AAC", "is_recording" to false,
                    "archived" to false, "c2_event" to false, "rec_group" to 0, "trigger_label" to JsonArray()) }))
        })
    }
    return Reply.Ok(obj("cameras" to list))
}

/**
 * The camera's detection events in from..to as the timeline reads them: rows `[segments, type]` of
 * 5 s segments, back to back from `from`, type 0 none and 1 motion (any detection).
 */
private fun StationServer.eventMap(cam: Int, from: Long, to: Long): JsonArray {
    val rows = JsonArray()
    var at = 0L
    for (e in state.events.filter { it.cameraId == cam && it.endTime > from && it.startTime < to }.sortedBy { it.startTime }) {
        val start = maxOf((e.startTime - from) / 5, at)
        val end = (minOf(e.endTime, to) - from + 4) / 5
        if (end <= start) continue
        if (start > at) rows.add(JsonArray().apply { add(start - at); add(0) })
        rows.add(JsonArray().apply { add(end - start); add(1) })
        at = end
    }
    return rows
}

private fun StationServer.rangeExport(r: Req): Reply {
    val cam = r.int("camId") ?: return Reply.Fail(400)
    val from = r.long("fromTime") ?: 0
    val to = r.long("toTime") ?: 0
    val recs = state.recordings.filter { it.cameraId == cam && it.stopTime >= from && it.startTime <= to }
    if (recs.isEmpty()) return Reply.Fail(400)
    val id = state.nextId()
    state.exports[id] = Media.clip(recs.first())
    return Reply.Ok(obj("dlid" to id))
}

private fun StationServer.rangeProgress(r: Req): Reply =
    if (state.exports.containsKey(r.int("dlid"))) Reply.Ok(obj("progress" to 100, "fileExt" to "mp4")) else Reply.Fail(400)

private fun StationServer.rangeDone(r: Req): Reply =
    state.exports.remove(r.int("dlid"))?.let { Reply.Raw(it, "video/mp4") } ?: Reply.Status(404, "no such export")

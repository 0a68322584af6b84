// The stand-in station's camera APIs (see StationServer): the camera list and info from state,
// snapshots of a camera (a small JPEG it makes), enable/disable, save and delete.
package com.zalvono.stubs.station

import com.google.gson.JsonArray
import com.google.gson.JsonObject

internal fun StationServer.cameraApis() {
    api("$SS.Camera", 1, 9,
        m("List", this::camList), m("GetInfo", this::camGetInfo), m("GetSnapshot", this::camSnapshot),
        m("Enable") { camSetEnabled(it, true) }, m("Disable") { camSetEnabled(it, false) },
        m("Save", this::camSave), m("Delete", this::camDelete),
        m("Listgroup") { Reply.Ok(obj("groups" to JsonArray(), "total" to 0)) },
        m("GetStmKey", this::camStmKey), m("ForceRestartCam") { r -> ok1(camIds(r)) { it.connected = true } },
        m("GetCapabilityByCamId", this::camCap))
    api("$SS.Player.LiveviewSrc", 1, 1, m("Play", this::camLiveStream))
}

/** Camera ids of a request, whichever name the caller used. */
internal fun camIds(r: Req): List<Int> =
    listOf("cameraIds", "idList", "camIdList", "cameraId", "camId", "id").firstNotNullOfOrNull { k -> r.ints(k).takeIf { it.isNotEmpty() } }.orEmpty()

private fun StationServer.ok1(ids: List<Int>, f: (Camera) -> Unit): Reply {
    val cams = ids.mapNotNull { state.camera(it) }
    if (cams.isEmpty()) return Reply.Fail(400)
    cams.forEach(f)
    return Reply.Ok()
}

internal fun StationServer.camJson(c: Camera): JsonObject = obj(
    "id" to c.id, "name" to c.name, "newName" to c.name, "enabled" to c.enabled, "camStatus" to c.camStatus,
    "status" to c.legacyStatus, "host" to c.host, "port" to c.port, "model" to c.model, "vendor" to c.vendor,
    "ownerDsId" to 0, "dsId" to 0, "camIdOnRecServer" to c.id, "privilege" to 0xFF, "deleted" to false,
    "audioCap" to c.audioCap, "ptzCap" to c.ptzCap, "deviceType" to 1, "fps" to 15, "resolution" to "1920x1080",
    "snapshot_path" to "/webapi/entry.cgi?api=$SS.Camera&method=GetSnapshot&version=3&cameraId=${c.id}",
    "blLiveviewPriv" to true, "blAudioPriv" to c.audioCap, "recStatus" to 0,
    "additional" to obj("device" to obj("httpPort" to c.port, "model" to c.model, "vendor" to c.vendor, "channel" to "1")),
).apply { c.settings.entrySet().forEach { (k, v) -> add(k, v) } }

/** The cameras the signed-in user may see: all for an admin, the shared ones otherwise. */
internal fun StationServer.visibleCameras(r: Req): List<Camera> {
    val user = state.user(r.account) ?: return emptyList()
    return state.cameras.filter { user.admin || it.id in user.cameraAccess }
}

private fun StationServer.camList(r: Req): Reply {
    val start = r.int("start") ?: r.int("offset") ?: 0
    val limit = r.int("limit")?.takeIf { it > 0 } ?: Int.MAX_VALUE
    val cams = visibleCameras(r)
    val page = cams.drop(start).take(limit)
    val slots = state.licences.sumOf { it.cameras }
    return Reply.Ok(obj("cameras" to page.toJson { camJson(it) }, "total" to cams.size,
        "timestamp" to System.currentTimeMillis().toString(), "keyTotalCnt" to slots, "keyUsedCnt" to state.cameras.size))
}

private fun StationServer.camGetInfo(r: Req): Reply {
    val ids = camIds(r)
    val cams = visibleCameras(r).filter { ids.isEmpty() || it.id in ids }
    return Reply.Ok(obj("cameras" to cams.toJson { camJson(it) }))
}

/** A camera's live view: a few of its JPEG frames as an MJPEG stream (multipart). */
private fun StationServer.camLiveStream(r: Req): Reply {
    val cam = state.camera(r.int("camera") ?: camIds(r).firstOrNull()) ?: return Reply.Fail(400)
    if (!cam.enabled) return Reply.Fail(400)
    val out = java.io.ByteArrayOutputStream()
    repeat(3) {
        val jpeg = Jpeg.make(cam.id)
        out.write("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: ${jpeg.size}\r\n\r\n".toByteArray())
        out.write(jpeg)
        out.write("\r\n".toByteArray())
    }
    return Reply.Raw(out.toByteArray(), "multipart/x-mixed-replace; boundary=frame")
}

private fun StationServer.camSnapshot(r: Req): Reply {
    val cam = state.camera(camIds(r).firstOrNull()) ?: return Reply.Fail(400)
    if (!cam.enabled) return Reply.Fail(400)
    return Reply.Raw(Jpeg.make(cam.id), "image/jpeg")
}

private fun StationServer.camSetEnabled(r: Req, on: Boolean) = ok1(camIds(r)) { it.enabled = on }

/** Keeps every sent field (other than the call's own) as the camera's setting; `name`/`newName` rename. */
private fun StationServer.camSave(r: Req): Reply {
    val own = setOf("api", "method", "version", "_sid", "id", "cameraId", "camId", "cameraIds")
    val existing = state.camera(camIds(r).firstOrNull())
    val cam = existing ?: Camera(state.nextId(), r.str("name") ?: "Camera").also { state.cameras += it }
    for ((k, _) in r.params) if (k !in own) {
        val v = r.json(k) ?: com.google.gson.JsonPrimitive(r.str(k))
        when (k) {
            "name", "newName" -> cam.name = r.str(k)!!
            "enabled" -> cam.enabled = r.bool(k) == true
            else -> cam.settings.add(k, v)
        }
    }
    return Reply.Ok(obj("id" to cam.id, "camId" to cam.id))
}

/** Removes the cameras and, unless `keepRecording`, their recordings. */
private fun StationServer.camDelete(r: Req): Reply {
    val ids = camIds(r)
    if (ids.none { state.camera(it) != null }) return Reply.Fail(400)
    state.cameras.removeAll { it.id in ids }
    if (r.bool("keepRecording") != true) state.recordings.removeAll { it.cameraId in ids }
    return Reply.Ok()
}

private fun StationServer.camStmKey(r: Req): Reply {
    val cams = camIds(r).mapNotNull { state.camera(it) }
    return Reply.Ok(obj("stmKey" to cams.toJson { obj("camId" to it.id, "stmKey" to "key${it.id}${r.sid.orEmpty().take(8)}") }))
}

private fun StationServer.camCap(r: Req): Reply {
    val cam = state.camera(camIds(r).firstOrNull()) ?: return Reply.Fail(400)
    return Reply.Ok(obj("ptzPan" to (cam.ptzCap > 0), "ptzTilt" to (cam.ptzCap > 0), "ptzZoom" to (cam.ptzCap > 0),
        "audioOut" to cam.audioCap, "videoCodec" to "H.264", "resolutions" to "1920x1080,1280x720,640x360"))
}

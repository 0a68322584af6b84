// The stand-in station's media and multi-server APIs (see StationServer): live view and recorded-event
// stream URLs answered plainly (a camera's live picture as MJPEG, a frame a second until the client
// goes; a recording's frames, as over the websocket; decoding is the native player's stand-in's job), the websocket stream path (an event's MixStream
// answered with its recording's frames, one a second over the clip's length from the asked start; the instant search and the phone's audio out answered over a WebSocket;
// other streams not served: the player tries its next mode), CMS info (this station alone)
// and CMS Redirect to this station, audio-out and door control.
package com.zalvono.stubs.station

import com.google.gson.JsonArray
import com.sun.net.httpserver.HttpExchange

internal fun StationServer.streamApis() {
    api("$SS.Player.LiveviewSrc", 1, 1, m("Play") { r -> liveFrame(r.int("camera")) })
    api("$SS.Streaming", 1, 2, m("EventStream") { r ->
        state.recordings.firstOrNull { it.id == r.int("eventId") }?.let { ClipStream(it) } ?: Reply.Fail(400)
    })
    api("$SS.CMS", 1, 3, m("GetInfo") {
        Reply.Ok(obj("central_enable" to false, "central_mode" to 0, "central_paired_host_name" to "", "central_failover_status" to 0))
    }, m("Redirect", this::cmsRedirect))
    api("$SS.CMS.SlavedsList", 1, 1, m("Load") { Reply.Ok(obj("total" to 0, "slaveds" to JsonArray())) })
    api("$SS.Device", 1, 2, m("ListCMS") {
        Reply.Ok(obj("total" to 0, "offset" to 0, "host" to obj("id" to 0, "name" to state.info.hostname, "ip" to "127.0.0.1", "port" to port,
            "enable" to true, "status" to 1), "recordingServers" to JsonArray()))
    })
    api("$SS.AudioOut", 1, 2, m("CheckOccupied") { r ->
        state.camera(camIds(r).firstOrNull())?.let { Reply.Ok(obj("isOccupied" to it.audioChannelBusy)) } ?: Reply.Fail(400)
    }, m("SetupChannel") { r ->
        state.camera(camIds(r).firstOrNull())?.let { it.audioOutBytes += r.params["file1"]?.length ?: 0; Reply.Ok() } ?: Reply.Fail(400)
    })
    api("$SS.Camera.Intercom", 1, 1, m("DoorControl") { r ->
        state.camera(camIds(r).firstOrNull())?.let { it.doorOpens++; Reply.Ok() } ?: Reply.Fail(400)
    })
    api("SYNO.Bee.Available", 1, 1)
    restRoutes["/webman/3rdparty/SurveillanceStation/cgi/liveview_src.cgi"] = { r ->
        if (r.account == null) Reply.Status(401) else liveFrame(r.int("camera"))
    }
    restRoutes["/ss_webstream_task/"] = { r ->
        when (r.str("method")) {
            "InstantSearch" -> instantSearch(r)
            "AudioOut" -> audioOut(r)
            // A recording (`id`) as its frames over the clip's length from `start` (seconds).
            "MixStream" -> if (r.account == null) Reply.Status(401)
                else state.recordings.firstOrNull { it.id == r.int("id") }?.let { ClipStream(it, r.long("start") ?: 0) } ?: Reply.Status(404)
            else -> Reply.Status(501, "websocket streams are not served by the stand-in")
        }
    }
}

/** The live picture of an enabled camera the signed-in user may see, as a [LiveStream]. */
private fun StationServer.liveFrame(camId: Int?): Reply {
    val cam = state.camera(camId) ?: return Reply.Fail(400)
    if (!cam.enabled || !cam.connected) return Reply.Fail(400)
    return LiveStream(state, cam.id)
}

/**
 * A live stream has no end: MJPEG (multipart/x-mixed-replace), the camera's frame once a second
 * while the camera stays enabled and connected and the client keeps the connection (or the server runs).
 */
private class LiveStream(val state: StationState, val camId: Int) : Reply() {
    override fun send(ex: HttpExchange) = mjpeg(ex) {
        Jpeg.make(camId).takeIf { synchronized(state) { state.camera(camId)?.let { it.enabled && it.connected } } == true }
    }
}

/** A recording's stream: its picture as MJPEG, a frame a second over the clip's length from [start] s (one at least), then the end. */
internal class ClipStream(val rec: Recording, val start: Long = 0) : Reply() {
    override fun send(ex: HttpExchange) {
        var left = (rec.stopTime - rec.startTime - start).coerceAtLeast(1)
        mjpeg(ex) { rec.picture.takeIf { left-- > 0 } }
    }
}

/** MJPEG (multipart/x-mixed-replace): each [frame] a second until it gives null or the client goes. */
private fun mjpeg(ex: HttpExchange, frame: () -> ByteArray?) {
    ex.responseHeaders.set("Content-Type", "multipart/x-mixed-replace; boundary=frame")
    ex.sendResponseHeaders(200, 0)
    try {
        ex.responseBody.use { out ->
            while (true) {
                val jpeg = frame() ?: break
                out.write("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: ${jpeg.size}\r\n\r\n".toByteArray())
                out.write(jpeg)
                out.write("\r\n".toByteArray())
                out.flush()
                Thread.sleep(1000)
            }
        }
    } catch (e: java.io.IOException) {
    }
}

/** `dsId`, `webAPI=<json>`: the wrapped call, answered here when it is for this station (dsId 0). */
private fun StationServer.cmsRedirect(r: Req): Reply {
    if ((r.int("dsId") ?: 0) != 0) return Reply.Fail(400)
    val inner = r.json("webAPI")?.takeIf { it.isJsonObject }?.asJsonObject ?: return Reply.Fail(400)
    return webApi(r.inner(inner))
}

/** The AudioOut WebSocket (`id`, `type` 1: a camera): the phone's audio frames, counted into the camera's [Camera.audioOutBytes]. */
private fun StationServer.audioOut(r: Req): Reply {
    val cam = state.camera(r.int("id"))?.takeIf { r.int("type") == 1 && !it.audioChannelBusy } ?: return Reply.Status(400)
    return Reply.WebSocket(r.header("Sec-WebSocket-Key") ?: return Reply.Status(400)) { ws ->
        while (true) cam.audioOutBytes += (ws.receive() ?: break).length
    }
}

/** Bee event types an instant-search type bit finds: motion, people, vehicles, pets. */
private val searchTypes = mapOf(1 to 0, 2 to 4, 4 to 5, 8 to 6)

/**
 * The InstantSearch WebSocket: the recordings of `camId` in `startTime`..`stopTime` with an event of
 * the searched `type`, newest first, one JSON array a frame, then `{"close": "eof"}`; the drawn
 * `region` ("x,y,w,h" cells) is kept as the camera's last search.
 */
private fun StationServer.instantSearch(r: Req): Reply {
    val cam = state.camera(r.int("camId")) ?: return Reply.Status(400)
    val from = r.long("startTime") ?: 0
    val to = r.long("stopTime") ?: Long.MAX_VALUE
    val types = searchTypes.filterKeys { (r.int("type") ?: 0) and it != 0 }.values
    cam.settings.addProperty("instantSearchRegion", r.str("region"))
    val found = state.events.filter { it.cameraId == cam.id && it.type in types && it.endTime >= from && it.startTime <= to }
        .sortedByDescending { it.startTime }
        .mapNotNull { e -> state.recordings.firstOrNull { it.id == e.id }?.let { e to it } }
    return Reply.WebSocket(r.header("Sec-WebSocket-Key") ?: return Reply.Status(400)) { ws ->
        for ((e, rec) in found) ws.send(JsonArray().apply { add(obj("startTime" to e.startTime, "stopTime" to e.endTime,
            "type" to (r.int("type") ?: 0), "snapshot_medium" to java.util.Base64.getEncoder().encodeToString(rec.picture))) }.toString())
        ws.send("{\"close\": \"eof\"}")
        while (ws.receive() != null) Unit
    }
}

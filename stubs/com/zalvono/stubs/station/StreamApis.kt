// The stand-in station's media and multi-server APIs (see StationServer): live view and recorded-event
// stream URLs answered plainly (a camera's current frame; a recording's clip bytes; decoding is the
// native player's stand-in's job), the websocket stream path (not served: the player tries its next
// mode), CMS info (this station alone) and CMS Redirect to this station, audio-out and door control.
package com.zalvono.stubs.station

import com.google.gson.JsonArray

internal fun StationServer.streamApis() {
    api("$SS.Player.LiveviewSrc", 1, 1, m("Play") { r -> liveFrame(r.int("camera")) })
    api("$SS.Streaming", 1, 2, m("EventStream") { r ->
        state.recordings.firstOrNull { it.id == r.int("eventId") }?.let { Reply.Raw(Media.clip(it), "video/mp4") } ?: Reply.Fail(400)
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
    }, m("SetupChannel") { r -> state.camera(camIds(r).firstOrNull())?.let { Reply.Ok() } ?: Reply.Fail(400) })
    api("$SS.Camera.Intercom", 1, 1, m("DoorControl") { r ->
        state.camera(camIds(r).firstOrNull())?.let { Reply.Ok() } ?: Reply.Fail(400)
    })
    api("SYNO.Bee.Available", 1, 1)
    restRoutes["/webman/3rdparty/SurveillanceStation/cgi/liveview_src.cgi"] = { r ->
        if (r.account == null) Reply.Status(401) else liveFrame(r.int("camera"))
    }
    restRoutes["/ss_webstream_task/"] = { Reply.Status(501, "websocket streams are not served by the stand-in") }
    restRoutes["/ss_message_task/"] = { Reply.Status(501, "websocket messages are not served by the stand-in") }
}

/** The live picture of an enabled camera the signed-in user may see, as one JPEG frame. */
private fun StationServer.liveFrame(camId: Int?): Reply {
    val cam = state.camera(camId) ?: return Reply.Fail(400)
    if (!cam.enabled || !cam.connected) return Reply.Fail(400)
    return Reply.Raw(Jpeg.make(cam.id), "image/jpeg")
}

/** `dsId`, `webAPI=<json>`: the wrapped call, answered here when it is for this station (dsId 0). */
private fun StationServer.cmsRedirect(r: Req): Reply {
    if ((r.int("dsId") ?: 0) != 0) return Reply.Fail(400)
    val inner = r.json("webAPI")?.takeIf { it.isJsonObject }?.asJsonObject ?: return Reply.Fail(400)
    return webApi(r.inner(inner))
}

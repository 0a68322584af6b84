// The stand-in station's camera-editing APIs (see StationServer): motion, tampering and audio
// detection settings kept per camera, digital inputs/outputs, wiper and LED, PTZ presets, patrols and
// moves (for cameras that can pan/tilt), the camera's own settings, and its video-analytics tasks
// (people/vehicle/intrusion detection), and what a camera model can do (SS.CameraCap CamCap).
package com.zalvono.stubs.station

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/** A detection setting of a camera: source (-1 off, 0 by camera, 1 by station), value and the rest as sent. */
class Detection(var source: Int = 0, var value: Int = 50, var threshold: Int = 50, var region: String = "")

/** A camera's PTZ presets and patrols and its digital outputs. */
class PtzState(val presets: MutableMap<Int, String> = linkedMapOf(1 to "Door", 2 to "Yard"),
               val patrols: MutableMap<Int, List<Int>> = linkedMapOf(1 to listOf(1, 2)), var position: String = "home")

internal fun StationServer.cameraEditApis() {
    api("$SS.Camera.Event", 1, 1,
        m("MotionEnum") { detectionGet(it, "MD") }, m("TamperingEnum") { detectionGet(it, "TD") }, m("AudioEnum") { detectionGet(it, "AD") },
        m("MDParamSave") { detectionSave(it, "MD") }, m("TDParamSave") { detectionSave(it, "TD") }, m("ADParamSave") { detectionSave(it, "AD") },
        m("DioParamGet") { r -> editCam(r)?.let { c -> Reply.Ok(obj("DIOParam" to c.outputs.keys.toList().toJson { obj("idx" to it, "DioType" to 1) })) } ?: Reply.Fail(400) })
    api("$SS.DigitalOutput", 1, 1, m("Enum") { r ->
        editCam(r)?.let { c -> Reply.Ok(obj("list" to c.outputs.entries.toList().toJson { (i, on) -> obj("idx" to i, "name" to "DO $i", "trigger_state" to on) })) }
            ?: Reply.Fail(400)
    }, m("SaveMulti") { r ->
        val c = editCam(r) ?: return@m Reply.Fail(400)
        r.json("DOData")?.takeIf { it.isJsonArray }?.asJsonArray?.forEach { e ->
            val o = e.asJsonObject
            val i = o.get("idx").asInt
            if (i in c.outputs) c.outputs[i] = o.get("trigger_state").asBoolean
        }
        Reply.Ok()
    }, m("CtrlWiper") { r -> editCam(r)?.let { it.settings.addProperty("wiper", r.bool("blActivate") == true); Reply.Ok() } ?: Reply.Fail(400) },
        m("CtrlLED") { r -> editCam(r)?.let { it.settings.addProperty("led", r.int("ctrlVal") ?: 0); Reply.Ok() } ?: Reply.Fail(400) })
    /**
     * The PTZ methods here check that the camera has a PTZ capability. After that they only
     * rewrite the text in PtzState.position, where a real station drives the camera's pan, tilt,
     * zoom and focus. AutoFocus changes nothing at all.
     */
    api("$SS.PTZ", 1, 5,
        m("ListPreset") { r -> ptz(r) { p -> Reply.Ok(obj("presets" to p.presets.entries.toList().toJson { (id, n) -> obj("id" to id, "name" to n) },
            "offset" to 0, "total" to p.presets.size)) } },
        m("ListPatrol") { r -> ptz(r) { p -> Reply.Ok(obj("patrols" to p.patrols.entries.toList().toJson { (id, seq) ->
            obj("id" to id, "name" to "Patrol $id", "stayTime" to 5, "sequence" to JsonArray().apply { seq.forEach { add(it) } }) },
            "offset" to 0, "total" to p.patrols.size)) } },
        m("GoPreset") { r -> ptz(r) { p -> p.presets[r.int("presetId")]?.let { p.position = "preset ${r.int("presetId")}"; Reply.Ok() } ?: Reply.Fail(400) } },
        m("RunPatrol") { r -> ptz(r) { p -> if (r.int("patrolId") in p.patrols) { p.position = "patrol ${r.int("patrolId")}"; Reply.Ok() } else Reply.Fail(400) } },
        m("Move") { r -> ptz(r) { p -> p.position = r.str("direction") ?: r.str("moveType") ?: p.position; Reply.Ok() } },
        m("Zoom") { r -> ptz(r) { p -> p.position = "zoom ${r.str("control")}"; Reply.Ok() } },
        m("AutoFocus") { r -> ptz(r) { Reply.Ok() } }, m("AutoPan") { r -> ptz(r) { p -> p.position = "autopan"; Reply.Ok() } },
        m("ObjTracking") { r -> ptz(r) { p -> p.position = "tracking"; Reply.Ok() } })
    api("$SS.Camera.Synocam", 1, 1, m("GetCurrentSetting") { r ->
        editCam(r)?.let { Reply.Ok(obj("currentSetting" to synocamSetting(it))) } ?: Reply.Fail(400)
    }, m("SetMiscSetting") { r ->
        val c = editCam(r) ?: return@m Reply.Fail(400)
        // Another camera's name is refused (420, name in use).
        if (state.cameras.any { it !== c && it.name == r.str("newName") }) return@m Reply.Fail(420)
        r.json("setParams")?.takeIf { it.isJsonObject }?.asJsonObject?.let { p ->
            merge(synocamSetting(c), p)
            // A re-joined Wi-Fi network (security.network.essid) is the camera's network from then on.
            p.getAsJsonObject("security")?.getAsJsonObject("network")?.get("essid")?.let { c.wifiSsid = it.asString }
        }
        val own = setOf("api", "method", "version", "_sid", "camId", "cameraId", "id", "setParams", "newName", "camParamChkList", "strTimeZone")
        r.str("newName")?.let { if (it.isBlank()) return@m Reply.Fail(400); c.name = it }
        r.str("strTimeZone")?.let { synocamSetting(c).getAsJsonObject("date_time").addProperty("time_zone", it) }
        for (k in r.params.keys - own) c.settings.add(k, r.value(k))
        Reply.Ok()
    }, m("Reset") { r ->
        val c = editCam(r) ?: return@m Reply.Fail(400)
        c.settings.remove(SYNOCAM)
        Reply.Ok()
    }, m("CheckOnlineUpgrade") { r ->
        val latest = state.info.latestCameraFirmware
        Reply.Ok(obj("resultList" to camIds(r).mapNotNull { state.camera(it) }.filter { it.firmware != latest }.toJson {
            obj("camId" to it.id, "model" to it.model, "firmwareVersion" to latest, "downloadUrl" to "", "isLocalFile" to false, "isNotifyUpdate" to true)
        }))
    })
    // What a camera model can do (the first camera of that model answers): codecs, default audio (AAC) and audio.
    api("$SS.CameraCap", 1, 1, m("CamCap") { r ->
        val c = state.cameras.firstOrNull { it.model == r.str("model") } ?: return@m Reply.Fail(400)
        val codecs = listOf("H.264", "H.265").toJson { obj("stList" to JsonArray(), "vt" to it) }
        Reply.Ok(obj("camCap" to listOf(c).toJson { obj("videoCapList" to codecs, "defAudio" to 4, "audioCap" to it.audioCap, "id" to it.model) }))
    })
    api("$SS.IVA", 1, 1, m("ListTask") { r ->
        val cam = editCam(r) ?: return@m Reply.Fail(400)
        Reply.Ok(obj("task" to state.ivaTasks.filter { it.get("camera_id").asInt == cam.id }.toJson { it }))
    }, m("SaveTask", this::ivaSave), m("EnableTask") { ivaEnable(it, true) }, m("DisableTask") { ivaEnable(it, false) },
        m("DeleteTask") { r -> val ids = r.ints("ids"); if (state.ivaTasks.removeAll { it.get("id").asInt in ids }) Reply.Ok() else Reply.Fail(400) })
    api("$SS.ExternalRecording", 1, 3, m("Record") { r ->
        val c = editCam(r) ?: return@m Reply.Fail(400)
        val now = System.currentTimeMillis() / 1000
        // Only the "start" action changes anything here: it stores a recording whose start and
        // stop times are both the current second. "stop" and any other action are answered Ok with
        // no change, whereas the real external-recording API starts or stops recording on the
        // camera.
        if (r.str("action") == "start") state.recordings += Recording(state.nextId(), c.id, now, now, eventType = 0)
        Reply.Ok()
    })
    // The Wi-Fi networks the camera sees (its own among them for a wireless camera; none for a wired one).
    api("$SS.Camera.Synocam", 1, 1, m("GetInfoFromCam") { r ->
        val c = editCam(r) ?: return@m Reply.Fail(400)
        Reply.Ok(obj("wifi_list" to c.wifiNetworks.toJson { obj("ESSID" to it.ssid, "SecurityType" to it.security, "Signal" to it.signal) }))
    })
}

private fun StationServer.editCam(r: Req): Camera? = state.camera(camIds(r).firstOrNull())

private fun StationServer.ptz(r: Req, f: (PtzState) -> Reply): Reply {
    val c = editCam(r) ?: return Reply.Fail(400)
    if (c.ptzCap == 0) return Reply.Fail(400)
    return f(c.ptz)
}

private fun StationServer.detectionGet(r: Req, kind: String): Reply {
    val d = editCam(r)?.detections?.getOrPut(kind) { Detection() } ?: return Reply.Fail(400)
    fun range(v: Int) = obj("camCap" to true, "ssCap" to true, "minValue" to 1, "maxValue" to 100, "value" to v)
    val param: JsonObject = when (kind) {
        "MD" -> obj("source" to d.source, "synocam_det_region" to d.region, "threshold" to range(d.threshold), "sensitivity" to range(d.value))
        "TD" -> obj("source" to d.source, "sensitivity" to range(d.value))
        else -> obj("source" to d.source, "level" to range(d.value))
    }
    return Reply.Ok(obj("${kind}Param" to param))
}

private fun StationServer.detectionSave(r: Req, kind: String): Reply {
    val d = editCam(r)?.detections?.getOrPut(kind) { Detection() } ?: return Reply.Fail(400)
    r.int("source")?.let { d.source = it }
    (r.int("sensitivity") ?: r.int("level"))?.let { d.value = it }
    r.int("threshold")?.let { d.threshold = it }
    r.str("synocam_det_region")?.let { d.region = it }
    return Reply.Ok()
}

private const val SYNOCAM = "synocamSetting"

/** The camera's own settings (audio, time, firmware, LEDs, network and account …), made with defaults when first asked for. */
private fun StationServer.synocamSetting(c: Camera): JsonObject {
    c.settings.get(SYNOCAM)?.takeIf { it.isJsonObject }?.let { return it.asJsonObject.also { s -> s.getAsJsonObject("firmware")?.addProperty("version", c.firmware)
        s.getAsJsonObject("date_time")?.let { t -> t.addProperty("current_time", camTime(t.get("time_zone").asString)) } } }
    val s = obj(
        "audio" to obj("codec" to "AAC", "denoise_enabled" to false, "denoise_level" to 0, "mute" to false, "volume" to 50),
        "date_time" to obj("current_time" to camTime(state.info.timezone), "dst" to false,
            "ntp" to obj("enabled" to true, "server" to "ntp.example"), "time_zone" to state.info.timezone, "time_zone_offset" to "3600"), // offset in seconds
        "firmware" to obj("auto_upgrade_mode" to "auto", "version" to c.firmware),
        "ir_led" to obj("intensity" to 50, "mode" to true, "sensor" to 0), "led_indicator" to obj("enabled" to true),
        "security" to obj("network" to obj("dhcp" to false, "ipv4" to c.host.substringBeforeLast('.').let { net ->
            obj("ip" to c.host, "gateway" to "$net.1", "subnet_mask" to "255.255.255.0", "dns_server" to "$net.1", "dns_server_secondary" to "$net.2") }),
            "user" to obj("account" to "admin", "password_edit_time" to 0)))
    c.settings.add(SYNOCAM, s)
    return s
}

/** The camera's clock now in its time zone, as a plain date and time to the second ("2026-12-18 05:02:45"). */
private fun camTime(zone: String) = java.time.LocalDateTime.now(java.time.ZoneId.of(zone)).format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))

/** Copies [from] into [into], object members merged key by key. */
private fun merge(into: JsonObject, from: JsonObject) {
    for ((k, v) in from.entrySet()) {
        val old = into.get(k)
        if (v.isJsonObject && old != null && old.isJsonObject) merge(old.asJsonObject, v.asJsonObject) else into.add(k, v)
    }
}

/** A task with `id` (known) is edited, else a new one is made for the camera; every sent field is kept. */
private fun StationServer.ivaSave(r: Req): Reply {
    val own = setOf("api", "method", "version", "_sid", "blEditMode", "camId", "cameraId")
    val task = state.ivaTasks.firstOrNull { it.get("id").asInt == r.int("id") } ?: run {
        val cam = editCam(r) ?: return Reply.Fail(400)
        obj("id" to state.nextId(), "camera_id" to cam.id, "created_by_synocam" to false, "analyze_type" to 0, "enable" to true,
            "region_type" to 0, "det_region" to "", "det_region_cnt" to 0, "det_fg_obj" to 1).also { state.ivaTasks += it }
    }
    for (k in r.params.keys - own - "id") task.add(k, r.value(k))
    return Reply.Ok(task)
}

private fun StationServer.ivaEnable(r: Req, on: Boolean): Reply {
    val ids = r.ints("ids")
    val tasks = state.ivaTasks.filter { it.get("id").asInt in ids }
    if (tasks.isEmpty()) return Reply.Fail(400)
    tasks.forEach { it.addProperty("enable", on) }
    return Reply.Ok()
}

// The stand-in station's camera APIs (see StationServer): the camera list and info from state,
// snapshots of a camera (a small JPEG it makes), enable/disable, save and delete; the bee camera's
// add (within the licence quota), install status, firmware upgrade and SD card.
package com.zalvono.stubs.station

import com.google.gson.JsonArray
import com.google.gson.JsonObject

internal fun StationServer.cameraApis() {
    api("$SS.Camera", 1, 9,
        m("List", this::camList), m("GetInfo", this::camGetInfo), m("GetSnapshot", this::camSnapshot),
        m("Enable") { camSetEnabled(it, true) }, m("Disable") { camSetEnabled(it, false) },
        m("Save", this::camSave), m("SaveOptimizeParam") { r -> if (state.camera(camIds(r).firstOrNull()) == null) Reply.Fail(400) else camSave(r) }, m("Delete", this::camDelete),
        m("Listgroup") { Reply.Ok(obj("cameraGroups" to JsonArray(), "offset" to 0, "total" to 0)) },
        m("GetStmKey", this::camStmKey), m("ForceRestartCam") { r -> forEachCamera(camIds(r)) { it.connected = true } },
        m("GetCapabilityByCamId", this::camCap), m("Getcapability", this::camCap),
        m("GetRetrivingEdgeRecordingInfo") { r -> state.camera(camIds(r).firstOrNull())?.let { Reply.Ok(obj("startTime" to 0)) } ?: Reply.Fail(400) })
    api("SYNO.BeeCam.Camera", 1, 1, m("add", this::beeAdd), m("list_install_status", this::installStatus),
        m("upgrade_firmware", this::upgradeFirmware), m("get_synocam_credential") { r ->
            val cam = state.camera(r.int("camera_id") ?: camIds(r).firstOrNull()) ?: return@m Reply.Fail(400)
            // The camera's saved account and password ("admin" and its serial number until one is saved), RSA-encrypted
            // (PKCS#1) under the PEM public key the app sends.
            val pem = r.str("public_key") ?: return@m Reply.Fail(400)
            val key = java.security.KeyFactory.getInstance("RSA").generatePublic(java.security.spec.X509EncodedKeySpec(
                java.util.Base64.getMimeDecoder().decode(pem.replace(Regex("-----[A-Z ]+-----"), ""))))
            val credential = "${cam.settings["userName"]?.asString ?: "admin"}\n${cam.settings["password"]?.asString ?: cam.serialNumber}"
            Reply.Ok(obj("encrypted_credential" to java.util.Base64.getEncoder().encodeToString(javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding")
                .apply { init(javax.crypto.Cipher.ENCRYPT_MODE, key) }.doFinal(credential.toByteArray()))))
        },
        // Sizes in KiB, as the app reads them (the card's state keeps bytes).
        m("get_sd_card") { r -> sd(r) { _, card -> Reply.Ok(obj("blReadOnly" to false, "health" to "Normal", "size" to card.size / 1024,
            "status" to if (card.mounted) 0 else 1, "usedSize" to if (card.mounted) card.used / 1024 else 0)) } },
        m("mount_sd_card") { r -> sd(r) { _, card -> Reply.Ok(obj("result" to if (card.mounted) 2 else 0)).also { card.mounted = true } } },
        m("unmount_sd_card") { r -> sd(r) { _, card -> Reply.Ok(obj("result" to if (card.mounted) 0 else 2)).also { card.mounted = false } } },
        m("format_sd_card") { r -> sd(r) { _, card -> card.used = 0; Reply.Ok(obj("result" to 0)) } })
}

/** A camera's SD card; a camera without one answers "no card" (3 for mount/unmount, -1 for format, status -1 for get). */
private fun StationServer.sd(r: Req, f: (Camera, SdCard) -> Reply): Reply {
    val cam = state.camera(r.int("camera_id")) ?: return Reply.Fail(400)
    val card = cam.sdCard ?: return Reply.Ok(when (r.method) {
        "get_sd_card" -> obj("blReadOnly" to false, "health" to "", "size" to 0, "status" to -1, "usedSize" to 0)
        "format_sd_card" -> obj("result" to -1)
        else -> obj("result" to 3)
    })
    return f(cam, card)
}

/** Adds the camera at once when the licences allow one more; else the install fails with 2022 (quota exceeded),
 *  and with 2201 (duplicate name) for a name that a camera of the station has. */
private fun StationServer.beeAdd(r: Req): Reply {
    val uuid = java.util.UUID.randomUUID().toString()
    val slots = state.licences.sumOf { it.cameras }
    val error = if (state.cameras.size >= slots) 2022 else if (state.cameras.any { it.name == r.str("name") }) 2201 else 0
    if (error != 0) {
        state.installs += Install(uuid, 0, "add", "failed", errorCode = error)
        return Reply.Ok(obj("uuid" to uuid))
    }
    val cam = Camera(state.nextId(), r.str("name") ?: "Camera", model = r.str("model") ?: "BC500", vendor = r.str("vendor") ?: "Zalvono",
        host = r.str("ip") ?: "", port = r.int("port") ?: 80)
    r.str("serial_number")?.let { cam.serialNumber = it }
    state.cameras += cam
    state.installs += Install(uuid, cam.id, "add", "completed", oldVersion = cam.firmware, newVersion = cam.firmware)
    return Reply.Ok(obj("uuid" to uuid))
}

private fun StationServer.installStatus(r: Req): Reply = Reply.Ok(obj("install_status" to state.installs.toJson { i ->
    val cam = state.camera(i.cameraId)
    obj("id" to state.installs.indexOf(i) + 1, "uuid" to i.uuid, "camera_id" to i.cameraId, "type" to i.type, "status" to i.status,
        "status_msg" to "", "trigger" to i.trigger, "error_code" to i.errorCode, "error_msg" to "", "ip" to cam?.host.orEmpty(),
        "port" to (cam?.port ?: 0), "serial_number" to cam?.serialNumber.orEmpty(), "is_over_ssl" to false,
        "old_ver" to i.oldVersion, "new_ver" to i.newVersion, "available_ver" to i.newVersion,
        "firmware_upgrade_requirement" to "not_required", "is_firmware_upgrade_failed" to false, "is_serial_number_update_failed" to false,
        "created_at" to i.createdAt, "last_update_at" to i.createdAt, "after_camera_added_at" to i.createdAt,
        "first_disconnect_during_upgrade_at" to 0)
}))

/** The camera takes the station's newest firmware at once; already on it, the install fails with 2086 (no update). */
private fun StationServer.upgradeFirmware(r: Req): Reply {
    val cam = state.camera(r.int("camera_id")) ?: return Reply.Fail(400)
    val old = cam.firmware
    val latest = state.info.latestCameraFirmware
    val upgrade = old != latest
    if (upgrade) cam.firmware = latest
    val uuid = java.util.UUID.randomUUID().toString()
    state.installs += Install(uuid, cam.id, "upgrade_firmware", if (upgrade) "completed" else "failed",
        trigger = r.str("trigger").orEmpty(), oldVersion = old, newVersion = latest, errorCode = if (upgrade) 0 else 2086)
    return Reply.Ok(obj("uuid" to uuid))
}

/** Camera ids of a request, whichever name the caller used. */
internal fun camIds(r: Req): List<Int> =
    listOf("cameraIds", "idList", "camIdList", "cameraId", "camId", "id").firstNotNullOfOrNull { k -> r.ints(k).takeIf { it.isNotEmpty() } }.orEmpty()

private fun StationServer.forEachCamera(ids: List<Int>, f: (Camera) -> Unit): Reply {
    val cams = ids.mapNotNull { state.camera(it) }
    if (cams.isEmpty()) return Reply.Fail(400)
    cams.forEach(f)
    return Reply.Ok()
}

internal fun StationServer.camJson(c: Camera): JsonObject = obj(
    "id" to c.id, "name" to c.name, "newName" to c.name, "enabled" to c.enabled, "camStatus" to c.camStatus,
    "status" to c.legacyStatus, "host" to c.host, "port" to c.port, "model" to c.model, "vendor" to c.vendor,
    "ownerDsId" to 0, "dsId" to 0, "camIdOnRecServer" to c.id, "privilege" to 0xFF, "deleted" to false,
    "audioCap" to c.audioCap, "ptzCap" to c.ptzCap, "DONum" to c.outputs.size, "deviceType" to 1, "fps" to 15, "resolution" to "1920x1080",
    "firmware" to c.firmware, "camCurrentFirmware" to c.firmware, "serialNumber" to c.serialNumber,
    "snapshot_path" to "/webapi/entry.cgi?api=$SS.Camera&method=GetSnapshot&version=3&cameraId=${c.id}",
    "blLiveviewPriv" to true, "blAudioPriv" to c.audioCap, "recStatus" to 0,
    "wifiSSID" to c.wifiSsid,
    // The folder its recordings go to as last saved (SS.Camera Save recordSharePath), else the station's recording share.
    "camRecSharePath" to (c.settings["recordSharePath"]?.asString ?: REC_SHARE_PATH),
    // Its recording retention (by days, by folder size in GB) as last saved (SS.Camera Save recordingKeep*).
    "is_rotated_by_date" to (c.settings["enableRecordingKeepDays"]?.asBoolean ?: true), "rotation_by_date" to (c.settings["recordingKeepDays"]?.asInt ?: 30),
    "is_rotated_by_space" to (c.settings["enableRecordingKeepSize"]?.asBoolean ?: false), "rotation_by_space" to (c.settings["recordingKeepSize"]?.asString ?: "10"),
    // Its recording schedule and pre/post-recording seconds, its saved account and password (as get_synocam_credential) and its streams' bitrate control.
    "detailInfo" to obj("camSchedule" to com.google.gson.Gson().toJsonTree(c.schedule),
        "camPreRecTime" to c.preRecTime, "camPostRecTime" to c.postRecTime,
        "camUserName" to (c.settings["userName"]?.asString ?: "admin"), "camPassword" to (c.settings["password"]?.asString ?: c.serialNumber),
        // The bitrate control (1 VBR, 2 CBR) of streams 1-3 (recording, live, mobile) as last set (SS.Camera.Synocam SetMiscSetting stream<n>), else CBR.
        *listOf("camRecBitrateCtrl", "camLiveBitrateCtrl", "camMobileBitrateCtrl").mapIndexed { i, k ->
            k to (c.settings.get("stream${i + 1}")?.takeIf { it.isJsonObject }?.asJsonObject?.get("bitrateCtrl")?.asInt ?: 2) }.toTypedArray()),
    // The stream profile of each use (CamDefine.ProfileSettingType order): mobile live view on the medium stream.
    "profileSettingList" to "0,1,0,0,0,0,0,0,0,0,0,0",
    // Its streams (type 0 high quality, 1 balanced, 2 low bandwidth), each as last set (SS.Camera.Synocam SetMiscSetting stream<n>).
    "stm_info" to listOf("1920x1080", "1280x720", "640x360").withIndex().toList().toJson { (i, reso) ->
        val set = c.settings.get("stream${i + 1}")?.takeIf { it.isJsonObject }?.asJsonObject
        obj("stmNo" to i + 1, "type" to i, "camPath" to "", "resolution" to (set?.get("resolution")?.asString ?: reso),
            "fps" to (set?.get("fps")?.asInt ?: 15), "quality" to (set?.get("quality") ?: set?.get("constantBitrate"))?.asString.orEmpty().ifEmpty { "1024" })
    },
    "additional" to obj("device" to obj("httpPort" to c.port, "model" to c.model, "vendor" to c.vendor, "channel" to "1"),
        // Audio as last set (SS.Camera.Synocam SetMiscSetting isEnableAudio), else on when the camera has it.
        "video" to obj("videoCodec" to "H.264", "audioCodec" to "AAC", "hasAudio" to (c.settings.get("isEnableAudio")?.asBoolean ?: c.audioCap)),
        // Its recording files: up to 30 minutes each, pre- and post-recording seconds as last saved (SS.Camera Save).
        "record" to obj("recTime" to 30, "preRecTime" to c.preRecTime, "postRecTime" to c.postRecTime),
        "schedule" to obj(*listOf("mon", "tue", "wed", "thu", "fri", "sat", "sun").zip(c.schedule) { day, modes -> day to com.google.gson.Gson().toJsonTree(modes) }.toTypedArray())),
).apply { c.settings.entrySet().forEach { (k, v) -> add(k, v) } }

private val Camera.preRecTime get() = settings["preRecordTime"]?.asInt ?: 5
private val Camera.postRecTime get() = settings["postRecordTime"]?.asInt ?: 5

/** The recording schedule: 7 days, Monday first, of 48 half-hour modes (continuous until a recordSchedule is saved). */
private val Camera.schedule get() = (settings["recordSchedule"]?.asString ?: "1".repeat(336)).map { it.digitToInt() }.chunked(48)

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
        .also { page.forEach { it.starting = false } }
}

private fun StationServer.camGetInfo(r: Req): Reply {
    val ids = camIds(r)
    val cams = visibleCameras(r).filter { ids.isEmpty() || it.id in ids }
    return Reply.Ok(obj("cameras" to cams.toJson { camJson(it) }))
}

private fun StationServer.camSnapshot(r: Req): Reply {
    val cam = state.camera(camIds(r).firstOrNull()) ?: return Reply.Fail(400)
    if (!cam.enabled) return Reply.Fail(400)
    return Reply.Raw(Jpeg.make(cam.id), "image/jpeg")
}

/** An enabled camera sets up first: the next camera list reports it as setting, later ones as it is. */
private fun StationServer.camSetEnabled(r: Req, on: Boolean) = forEachCamera(camIds(r)) { it.starting = on && !it.enabled; it.enabled = on }

/**
 * Keeps every sent field (other than the call's own) as the camera's setting; `name`/`newName` rename;
 * a new `ip` or `port` connects it.
 * Without a known id it adds a camera: 412 when the licences allow no more, 420 for a name in use.
 */
private fun StationServer.camSave(r: Req): Reply {
    val own = setOf("api", "method", "version", "_sid", "id", "cameraId", "camId", "cameraIds", "idList")
    val existing = state.camera(camIds(r).firstOrNull())
    val name = r.str("newName") ?: r.str("name")
    if (name != null && state.cameras.any { it.name == name && it !== existing }) return Reply.Fail(420)
    if (existing == null && state.cameras.size >= state.licences.sumOf { it.cameras }) return Reply.Fail(412)
    val cam = existing ?: Camera(state.nextId(), name ?: "Camera").also { state.cameras += it }
    val address = cam.host to cam.port
    for (k in r.params.keys - own) when (k) {
        "name", "newName" -> cam.name = r.str(k)!!
        "enabled" -> cam.enabled = r.bool(k) == true
        "ip" -> cam.host = r.str(k)!!
        "port" -> cam.port = r.int(k) ?: cam.port
        else -> cam.settings.add(k, r.value(k))
    }
    // At a new address (re-joined to a network, or moved) the station reaches the camera again.
    if (cam.host to cam.port != address) cam.connected = true
    return Reply.Ok(obj("id" to cam.id, "camId" to cam.id))
}

/** Removes the cameras and, unless `keepRecording`, their recordings and the events on them. */
private fun StationServer.camDelete(r: Req): Reply {
    val ids = camIds(r)
    if (ids.none { state.camera(it) != null }) return Reply.Fail(400)
    state.cameras.removeAll { it.id in ids }
    if (r.bool("keepRecording") != true) {
        state.recordings.removeAll { it.cameraId in ids }
        state.events.removeAll { it.cameraId in ids }
    }
    return Reply.Ok()
}

private fun StationServer.camStmKey(r: Req): Reply {
    val cams = camIds(r).mapNotNull { state.camera(it) }
    return Reply.Ok(obj("stmKeys" to cams.toJson { obj("camId" to it.id, "dsId" to 0, "stmKey" to "key${it.id}${r.sid.orEmpty().take(8)}") }))
}

private fun StationServer.camCap(r: Req): Reply {
    val cam = state.camera(camIds(r).firstOrNull()) ?: return Reply.Fail(400)
    val ptz = if (cam.ptzCap > 0) 1 else 0
    return Reply.Ok(obj("ptzPan" to ptz, "ptzTilt" to ptz, "ptzZoom" to ptz, "ptzFocus" to 0, "ptzIris" to 0, "ptzHome" to (ptz > 0),
        "ptzPresetNumber" to cam.ptz.presets.size * ptz, "ptzAutoFocus" to false, "ptzHasObjTracking" to false, "ptzAutoPanType" to 0,
        "audioOut" to cam.audioCap))
}

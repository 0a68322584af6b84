// The stand-in station's IP-camera add wizard (see StationServer): search finds the cameras on its
// stand-in LAN (StationState.lanCameras) that are not added yet, activation sets a new camera's
// account, verification checks each camera's account and takes its snapshot (GetSnapshot takes one
// alone), and the batch save adds the cameras within the licence quota. Each step answers at once (its task is done when first polled).
// The message WebSocket (/ss_message_task/) tells of each camera on that LAN still waiting for its account.
// Also the capabilities of a camera model (the one model family the stand-in knows: H.264, 3 streams).
package com.zalvono.stubs.station

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.Base64

/** A camera on the LAN, found by search; [activated] once it has an account. */
class LanCamera(var ip: String, var port: Int, var mac: String, var model: String, var vendor: String, var serialNumber: String,
                var activated: Boolean = true, var username: String = "admin", var password: String = "admin")

internal fun StationServer.cameraAddApis() {
    api("$SS.Camera.Search", 1, 1, m("Start") { Reply.Ok(obj("pid" to task(obj()))) }, m("GetInfo") { r ->
        if (r.int("pid") !in state.addTasks) return@m Reply.Fail(400)
        val found = state.lanCameras.filter { l -> state.cameras.none { it.host == l.ip } }.drop(r.int("offset") ?: 0)
        // Still searching while a poll brings cameras not yet reported (offset: how many it has); then done.
        Reply.Ok(obj("searchStatus" to found.isNotEmpty(), "camCount" to (r.int("offset") ?: 0) + found.size, "camList" to found.toJson {
            obj("ip" to it.ip, "port" to it.port, "mac" to it.mac, "model" to it.model, "vendor" to it.vendor, "serialNumber" to it.serialNumber,
                "blActivated" to it.activated, "blHasOverSSLCap" to false, "blOverSSL" to false, "blNativeIntegrated" to true,
                "operationMode" to "", "WiFiSSID" to "")
        }))
    })
    api("$SS.Camera.Synocam", 1, 1, m("ActivateBatchStart", this::activateStart), m("ActivateBatchGetInfo") { r ->
        state.addTasks[r.int("pid")]?.let { Reply.Ok(it) } ?: Reply.Fail(400)
    })
    api("$SS.CameraCap", 1, 2, m("CamBatAddVerifyStart", this::verifyStart), m("CamBatAddVerifyGetInfo") { r ->
        state.addTasks[r.int("pid")]?.let { Reply.Ok(it) } ?: Reply.Fail(400)
    }, m("CamCap") { r ->
        val model = r.str("model")
        if (state.cameras.none { it.model == model } && state.lanCameras.none { it.model == model }) return@m Reply.Fail(400)
        Reply.Ok(obj("camCap" to JsonArray().apply { add(camCap(model!!)) }))
    }, m("GetSnapshot") { r ->
        // The wizard's picture of a LAN camera (its parameters come encrypted): an activated camera wants its account.
        val cam = state.lanCameras.firstOrNull { it.ip == r.str("ip") }
        if (cam == null || cam.activated && (cam.username != r.str("userName") || cam.password != r.str("password"))) Reply.Fail(400)
        else Reply.Raw(Jpeg.make(cam.serialNumber.hashCode()), "image/jpeg")
    })
    api("$SS.Camera.Wizard", 1, 1, m("CamBatAddSaveEasy", this::saveEasy), m("GetBatSaveProgress") { r ->
        if (r.int("pid") in state.addTasks) Reply.Ok(obj("progress" to 100)) else Reply.Fail(400)
    }, m("BatAddProgressDone") { r ->
        val t = state.addTasks.remove(r.int("pid")) ?: return@m Reply.Fail(400)
        Reply.Ok(obj("camera" to (t.get("camera") ?: JsonArray()), "keyUsedCnt" to state.cameras.size))
    })
    restRoutes["/ss_message_task/"] = this::messageTask
}

/** One `{"synocamFound":{camInfo,ipAddr}}` frame for each LAN camera not yet activated nor added, then it listens till closed. */
private fun StationServer.messageTask(r: Req): Reply {
    val key = r.header("Sec-WebSocket-Key") ?: return Reply.Status(400)
    val found = state.lanCameras.filter { l -> !l.activated && state.cameras.none { it.host == l.ip } }
    return Reply.WebSocket(key) { ws ->
        for (c in found) ws.send(obj("synocamFound" to obj("ipAddr" to c.ip, "camInfo" to obj("HttpPort" to c.port, "HttpsCA" to false,
            "HttpsEnabled" to false, "HttpsPort" to 443, "MAC" to c.mac, "Model" to c.model, "SN" to c.serialNumber, "WiFiSSID" to "",
            "blActivated" to false))).toString())
        while (ws.receive() != null) Unit
    }
}

private fun StationServer.task(result: JsonObject): Int = state.nextId().also { state.addTasks[it] = result }

private fun items(r: Req, key: String) = r.json(key)?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asJsonObject }.orEmpty()

private fun StationServer.lan(o: JsonObject) = state.lanCameras.firstOrNull { it.ip == o.get("ip")?.asString }

private fun result(o: JsonObject, code: Int, img: String = "") = obj("tmpId" to (o.get("tmpId")?.asInt ?: 0), "name" to (o.get("name")?.asString ?: ""),
    "result" to code, "strImg" to img, "errInfo" to if (code == 0) null else obj("code" to code))

/** Each not yet activated camera takes the account (`username`, `password`); others fail. */
private fun StationServer.activateStart(r: Req): Reply {
    val user = r.str("username")?.takeIf { it.isNotEmpty() } ?: return Reply.Fail(400)
    val pass = r.str("password")?.takeIf { it.isNotEmpty() } ?: return Reply.Fail(400)
    val list = items(r, "camList").toJson { o ->
        val cam = lan(o)
        if (cam == null || cam.activated) result(o, 1)
        else { cam.activated = true; cam.username = user; cam.password = pass; result(o, 0) }
    }
    return Reply.Ok(obj("pid" to task(obj("activateStatus" to false, "camActivateCount" to list.size(), "resultList" to list))))
}

/**
 * A camera passes when it is on the LAN, activated and the account matches; its snapshot comes along.
 * Else the camera's answer: 4 host not reached, 19 not activated, 6 account refused.
 */
private fun StationServer.verifyStart(r: Req): Reply {
    val list = items(r, "camList").toJson { o ->
        val cam = lan(o)
        val ok = cam != null && cam.activated && cam.username == o.get("username")?.asString && cam.password == o.get("password")?.asString
        if (ok) result(o, 0, Base64.getEncoder().encodeToString(Jpeg.make(cam!!.serialNumber.hashCode())))
        else result(o, if (cam == null) 4 else if (!cam.activated) 19 else 6)
    }
    return Reply.Ok(obj("pid" to task(obj("verifyStatus" to false, "camVerifyCount" to list.size(), "resultList" to list))))
}

/** `camDSList={"<dsId>":[{name,ip,port,vendor,model,username,password,serialNumber,…}]}`: 412 when the licences allow too few. */
private fun StationServer.saveEasy(r: Req): Reply {
    val map = r.json("camDSList")?.takeIf { it.isJsonObject }?.asJsonObject ?: return Reply.Fail(400)
    val adds = map.entrySet().flatMap { (_, v) -> v.asJsonArray.map { it.asJsonObject } }
    if (adds.isEmpty()) return Reply.Fail(400)
    if (state.cameras.size + adds.size > state.licences.sumOf { it.cameras }) return Reply.Fail(412)
    val ids = JsonArray()
    for (o in adds) {
        val cam = Camera(state.nextId(), o.get("name")?.asString ?: "Camera", model = o.get("model")?.asString ?: "",
            vendor = o.get("vendor")?.asString ?: "", host = o.get("ip")?.asString ?: "", port = o.get("port")?.asInt ?: 80)
        o.get("serialNumber")?.asString?.takeIf { it.isNotEmpty() }?.let { cam.serialNumber = it }
        o.get("camRecSharePath")?.asString?.takeIf { it.isNotEmpty() }?.let { cam.settings.addProperty("recordSharePath", it) }
        state.cameras += cam
        ids.add(cam.id)
    }
    return Reply.Ok(obj("pid" to task(obj("camera" to ids))))
}

private val RESOLUTIONS = listOf("1920x1080", "1280x720", "640x360")

/** What a model can do: H.264 on three streams, each resolution with its frame rates, bitrates and qualities. */
private fun camCap(model: String): JsonObject {
    val vt = "H.264"
    fun arr(vararg items: Any) = JsonArray().apply { items.forEach { when (it) { is JsonObject -> add(it); is Number -> add(it); else -> add(it.toString()) } } }
    val streams = (1..3).map { n ->
        val resos = RESOLUTIONS.drop(n - 1)
        obj("streamNo" to n, "channel" to "1", "fov" to "", "tvStandard" to 0, "videoMode" to "",
            "ResoList" to arr(obj("vt" to vt, "resoIdx" to arr(*resos.map { obj("reso" to it) }.toTypedArray()))),
            "FPSList" to arr(obj("vt" to vt, "resoIdx" to arr(*resos.map { obj("reso" to it, "fpsIdx" to arr(*listOf(5, 10, 15, 30).map { f -> obj("fps" to f) }.toTypedArray())) }.toTypedArray()))),
            "cbrRangeList" to arr(obj("vt" to vt, "list" to arr(obj("resoList" to arr(*resos.toTypedArray()), "rangeList" to arr(512, 1024, 2048, 4096), "fpsRange" to arr("1", "30"))))),
            "vbrQualList" to arr(obj("vt" to vt, "list" to arr(1, 2, 3, 4, 5))),
            "QualList" to JsonArray(), "defFPS" to JsonArray(), "defReso" to arr(obj("vt" to vt, "defReso" to resos.first())),
            "defAvgBitrateList" to JsonArray(), "defBitrateCtrlList" to JsonArray(), "defCbrBitrateList" to JsonArray(),
            "defSmartBitrateCtrlList" to JsonArray(), "defVbrQualList" to JsonArray(),
            "ruleInfoList" to obj("ruleCbrInfoList" to JsonArray(), "ruleFpsInfoList" to JsonArray(), "ruleResoInfoList" to JsonArray()))
    }
    val cap = obj("id" to "Zalvono $model|default_firmware", "camAPI" to "synocam", "audioCap" to true, "defAudio" to 1, "ADCap" to 1,
        "MDCap" to 1, "TDCap" to 1, "PDCap" to 0, "DINum" to 0, "DONum" to 1, "cntChanl" to 1, "defChanl" to "1", "streamCnt" to 3,
        "hasMobileStream" to true, "hasHttps" to true, "ledCap" to true, "wiperCap" to false, "speedDryCap" to false, "autoFocus" to false,
        "defCodecOptimization" to "", "defVideoMode" to "", "defPort" to "80", "defUser" to "", "defPass" to "",
        "stmCapList" to JsonArray().apply { streams.forEach { add(it) } },
        "videoCapList" to arr(obj("vt" to vt, "stList" to arr("1", "2", "3"))),
        "keyFrameList" to obj("blKeyFrameList" to false, "keyFrameMax" to 120, "keyFrameMin" to 1, "list" to JsonArray()),
        "ptzCapMap" to obj("basic" to 0, "stream" to JsonArray()),
        "codecOptimizationCap" to arr("1", "2", "3")) // smart-codec levels (low, medium, high)
    // The remaining list-valued capabilities: none for this model.
    for (k in listOf("AudioCHList", "ChanlList", "FirmwareList", "MDList", "MDModeList", "VideoModeList", "appCap", "camMountTypeList",
            "defEdgeStgTrigModeList", "defFovList", "defLiveStreamNoList", "defMobileStreamNoList", "defRecStreamNoList",
            "edgeStgClipLenList", "edgeStgPostRecList", "edgeStgPreRecList", "edgeStgTrigModeList", "edgeStgVideoTypeList", "exposureCtrlList",
            "exposureModeList", "fovList", "ntpServerList", "osdFormatList", "osdPositionList", "relayPortList", "rotationList")) cap.add(k, JsonArray())
    return cap
}

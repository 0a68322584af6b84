// The stand-in station's core web APIs (see StationServer): API discovery (query.cgi), password
// sign-in with the 2-step code and session cookie `id` (fields may come encrypted, see Crypto),
// sign-out, compound requests, the camera-service info, its preload session script and the
// app-compatibility answers.
package com.zalvono.stubs.station

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.UUID

internal fun obj(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject().apply {
    for ((k, v) in pairs) when (v) {
        null -> add(k, com.google.gson.JsonNull.INSTANCE)
        is com.google.gson.JsonElement -> add(k, v)
        is Number -> addProperty(k, v)
        is Boolean -> addProperty(k, v)
        else -> addProperty(k, v.toString())
    }
}

internal fun <T> List<T>.toJson(f: (T) -> JsonObject) = JsonArray().also { a -> forEach { a.add(f(it)) } }

internal const val SS = "SYNO.SurveillanceStation"

internal fun StationServer.coreApis() {
    api("SYNO.API.Info", 1, 1, m("query", this::query), path = "query.cgi", session = false)
    api("SYNO.API.Auth", 1, 7, m("login", this::login), m("logout", this::logout), m("resume", this::resume), session = false)
    api("SYNO.Entry.Request", 1, 2, m("request", this::compound), session = false)
    api("SYNO.API.Encryption", 1, 1, m("getinfo") { Reply.Ok(Crypto.info()) }, session = false)
    api("SYNO.Core.Desktop.Timeout", 1, 1, m("check") { Reply.Ok() })
    api("SYNO.Bee.Available.Compatibility", 1, 1, m("get_mobile_compatibility") {
        Reply.Ok(obj("mobile_compatibility" to obj("major" to state.info.mobileCompatibilityMajor, "minor" to 0)))
    })
    api("SYNO.BeeCam.App", 1, 1, m("info") {
        val i = state.info
        Reply.Ok(obj("mobile_compatibility" to obj("major" to i.mobileCompatibilityMajor, "minor" to 0, "patch" to 0,
            "version" to "${i.mobileCompatibilityMajor}.0.0")))
    })
    api("$SS.Info", 1, 8, m("GetInfo", this::ssInfo), m("SetLoginInfo") { r ->
        state.clients[r.account!!] = "${r.str("client_type")}/${r.str("client_version")}"
        Reply.Ok()
    })
    api("$SS.Preload", 1, 1, m("GetSession", this::preloadSession))
}

/** `query=all` or a comma list of names → each API's path and version range. */
private fun StationServer.query(r: Req): Reply {
    val wanted = r.str("query")?.takeIf { it != "all" }?.split(",")?.map { it.trim() }?.toSet()
    val data = JsonObject()
    for (d in apis.values) {
        if (d.name == "SYNO.Bee.Available" && !state.info.beeAvailable) continue
        if (wanted != null && d.name !in wanted && wanted.none { it.endsWith(".") && d.name.startsWith(it) }) continue
        data.add(d.name, obj("path" to d.path, "minVersion" to d.min, "maxVersion" to d.max, "requestFormat" to "JSON"))
    }
    return Reply.Ok(data)
}

/** 400 unknown account or wrong password, 403 code needed, 404 wrong code; else a new session. */
private fun StationServer.login(r: Req): Reply {
    val user = state.user(r.str("account"))
    if (user == null || user.password != r.str("passwd")) return Reply.Fail(400)
    val device = r.str("device_id")
    val otp = r.str("otp_code")
    val expected = user.otpCode
    if (expected != null && (device == null || device !in user.trustedDevices)) {
        if (otp.isNullOrEmpty()) return Reply.Fail(403)
        if (otp != expected) return Reply.Fail(404)
    }
    var did = device
    if (r.str("enable_device_token") == "yes") {
        did = did ?: UUID.randomUUID().toString().replace("-", "")
        user.trustedDevices += did
    }
    val sid = UUID.randomUUID().toString().replace("-", "")
    state.sessions[sid] = user.name
    return Reply.Ok(obj("sid" to sid, "did" to (did ?: ""), "is_portal_port" to false, "account" to user.name))
        .header("Set-Cookie", "id=$sid; path=/")
}

private fun StationServer.logout(r: Req): Reply {
    r.sid?.let { state.sessions.remove(it) }
    return Reply.Ok()
}

/** The operations a camera-service privilege names (SVSDefine.PRIV_OPER). */
private const val PRIV_OPERATIONS = 77

private fun StationServer.ssInfo(r: Req): Reply {
    val i = state.info
    val user = state.user(r.account)!!
    val slots = state.licences.sumOf { it.cameras }
    // maxCameraSupport is fixed at 40 here, whatever model state.info names, whereas a real
    // station reports the camera limit of its own hardware.
    return Reply.Ok(obj(
        "version" to obj("major" to i.major, "minor" to i.minor, "small" to i.small, "build" to i.build),
        "serial" to i.serial, "DSModelName" to i.model, "hostname" to i.hostname,
        "userPriv" to if (user.admin) 1 else 4, "isAdmin" to if (user.admin) 1 else 0,
        "cameraNumber" to state.cameras.size, "liscenseNumber" to slots, "maxCameraSupport" to 40,
        "isLicenseEnough" to if (state.cameras.size <= slots) 1 else 0,
        "allowSnapshot" to true, "allowDeleteRec" to user.admin, "allowManualRec" to true,
        // One flag per operation the camera service knows (SVSDefine.PRIV_OPER order): '1' where the user lacks it.
        "strInaAdvancedPriv" to (0 until PRIV_OPERATIONS).joinToString("") { if (it in user.deniedOperations) "1" else "0" },
        "timezoneTZDB" to i.timezone, "path" to "/webman/3rdparty/SurveillanceStation/", "uid" to state.users.indexOf(user) + 1024,
    ))
}

/** Raw script text `SYNO.SDS.Session = {…};`, not the envelope. */
private fun StationServer.preloadSession(r: Req): Reply {
    val slots = state.licences.sumOf { it.cameras }
    val addons = JsonArray().apply { repeat(18) { add(obj("blEnabled" to false, "modelName" to "")) } }
    // RAM_SIZE, HAS_AAC and HAS_HEVC are fixed values here, where a real station fills them from
    // its hardware.
    val session = obj(
        "blEnableRecordEncrypt" to (state.info.recordEncryptKey != null),
        "watermarkData" to obj("color" to 0, "enabled" to false, "frequency" to false, "opacity" to 1.0, "position" to 0, "size" to 0, "text" to ""),
        "licenseData" to obj("localCamNum" to state.cameras.size, "localMaxCamNum" to slots),
        "HAS_AAC" to true, "HAS_HEVC" to true, "RAM_SIZE" to 4096,
        "addonsService" to obj("serviceInfo" to addons),
    )
    return Reply.Raw("SYNO.SDS.Session = $session;".toByteArray(), "text/plain; charset=utf-8")
}

/** `compound=[{api,method,version,…}]`: each call answered in turn; `stop_when_error` stops at the first failure. */
private fun StationServer.compound(r: Req): Reply {
    val calls = r.json("compound")?.takeIf { it.isJsonArray }?.asJsonArray ?: return Reply.Fail(400)
    val results = JsonArray()
    var failed = false
    for (call in calls) {
        val req = r.inner(call.asJsonObject)
        val params = req.params
        val reply = webApi(req)
        val ok = reply !is Reply.Fail
        results.add(obj("api" to params["api"], "method" to params["method"], "version" to params["version"]?.toIntOrNull(),
            "success" to ok).apply {
            if (reply is Reply.Ok && reply.data != null) add("data", reply.data)
            if (reply is Reply.Fail) add("error", obj("code" to reply.code))
        })
        if (!ok) { failed = true; if (r.bool("stop_when_error") == true) break }
    }
    return Reply.Ok(obj("has_fail" to failed, "result" to results))
}

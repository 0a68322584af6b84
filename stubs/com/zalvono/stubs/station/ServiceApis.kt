// The stand-in station's camera-service settings APIs (see StationServer): notification filters,
// push pairing (register token, target ids, key exchange), home mode with bound mobiles and geofence,
// and licences answered from state (adding a new key needs the licence server, which always refuses).
package com.zalvono.stubs.station

import java.util.UUID

internal fun StationServer.serviceApis() {
    api("$SS.Notification", 1, 1, m("GetRegisterToken") { registerToken() })
    api("$SS.Notification.MobileSetting", 1, 1,
        m("SetTargetId") { r -> r.int("target_id")?.takeIf { it in state.pushPairings }?.let { state.pushTargets += it; Reply.Ok() } ?: Reply.Fail(400) },
        m("UnpairTargetId") { r -> if (state.pushTargets.remove(r.int("target_id"))) Reply.Ok() else Reply.Fail(400) },
        m("SetSchedule") { Reply.Ok() })
    api("$SS.Notification.Filter", 1, 2, m("Get", this::filterGet), m("Set", this::filterSet))
    api("$SS.Encryption", 1, 1, m("KeyExchange") { Reply.Ok(obj("public_key" to "", "encrypted_data" to "", "support_noti_encrypt" to false)) })
    api("$SS.HomeMode", 1, 1, m("GetInfo", this::homeInfo), m("Switch") { r ->
        state.homeMode.on = r.bool("on") ?: return@m Reply.Fail(400)
        Reply.Ok()
    }, m("SaveGeofence") { r ->
        val h = state.homeMode
        r.str("geo_lat")?.toDoubleOrNull()?.let { h.lat = it }
        r.str("geo_lng")?.toDoubleOrNull()?.let { h.lng = it }
        r.int("geo_radius")?.let { h.radius = it }
        r.int("geo_delay_time")?.let { h.delayTime = it }
        Reply.Ok()
    })
    api("$SS.HomeMode.Mobile", 1, 1, m("Bind", this::bindMobile), m("Unbind") { r ->
        if (state.homeMode.mobiles.removeAll { it.deviceId == r.str("device_id") }) Reply.Ok() else Reply.Fail(400)
    }, m("EnterHome", this::enterHome))
    api("$SS.License", 1, 1, m("Load", this::licLoad), m("VerifyKey") { licKeys(it, verify = true) }, m("AddKey") { licKeys(it, verify = false) },
        m("DeleteKey", this::licDelete), m("TestActivation") { Reply.Fail(440) }, m("BatCheckQuota", this::licQuota))
}

/** A register token for the push service (whose address, this server's /api/, comes along as `site`). */
internal fun StationServer.registerToken(): Reply {
    val token = UUID.randomUUID().toString()
    state.registerTokens += token
    return Reply.Ok(obj("token" to token, "oauth_id" to state.info.serial, "site" to "$baseUrl/api/", "pushbrowser_server" to ""))
}

private const val GROUP_SYSTEM = 0
private const val GROUP_CAMERA = 1

private fun StationServer.filterGet(r: Req): Reply {
    val f = state.notificationFilters
    return Reply.Ok(obj(
        "list" to f.toJson { obj("eventType" to it.eventType, "eventGroupType" to it.group, "filter" to it.filter) },
        "displayInfo" to obj(
            "eventInfo" to obj(*f.map { it.eventType.toString() to obj("key" to it.key) }.toTypedArray()),
            "eventGrpInfo" to obj(GROUP_SYSTEM.toString() to obj("title" to "ss_common:system"),
                GROUP_CAMERA.toString() to obj("title" to "ss_common:common_camera")))))
}

/** Each parameter named by an event type sets that type's filter bits. */
private fun StationServer.filterSet(r: Req): Reply {
    for (f in state.notificationFilters) r.int(f.eventType.toString())?.let { f.filter = it }
    return Reply.Ok()
}

private fun StationServer.homeInfo(r: Req): Reply {
    val h = state.homeMode
    return Reply.Ok(obj("on" to h.on, "notify_on" to true, "reason" to 0, "mode_schedule_next_time" to 0,
        "geo_lat" to h.lat, "geo_lng" to h.lng, "geo_radius" to h.radius, "geo_delay_time" to h.delayTime, "wifi_ssid" to h.wifiSsid,
        "cameras" to state.cameras.joinToString(",") { it.id.toString() }, "actrule_on" to false, "rec_schedule_on" to false,
        "streaming_on" to false, "stream_profile" to "",
        "geo_mobiles" to if (r.bool("need_mobiles") == true) h.mobiles.toJson {
            obj("device_id" to it.deviceId, "name" to it.name, "ds_cam_version" to it.appVersion, "at_home" to it.atHome, "user_name" to it.userName)
        } else null))
}

private fun StationServer.bindMobile(r: Req): Reply {
    val id = r.str("device_id")?.takeIf { it.isNotEmpty() } ?: return Reply.Fail(400)
    state.homeMode.mobiles.removeAll { it.deviceId == id }
    state.homeMode.mobiles += Mobile(id, r.str("name").orEmpty(), r.account!!, r.str("ds_cam_version").orEmpty())
    r.str("wifi_ssid")?.takeIf { it.isNotEmpty() }?.let { state.homeMode.wifiSsid = it }
    return Reply.Ok()
}

/** A bound mobile arrives or leaves; home mode is on while any bound mobile is at home. */
private fun StationServer.enterHome(r: Req): Reply {
    val h = state.homeMode
    val mobile = h.mobiles.firstOrNull { it.deviceId == r.str("device_id") } ?: return Reply.Fail(400)
    mobile.atHome = r.bool("enter_home") == true
    h.on = h.mobiles.any { it.atHome }
    return Reply.Ok()
}

private fun StationServer.licLoad(r: Req): Reply {
    val l = state.licences
    return Reply.Ok(obj("key_total" to l.sumOf { it.cameras }, "key_used" to state.cameras.size, "key_max" to 40,
        "license" to l.toJson { obj("id" to it.id, "key" to it.key, "quota" to it.cameras, "expired_date" to 0, "isExpired" to false,
            "isMigrated" to false, "ownerDsId" to 0) }))
}

/** Keys already on the station are named as reused; any other key needs the licence server: refused (441). */
private fun StationServer.licKeys(r: Req, verify: Boolean): Reply {
    val keys = r.str("licenseList").orEmpty().trim('[', ']').split(",").map { it.trim().trim('"') }.filter { it.isNotEmpty() }
    if (keys.isEmpty()) return Reply.Fail(400)
    val reused = keys.filter { k -> state.licences.any { it.key == k } }
    if (reused.size < keys.size) return Reply.Fail(441)
    return Reply.Ok(if (verify) obj("verify_key" to 0, "blacklist" to reused.joinToString(","), "keyInfo" to emptyList<Licence>().toJson { obj() })
        else obj("activationErrorList" to reused.joinToString(","), "activationInvalidList" to "", "activationWarningList" to ""))
}

private fun StationServer.licDelete(r: Req): Reply {
    val ids = recIds(r, "lic_list")
    if (!state.licences.removeAll { it.id in ids && !it.builtIn }) return Reply.Fail(400)
    return Reply.Ok()
}

private fun StationServer.licQuota(r: Req): Reply {
    val slots = state.licences.sumOf { it.cameras }
    val adding = r.json("camList")?.takeIf { it.isJsonArray }?.asJsonArray?.size() ?: 1
    return Reply.Ok(obj("licenseAvailable" to slots - state.cameras.size, "licenseNeeded" to adding,
        "licenseLimitError" to (state.cameras.size + adding > slots),
        "ServersList" to listOf(0).toJson { obj("dsId" to 0, "beforeAdding" to state.cameras.size, "afterAdding" to state.cameras.size + adding, "platformMax" to 40) }))
}

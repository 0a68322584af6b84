// The stand-in station's own settings APIs (see StationServer): system info and load, users and
// invitations, camera sharing (privilege profiles), storage, network and hardware settings, reboot and
// shutdown, its software update (check, download, pre-check, upgrade; progress moves on with each
// poll), packages and backup tasks.
package com.zalvono.stubs.station

import com.google.gson.JsonArray
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.UUID

internal fun StationServer.adminApis() {
    api("SYNO.BEE.AdminCenter.System", 1, 1, m("info") {
        val i = state.info
        // The clock is formatted in the station's time zone, but the reported address is always
        // loopback, where a real station reports its own.
        Reply.Ok(obj("device_name" to i.hostname, "device_model" to i.model, "device_serial" to i.serial, "dsm_version" to "BSM 1.1-${state.upgrade.build}",
            "ip" to "127.0.0.1", "time" to SimpleDateFormat("yyyy-MM-dd HH:mm:ss").apply { timeZone = TimeZone.getTimeZone(i.timezone) }.format(Date()),
            "time_zone" to i.timezone))
    }, m("get_load") { Reply.Ok(obj("load_avg_state" to if (state.info.busy) "busy" else "idle")) })
    api("SYNO.BEE.AdminCenter.User", 1, 1, m("list", this::userList), m("set", this::userSet), m("delete", this::userDelete),
        m("invite", this::userInvite))
    api("SYNO.BeeCam.Privilege", 1, 1, m("list") { Reply.Ok(obj("ProfList" to state.users.toJson { profJson(it) })) })
    api("$SS.UserPrivilege", 1, 1, m("EditPrivilege", this::editPrivilege))
    api("SYNO.MangoDrive.Storage", 1, 2, m("info") {
        val i = state.info
        val cam = state.recordings.sumOf { Media.clip(it).size.toLong() } + state.snapshots.sumOf { it.image.size.toLong() }
        Reply.Ok(obj("device_storage" to i.storageTotal, "device_used" to i.otherUsed + cam, "device_free" to i.storageTotal - i.otherUsed - cam,
            "bee_camera_used" to cam, "other_used" to i.otherUsed, "drive_used" to 0, "personal_used" to 0, "photos_used" to 0,
            "plex_used" to -1, "quota" to i.storageTotal))
    })
    // Reboot and shutdown only record the action in state.powerActions and end every session, so
    // clients are logged out while this server keeps answering; a real station goes offline.
    api("SYNO.Core.System", 1, 3, m("info") {
        Reply.Ok(obj("nif" to JsonArray().apply { add(obj("id" to "eth0", "ip" to "127.0.0.1", "mask" to "255.0.0.0", "mac" to "00:11:32:00:00:01", "type" to "lan")) },
            "model" to state.info.model, "serial" to state.info.serial))
    }, m("reboot") { state.powerActions += "reboot"; state.sessions.clear(); Reply.Ok() },
        m("shutdown") { state.powerActions += "shutdown"; state.sessions.clear(); Reply.Ok() })
    api("SYNO.Core.Network", 1, 2, m("get") { Reply.Ok(obj("server_name" to state.info.hostname, "gateway_info" to obj("ip" to "127.0.0.1"))) })
    api("SYNO.Core.Hardware.BeepControl", 1, 1, m("get") { Reply.Ok(obj("beep_reason" to "", "fan_fail" to false, "volume_crash" to false)) },
        m("stop_beep") { Reply.Ok() })
    api("SYNO.Core.Hardware.Hibernation", 1, 1, m("get") { Reply.Ok(obj("internal_hd_idletime" to 0)) })
    api("$SS.System", 1, 1, m("Info") {
        Reply.Ok(obj("hostname" to state.info.hostname, "serial" to state.info.serial, "model" to state.info.model, "timezone" to state.info.timezone))
    }, m("VerifyRecordEncryptKey") { r ->
        if (state.info.recordEncryptKey != null && r.str("pass") == state.info.recordEncryptKey) Reply.Ok() else Reply.Fail(400)
    })
    upgradeApis()
    api("$SS.AddOns", 1, 1, m("GetAppsStatus") { Reply.Ok(obj("appsStatus" to obj(*state.info.apps.map { it.key to it.value }.toTypedArray()))) })
}

private fun StationServer.userJson(u: User) = obj("id" to u.id, "name" to u.name, "display_name" to u.name, "email" to u.email,
    "description" to u.description, "role" to if (u.admin) "admin" else "user", "state" to u.state, "avatar_url" to "",
    "system_user_id" to state.users.indexOf(u) + 1024)

private fun StationServer.userList(r: Req) = Reply.Ok(obj("max_invite_user_size" to state.info.maxInviteUsers, "users" to state.users.toJson { userJson(it) }))

private fun StationServer.userSet(r: Req): Reply {
    val u = state.users.firstOrNull { it.id == r.str("id") } ?: return Reply.Fail(400)
    r.str("description")?.let { u.description = it }
    return Reply.Ok()
}

/** The last admin cannot be removed; the user's sessions end. */
private fun StationServer.userDelete(r: Req): Reply {
    val u = state.users.firstOrNull { it.id == r.str("id") } ?: return Reply.Fail(400)
    if (u.admin && state.users.count { it.admin } == 1) return Reply.Fail(105)
    state.users.remove(u)
    state.sessions.values.removeAll { it == u.name }
    return Reply.Ok()
}

/** An invite by email, or without one (a link or QR code to hand on); the users besides the admins stay within the maximum.
 *  A listed user's id invites that user again (inviting, with the description sent), adding none. */
private fun StationServer.userInvite(r: Req): Reply {
    val email = r.str("email").orEmpty()
    val again = state.users.firstOrNull { it.id == r.str("id") }
    if (email.isNotEmpty() && (!email.contains("@") || state.users.any { it.email == email && it !== again })) return Reply.Fail(400)
    if (again == null && state.users.count { !it.admin } >= state.info.maxInviteUsers) return Reply.Fail(400)
    val id = r.str("id")?.takeIf { it.isNotEmpty() } ?: UUID.randomUUID().toString()
    if (again != null) again.apply { this.state = "inviting"; description = r.str("description").orEmpty(); if (email.isNotEmpty()) this.email = email }
    else state.users += User(email.substringBefore("@").ifEmpty { id }, UUID.randomUUID().toString(), email = email, id = id,
        description = r.str("description").orEmpty(), state = "inviting", cameraAccess = mutableSetOf())
    return Reply.Ok(obj("id" to id, "invite_url" to "$baseUrl/invite/$id"))
}

/** Each user's profile is named by the station's prefix and the user's system id (`bee_internal_user_<id>`). */
private fun StationServer.profJson(u: User) = obj("id" to state.users.indexOf(u) + 1, "name" to "bee_internal_user_${state.users.indexOf(u) + 1024}",
    "privilege" to if (u.admin) 1 else 4,
    "authCamList" to state.cameras.filter { u.admin || it.id in u.cameraAccess }.toJson {
        obj("objId" to it.id, "groupingId" to 0, "objName" to it.name, "type" to 0, "liveview" to true, "playback" to true,
            "lens" to true, "audio" to true, "digitalOut" to true)
    })

/** `privProfileId` names the user; `authCamList.data[]` grants (liveview) or takes away each camera. */
private fun StationServer.editPrivilege(r: Req): Reply {
    val u = state.users.getOrNull((r.int("privProfileId") ?: 0) - 1) ?: return Reply.Fail(400)
    val list = r.json("authCamList")?.takeIf { it.isJsonObject }?.asJsonObject?.getAsJsonArray("data") ?: return Reply.Fail(400)
    for (e in list) {
        val o = e.asJsonObject
        val cam = o.get("objId").asInt
        if (o.get("liveview")?.asBoolean == true) u.cameraAccess += cam else u.cameraAccess -= cam
    }
    return Reply.Ok()
}

private fun StationServer.upgradeApis() {
    val u = state.upgrade
    api("SYNO.Core.Upgrade.Server", 1, 3, m("check") {
        Reply.Ok(obj("update" to obj("available" to (u.offered > u.build),
            "version_details" to obj("major" to 1, "minor" to 1, "buildnumber" to u.offered, "os_name" to "BSM"))))
    }, m("list") { Reply.Ok(obj("packages" to JsonArray())) })
    api("SYNO.Core.Upgrade.Server.Download", 1, 2, m("start") {
        if (u.offered <= u.build) return@m Reply.Fail(400)
        u.download = "downloading"; u.downloadPercent = 0
        Reply.Ok()
    }, m("progress") {
        // Each poll adds 50 percent, whatever a real transfer would take: after start the first
        // poll reports 50 and the second reports 100 with status finished.
        if (u.download == "downloading") { u.downloadPercent = minOf(100, u.downloadPercent + 50); if (u.downloadPercent == 100) u.download = "finished" }
        Reply.Ok(obj("status" to u.download, "percent" to u.downloadPercent, "version" to "BSM 1.1-${u.offered}"))
    }, m("cancel") { u.download = "stopped"; Reply.Ok() })
    api("SYNO.Core.Upgrade.PreCheck", 1, 2, m("start") {
        Reply.Ok(obj("precheck" to true, "precheck_info" to obj("can_continue" to (u.download == "finished"), "message" to "", "leading_note" to ""),
            "eulacheck" to false, "eulacheck_content" to ""))
    })
    api("SYNO.Core.Upgrade", 1, 1, m("basic_status") {
        val status = if (u.status == "upgrading") "upgrading" else if (u.download == "finished") "ready_upgrade" else if (u.download == "downloading") "downloading" else "none"
        Reply.Ok(obj("status" to status, "patch_info" to obj("buildnumber" to u.offered, "smallfixnumber" to 0, "upgradetype" to "dsm",
            "reboot" to true, "restart_all" to false, "restart_some" to false)))
    }, m("start") {
        if (u.download != "finished") return@m Reply.Fail(400)
        u.status = "upgrading"; u.percent = 0
        Reply.Ok()
    }, m("progress") {
        // Two polls likewise finish the upgrade with nothing restarted: build takes the offered
        // number, so check then reports no update and info reports the new version.
        if (u.status == "upgrading") {
            u.percent = minOf(100, u.percent + 50)
            if (u.percent == 100) { u.build = u.offered; u.status = "none"; u.download = "none" }
        }
        Reply.Ok(obj("step" to if (u.status == "upgrading") "updating_programs" else "reboot", "percent" to u.percent))
    })
    api("SYNO.Core.Upgrade.Setting", 1, 4, m("get") {
        Reply.Ok(obj("autoupdate_type" to u.autoUpdateType, "smart_nano_enabled" to false, "schedule" to obj("week_day" to "0", "hour" to 3, "minute" to 0)))
    }, m("set") { r -> r.str("autoupdate_type")?.let { u.autoUpdateType = it }; Reply.Ok() })
    // The package list is one fixed entry and bulk only succeeds, whatever is installed.
    api("SYNO.Core.Package", 1, 2, m("list") {
        Reply.Ok(obj("packages" to JsonArray().apply { add(obj("id" to "SurveillanceStation", "name" to "Surveillance", "version" to "9.2.3-11755")) }))
    }, m("bulk") { Reply.Ok() })
    api("SYNO.Core.Package.Server", 1, 2, m("list") { Reply.Ok(obj("packages" to JsonArray())) })
    api("SYNO.Core.Package.Setting", 1, 1, m("get") { Reply.Ok(obj("enable_autoupdate" to u.packagesAutoUpdate)) },
        m("set") { r -> r.bool("enable_autoupdate")?.let { u.packagesAutoUpdate = it }; Reply.Ok() })
    api("SYNO.Backup.Task", 1, 1, m("list") {
        val tasks = JsonArray().apply { if (state.info.backingUp) add(obj("name" to "Backup", "state" to "backupable", "status" to "backup")) }
        Reply.Ok(obj("task_list" to tasks, "total" to tasks.size(), "is_restoring" to false, "is_data_restoring" to false,
            "is_downloading" to false, "is_lun_restoring" to false, "is_snapshot_restoring" to false))
    })
}

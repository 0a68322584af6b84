// The stand-in station's own push and file APIs that the station library calls (see StationServer):
// the station's push token for the push service, the paired mobiles, the mobile and mail switches,
// the account centre, and moving a user's files to another user before the user is removed.
package com.zalvono.stubs.station

import com.google.gson.JsonArray

/** What these APIs keep: the switches, the mail address and the file moves asked for (from → to user). */
class StationPushState {
    var mobileEnabled = false
    var mailEnabled = false
    var mail: String? = null
    val fileMoves = mutableListOf<Pair<String, String>>()
}

internal fun StationServer.stationPushApis() {
    val pushToken = m("requesttoken") { registerToken() }
    api("SYNO.DSM.PushNotification", 1, 2, pushToken)
    api("SYNO.Personal.Notification.Token", 1, 1, "get" to pushToken.second)
    api("SYNO.Core.Notification.Push.Mobile", 1, 3, m("sync") { Reply.Ok() }, m("list") {
        val list = state.pushPairings.entries.toList().toJson { (id, p) ->
            obj("target_id" to id, "device_name" to p.get("name")?.asString, "app_version" to p.get("app_version")?.asString)
        }
        Reply.Ok(obj("list" to list, "total" to list.size()))
    })
    api("SYNO.Core.Notification.Push.Conf", 1, 1, m("set") { r -> state.push.mobileEnabled = r.bool("mobile_enable") ?: false; Reply.Ok() })
    api("SYNO.Core.Notification.Push.Mail", 1, 2, m("get") {
        val p = state.push
        Reply.Ok(obj("enable_mail" to p.mailEnabled, "mail" to JsonArray().apply { p.mail?.let { add(it) } },
            "subject_prefix" to "[${state.info.hostname}]", "template_id" to 1))
    }, m("set") { r ->
        state.push.mailEnabled = r.bool("enable_mail") ?: return@m Reply.Fail(400)
        state.push.mail = r.json("mail")?.takeIf { it.isJsonArray }?.asJsonArray?.firstOrNull()?.asString?.trim('"')
        Reply.Ok()
    })
    api("SYNO.Core.MyDSCenter", 1, 2, m("query") { r ->
        Reply.Ok(obj("account" to state.user(r.account)?.email, "activated" to true, "is_logged_in" to true))
    })
    api("SYNO.MangoDrive.Files", 1, 1, m("migrate") { r ->
        val from = state.user(r.str("from_user")) ?: return@m Reply.Fail(400)
        val to = state.user(r.str("to_user")) ?: return@m Reply.Fail(400)
        state.push.fileMoves += from.name to to.name
        Reply.Ok(obj("task_id" to "migrate-${state.push.fileMoves.size}"))
    }, m("get_poll_task") { r ->
        val n = r.str("task_id")?.removePrefix("migrate-")?.toIntOrNull()
        if (n == null || n > state.push.fileMoves.size) Reply.Fail(400) else Reply.Ok(obj("success" to true, "finish" to true))
    })
}

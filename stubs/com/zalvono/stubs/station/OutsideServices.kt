// Stand-ins for the services outside the station that the app calls (see StationServer): the relay
// lookup (answers with this server's own host and port), the push service's register.php/pull.php
// (pairings and queued notifications kept in StationState) and the offline licence activation host,
// which always refuses (it keeps the requests it got in StationState).
package com.zalvono.stubs.station

internal fun StationServer.outsideServices() {
    restRoutes["/relay/v1/lookup"] = { r ->
        val id = r.str("id") ?: state.info.quickConnectId
        if (!id.equals(state.info.quickConnectId, ignoreCase = true)) Reply.Json(obj("errno" to 4, "errinfo" to "unknown id $id"))
        else Reply.Json(obj("errno" to 0, "id" to id, "host" to "127.0.0.1", "port" to port, "https" to false))
    }
    restRoutes["/api/register.php"] = this::snsRegister
    restRoutes["/api/pull.php"] = { r ->
        val queued = state.pushQueue.remove(r.str("uuid").orEmpty()).orEmpty()
        Reply.Json(obj("success" to true, "data" to queued.toJson { it }, "total" to queued.size))
    }
    restRoutes["/license_activation.php"] = { r ->
        state.offlineActivationRequests += r.params
        Reply.Json(obj("success" to false, "error" to obj("code" to 441), "error_code" to 441, "has_blocked" to false))
    }
}

private fun snsError(info: String) = Reply.Json(obj("success" to false, "error" to "invalid", "errinfo" to info))

/** register.php `action`: pair info, pair (needs a register token the station handed out), unpair, unpair all (of one event category), update. */
private fun StationServer.snsRegister(r: Req): Reply {
    val uuid = r.str("uuid").orEmpty()
    val token = r.str("register_token")
    val mine = state.pushPairings.filterValues { it.get("uuid")?.asString == uuid }.keys
    return when (r.str("action")) {
        "android_pair_info" -> if (token in state.registerTokens)
            Reply.Json(obj("success" to true, "name" to state.info.hostname, "categories" to com.google.gson.JsonArray().apply {
                // the event categories this phone paired with this register token
                mine.mapNotNull { state.pushPairings[it] }.filter { it.get("register_token")?.asString == token }
                    .mapNotNull { it.get("event_category")?.asString }.distinct().forEach { add(it) }
            }))
            else snsError("unknown register token")
        "android_pair" -> {
            if (token !in state.registerTokens || r.str("registration_id").isNullOrEmpty()) return snsError("cannot pair")
            val id = state.nextId()
            state.pushPairings[id] = obj(*listOf("registration_id", "register_token", "oauth_id", "event_category", "uuid", "sdk", "model", "name",
                "android_version", "app_version").map { it to r.str(it) }.toTypedArray())
            Reply.Json(obj("success" to true, "target_id" to id))
        }
        "android_unpair" -> {
            val gone = mine.filter { state.pushPairings[it]?.get("register_token")?.asString == token }
            gone.forEach { state.pushPairings.remove(it) }
            if (gone.isEmpty()) snsError("not paired") else Reply.Json(obj("success" to true))
        }
        "android_unpair_all" -> {
            mine.filter { state.pushPairings[it]?.get("event_category")?.asString == r.str("event_category") }.forEach { state.pushPairings.remove(it) }
            Reply.Json(obj("success" to true))
        }
        "android_update" -> {
            mine.forEach { id -> r.str("registration_id")?.let { state.pushPairings[id]!!.addProperty("registration_id", it) } }
            if (mine.isEmpty()) snsError("not paired") else Reply.Json(obj("success" to true))
        }
        else -> snsError("unknown action")
    }
}

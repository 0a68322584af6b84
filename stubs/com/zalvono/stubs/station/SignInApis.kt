// A stand-in for the cloud sign-in service (see StationServer): the REST calls under /api/ (OAuth
// login endpoint, a plain sign-in page that hands out the code, login/refresh/logout with a cookie,
// user info, the station list naming this server and a second, offline station, station auth ids and auth info), the portal's and
// account site's pages (plain), and the station's key-exchange sign-in with that auth info (Noise IK,
// then Noise KK to resume) through the noise library.
package com.zalvono.stubs.station

import com.google.gson.JsonArray
import com.southernstorm.noise.protocol.HandshakeState
import com.southernstorm.noise.protocol.Noise
import java.net.URLEncoder
import java.util.Base64
import java.util.UUID

/** The sign-in service's state: codes, cloud sessions, station auth, this station's key and known devices. */
class CloudState {
    /** OAuth code → (account, state). */
    val codes = HashMap<String, Pair<String, String>>()
    /** Cloud session cookie → account. */
    val sessions = HashMap<String, String>()
    /** Station auth id → the auth info it resolves to; auth info → account. */
    val authIds = HashMap<String, String>()
    val authInfos = HashMap<String, String>()
    /** Device id → (account, the device's static public key) from the key-exchange sign-in. */
    val devices = HashMap<String, Pair<String, ByteArray>>()
    val stationId = "station-1"
    /** A second station on the same account, listed beside this one (so the user chooses); it is offline: only this one answers here. */
    val otherStation = StationInfo(hostname = "BeeStation 2", serial = "2350ABC654321", quickConnectId = "bee-station-2")
    val otherStationId = "station-2"
    /** This station's static Curve25519 key pair (public key handed out as cookie `_SSID`). */
    val publicKey = ByteArray(32)
    val privateKey = ByteArray(32)

    init {
        val dh = Noise.createDH("25519")
        dh.generateKeyPair()
        dh.getPublicKey(publicKey, 0)
        dh.getPrivateKey(privateKey, 0)
    }
}

private val b64 = Base64.getUrlEncoder().withoutPadding()
private fun token() = UUID.randomUUID().toString().replace("-", "")
private const val CLOUD_COOKIE = "bs_session"

internal fun StationServer.signInApis() {
    api("SYNO.API.Auth.Type", 1, 1, m("get") {
        Reply.Ok(obj()).header("Set-Cookie", "_SSID=${b64.encodeToString(state.cloud.publicKey)}; path=/")
    }, session = false)
    api("SYNO.BEE.API.Auth", 7, 7, m("login", this::ssoLogin), session = false)
    restRoutes["/oauth2/authorize"] = this::authorize
    restRoutes["/api/auth/v1/oauth2/login-endpoint"] = this::loginEndpoint
    restRoutes["/api/auth/v1/login"] = this::cloudLogin
    restRoutes["/api/auth/v1/refresh"] = { r -> cloudUser(r)?.let { Reply.Json(obj()) } ?: unauthenticated() }
    restRoutes["/api/auth/v1/logout"] = { r -> r.cookie(CLOUD_COOKIE)?.let { state.cloud.sessions.remove(it) }; Reply.Json(obj()) }
    restRoutes["/api/user/v1/info"] = { r ->
        cloudUser(r)?.let { Reply.Json(obj("id" to "user-${it.name}", "name" to it.name, "email" to it.email, "avatar" to "", "account_region" to "global")) }
            ?: unauthenticated()
    }
    restRoutes["/api/device/v1/"] = this::device
    restRoutes["/setup"] = { r -> page("Stations", cloudUser(r)?.let { "<p>${state.info.hostname} (${state.info.model}): online</p>" } ?: "<p>Not signed in.</p>") }
    restRoutes["/"] = { r -> page("Account", cloudUser(r)?.let { "<p>${it.name} &lt;${it.email}&gt;</p>" } ?: "<p>Not signed in.</p>") }
}

/** The cloud portal's and account site's pages, plainly. */
private fun page(title: String, body: String) =
    Reply.Raw("<html><head><title>$title</title></head><body><h1>$title</h1>$body</body></html>".toByteArray(), "text/html; charset=utf-8")

private fun unauthenticated() = Reply.Json(obj("message" to "unauthenticated", "errors" to "unauthenticated"), 401)

private fun StationServer.cloudUser(r: Req): User? =
    r.cookie(CLOUD_COOKIE)?.let { state.cloud.sessions[it] }?.let { state.user(it) }

/** `app`, `region` → `redirect_to`: this server's sign-in page with client id, state, nonce and PKCE challenge. */
private fun StationServer.loginEndpoint(r: Req): Reply {
    val app = r.str("app") ?: return Reply.Json(obj("message" to "app missing"), 400)
    val scheme = if (app == "beecam") (if (r.str("region") == "cn") "synobeecamcn-auth" else "synobeecam-auth") else "$app-auth"
    val q = listOf("client_id" to app, "response_type" to "code", "redirect_uri" to "$scheme://callback", "scope" to "openid",
        "state" to token(), "nonce" to token(), "code_challenge" to token(), "code_challenge_method" to "S256")
    return Reply.Json(obj("redirect_to" to "${r.origin}/oauth2/authorize?" + q.joinToString("&") { (k, v) -> "$k=" + URLEncoder.encode(v, "UTF-8") }))
}

/** The sign-in page: a form; with `account` and `password` right, a redirect to `redirect_uri?code&state`. */
private fun StationServer.authorize(r: Req): Reply {
    val account = r.str("account")
    val user = state.user(account)
    if (user == null || user.password != r.str("password")) {
        val hidden = r.params.filterKeys { it != "account" && it != "password" }.entries.joinToString("") { (k, v) ->
            "<input type=\"hidden\" name=\"$k\" value=\"${v.replace("\"", "&quot;")}\">" }
        val error = if (account != null) "<p>Wrong account or password.</p>" else ""
        return Reply.Raw(("<html><body><form method=\"post\">$error$hidden<input name=\"account\"><input name=\"password\" type=\"password\">" +
            "<button>Sign in</button></form></body></html>").toByteArray(), "text/html; charset=utf-8")
    }
    val code = token()
    val st = r.str("state").orEmpty()
    state.cloud.codes[code] = user.name to st
    val location = "${r.str("redirect_uri")}?code=$code&state=" + URLEncoder.encode(st, "UTF-8")
    return Reply.Status(302).header("Location", location)
}

private fun StationServer.cloudLogin(r: Req): Reply {
    val (account, st) = state.cloud.codes.remove(r.str("code").orEmpty())
        ?: return Reply.Json(obj("message" to "invalid code"), 400)
    if (st != r.str("state")) return Reply.Json(obj("message" to "state mismatch"), 400)
    val session = token()
    state.cloud.sessions[session] = account
    return Reply.Json(obj("id" to "user-$account", "account_region" to "global")).header("Set-Cookie", "$CLOUD_COOKIE=$session; Path=/")
}

private fun StationServer.stationJson(user: User, i: StationInfo = state.info, id: String = state.cloud.stationId, status: String = "online") =
    obj("id" to id, "quickconnect_id" to i.quickConnectId, "name" to i.hostname, "model" to i.model,
        "status" to status, "is_busy" to false, "SN" to i.serial, "owner_name" to state.users.first { it.admin }.name,
        "role" to if (user.admin) "admin" else "user",
        "version" to obj("major" to 1, "minor" to 1, "micro" to 0, "nano" to 0, "build" to state.upgrade.build),
        "capabilities_info" to obj("bee-cam" to obj("status" to "available")))

/** `stations`, `station/{id}`, `station/{id}/auth`, `station/{id}/auth/info/{authId}`. */
private fun StationServer.device(r: Req): Reply {
    val user = cloudUser(r) ?: return unauthenticated()
    val parts = r.path.removePrefix("/api/device/v1/").split("/")
    val cloud = state.cloud
    return when {
        parts == listOf("stations") -> Reply.Json(obj("stations" to JsonArray().apply {
            add(stationJson(user)); add(stationJson(user, cloud.otherStation, cloud.otherStationId, "offline"))
        }))
        parts.size < 2 || parts[0] != "station" || parts[1] != cloud.stationId -> Reply.Json(obj("message" to "not found"), 404)
        parts.size == 2 -> Reply.Json(stationJson(user))
        parts.size == 3 && parts[2] == "auth" -> {
            val authId = token()
            cloud.authIds[authId] = token().also { cloud.authInfos[it] = user.name }
            Reply.Json(obj("auth_id" to authId))
        }
        parts.size == 5 && parts[2] == "auth" && parts[3] == "info" ->
            cloud.authIds[parts[4]]?.let { Reply.Json(obj("status" to "authinfo-Done", "result" to it)) }
                ?: Reply.Json(obj("message" to "not found"), 404)
        else -> Reply.Json(obj("message" to "not found"), 404)
    }
}

/** `auth_info` from the cloud (used once) and the Noise IK first message → a session for that account. */
private fun StationServer.ssoLogin(r: Req): Reply {
    val account = state.cloud.authInfos.remove(r.str("auth_info").orEmpty()) ?: return Reply.Fail(400)
    val message = r.str("ik_message")?.let { Base64.getUrlDecoder().decode(it) } ?: return Reply.Fail(400)
    val hs = HandshakeState("Noise_IK_25519_ChaChaPoly_BLAKE2b", HandshakeState.RESPONDER)
    hs.localKeyPair.setPrivateKey(state.cloud.privateKey, 0)
    hs.start()
    try { hs.readMessage(message, 0, message.size, ByteArray(message.size), 0) } catch (e: Exception) { return Reply.Fail(400) }
    val clientKey = ByteArray(32).also { hs.remotePublicKey.getPublicKey(it, 0) }
    val did = token()
    state.cloud.devices[did] = account to clientKey
    val sid = token()
    state.sessions[sid] = account
    return Reply.Ok(obj("sid" to sid, "account" to account, "device_id" to did)).header("Set-Cookie", "id=$sid; path=/")
}

/** `SYNO.API.Auth resume`: Noise KK with the device's key → the reply message and a new cookie `id`. */
internal fun StationServer.resume(r: Req): Reply {
    val (account, clientKey) = state.cloud.devices[r.str("device_id").orEmpty()] ?: return Reply.Fail(400)
    if (account != r.str("account")) return Reply.Fail(400)
    val message = r.str("kk_message")?.let { Base64.getUrlDecoder().decode(it) } ?: return Reply.Fail(400)
    val hs = HandshakeState("Noise_KK_25519_ChaChaPoly_BLAKE2b", HandshakeState.RESPONDER)
    hs.localKeyPair.setPrivateKey(state.cloud.privateKey, 0)
    hs.remotePublicKey.setPublicKey(clientKey, 0)
    hs.start()
    val reply = ByteArray(4096)
    val length = try {
        hs.readMessage(message, 0, message.size, ByteArray(message.size), 0)
        hs.writeMessage(reply, 0, null, 0, 0)
    } catch (e: Exception) { return Reply.Fail(400) }
    val sid = token()
    state.sessions[sid] = account
    return Reply.Ok(obj("kk_message" to b64.encodeToString(reply.copyOf(length)))).header("Set-Cookie", "id=$sid; path=/")
}

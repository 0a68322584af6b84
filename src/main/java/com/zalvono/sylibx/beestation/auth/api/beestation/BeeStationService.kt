/*
 * Runs the station login flow over one Connection, whose HTTP client's cookie jar carries the
 * session. authWithDSM logs in with SSO auth info and returns login info holding noise keys,
 * device id, account and session id. Later, resumeIfNeed checks the session, and only when the
 * server reports it missing or forbidden does resume replay the stored noise data for a new
 * session id. Failures rethrow the request's error when present, and otherwise return null.
 */
package com.zalvono.sylibx.beestation.auth.api.beestation

import com.franmontiel.persistentcookiejar.ClearableCookieJar
import com.zalvono.sylibx.beestation.auth.BSAuthConfiguration
import com.zalvono.sylibx.beestation.auth.data.BeeStation
import com.zalvono.sylibx.beestation.auth.data.BeeStationLoginInfo
import com.zalvono.sylibx.beestation.auth.data.BeeStationSession
import com.zalvono.sylibx.beestation.auth.util.ApiServiceManager
import com.zalvono.sylibx.beestation.auth.util.noise.NoiseData
import com.zalvono.sylibx.beestation.auth.util.noise.NoiseHelper
import com.zalvono.sylibx.synowebapi.Connection
import com.zalvono.sylibx.synowebapi.interfaces.IApiMapStore
import okhttp3.OkHttpClient

class BeeStationService(baseUrl: String, private val httpClient: OkHttpClient, private val beeStation: BeeStation) {

    val connection = Connection(baseUrl, httpClient, IApiMapStore.MemoryStore(), true)

    val cookieJar get() = httpClient.cookieJar

    /**
     * Only clears when the client's jar is a ClearableCookieJar; any other jar is left as is.
     */
    fun removeCookie() {
        (httpClient.cookieJar as? ClearableCookieJar)?.clear()
    }

    @Throws(Throwable::class)
    suspend fun isSessionAvailable(): Boolean? =
        CoreDesktopTimeout.check().send(connection).let { result ->
            when {
                result.isApiSuccess -> true
                result.webApiErrorCode == ApiServiceManager.Station.WEBAPI_NO_PERMISSION || result.webApiErrorCode == ApiServiceManager.Station.CORE_SID_NOT_FOUND -> false
                else -> null
            }
        }

    @Throws(Throwable::class)
    suspend fun resumeIfNeed(appType: BSAuthConfiguration.AppType, info: BeeStationLoginInfo): BeeStationSession? =
        when (isSessionAvailable()) {
            // An existing working session is reused with the same login info and no new request.
            true -> BeeStationSession(beeStation, info, cookieJar)
            false -> resume(appType, info)
            null -> null
        }

    @Throws(Throwable::class)
    suspend fun resume(appType: BSAuthConfiguration.AppType, info: BeeStationLoginInfo): BeeStationSession? {
        // Cookies are cleared first so the resume request does not carry the previous session's
        // cookies; this happens even when the method then returns null.
        removeCookie()

        val did = info.noiseData.did ?: return null
        val noiseHelper = NoiseHelper().init(info.noiseData)
        val kkMessage = noiseHelper.write()

        return ApiAuth.resume(appType, beeStation.version, info.account, kkMessage, did)
            .send(connection)
            .run {
                // The new session id is taken from the "id" cookie of the response.
                val id = this.headersOrNull
                    ?.find { (header, value) -> header.equals("set-cookie", ignoreCase = true) && value.startsWith("id=") }
                    ?.second
                    ?.split(";")
                    ?.firstOrNull()
                    ?.replaceFirst("id=", "")

                when {
                    // A cookie "id=abc; path=/" gives id "abc". An empty or missing id counts as
                    // failure even when the API succeeded, and with no throwable the result is
                    // then null.
                    isApiSuccess && id != null && id.isNotEmpty() -> {
                        noiseHelper.read(data.kkMessage!!)

                        // Noise data and account are kept; only the session id is replaced.
                        val newAccountInfo = BeeStationLoginInfo(info.noiseData, info.account, id)
                        BeeStationSession(beeStation, newAccountInfo, cookieJar)
                    }
                    else -> throwable?.let { throw it }
                }
            }
    }

    @Throws(Throwable::class)
    suspend fun getSSID(): String? {
        return ApiAuthType.getHeader()
            .send(connection)
            .run {
                when {
                    isApiSuccess -> {
                        // Takes the last matching Set-Cookie, unlike resume, which takes the
                        // first; for example " _SSID=xyz; path=/" gives "xyz".
                        this.headersOrNull?.filter {
                            it.first.equals("set-cookie", ignoreCase = true) &&
                                    it.second.trimStart().startsWith("_SSID=")
                        }?.map { it.second.trimStart() }?.lastOrNull()?.split(";")?.firstOrNull()?.replaceFirst("_SSID=", "")
                    }
                    else -> throwable?.let { throw it }
                }
            }
    }

    @Throws(Throwable::class)
    suspend fun authWithDSM(appType: BSAuthConfiguration.AppType, rs: String, authInfo: String): BeeStationLoginInfo? {
        val noiseHelper = NoiseHelper().init(rs)
        val ikMessage = noiseHelper.write()

        return ApiAuth.authByAuthInfo(appType, beeStation.version, authInfo, ikMessage)
            .send(connection)
            .run {
                when {
                    isApiSuccess -> {
                        // A success without account or sid yields null rather than an error.
                        val account = data.account ?: return null
                        val sid = data.sid ?: return null
                        // The generated key pair, the rs string and the returned device id are
                        // stored so that resume can rebuild the helper and send the device id
                        // later.
                        val newNoiseData = NoiseData(noiseHelper.getPublicKeyString(), noiseHelper.getPrivateKeyString(), rs, data.deviceId)
                        BeeStationLoginInfo(newNoiseData, account, sid)
                    }
                    else -> throwable?.let { throw it }
                }
            }
    }
}

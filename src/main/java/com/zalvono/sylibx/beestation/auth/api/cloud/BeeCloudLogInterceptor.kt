/*
 * Writes tracking logs for login and refresh calls to the auth service and runs a refresh state
 * machine kept in BSAuthTrackHelper.Refresh. Each call gets a new UUID that ties its request,
 * response and exception log lines together. A successful refresh response stores its atk and rtk
 * Set-Cookie values (state S2), and the next refresh request's Cookie header is checked against
 * them, reporting a missing response or a token mismatch. A logout clears BSAuthTrackHelper; every
 * other URL passes through unlogged.
 */
package com.zalvono.sylibx.beestation.auth.api.cloud

import com.zalvono.sylibx.beestation.auth.BSAuthTrackHelper
import com.zalvono.sylibx.beestation.auth.BSAuthTracker
import com.zalvono.sylibx.beestation.auth.util.BSAuthEvent
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class BeeCloudLogInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // One id is used per call, so the request line can be paired with its response or failure
        // line.
        val uuid = BSAuthTracker.createUUID()

        val request = chain.request()
        logRequestIfNeed(uuid, request)
        try {
            val response = chain.proceed(request)
            logResponseIfNeed(uuid, response)
            return response
        } catch (ex: Exception) {
            logExceptionIfNeed(uuid, request, ex)
            throw ex
        }
    }

    private fun logRequestIfNeed(uuid: String, request: Request) {
        val url = request.url.toString()
        if (!BeeCloudApi.isBeeCloudUrl(url)) {
            return
        }

        when {
            BeeCloudApi.isLoginUrl(url) -> {
                BSAuthTracker.doLog(uuid, "Send login request")
            }
            BeeCloudApi.isRefreshUrl(url) -> {
                BSAuthTracker.doLog(uuid, "Send refresh request")
                // This runs before the request is sent, so it sees the state left by the previous
                // refresh.
                sendUDCForS1IfNeed(request)
            }
            BeeCloudApi.isLogoutUrl(url) -> {
                BSAuthTrackHelper.clear()
            }
            else -> { }
        }
    }

    private fun logResponseIfNeed(uuid: String, response: Response) {
        val url = response.request.url.toString()
        if (!BeeCloudApi.isBeeCloudUrl(url)) {
            return
        }

        // trackCookies names the cookies to pull out of headers; all others are ignored.
        val trackCookies = BSAuthTrackHelper.Refresh.trackCookies
        val setCookieStrings = response.headers("Set-Cookie")

        when {
            BeeCloudApi.isLoginUrl(url) -> {
                // Only a successful login resets refresh tracking and lists its cookies. A failed
                // login logs just the code, for example "401, ".
                val cookieInfo = if (response.isSuccessful) {
                    BSAuthTrackHelper.Refresh.clear()
                    val map = getCookieInfo(setCookieStrings, trackCookies)
                    val string = StringBuilder()
                    for (entry in map.entries) {
                        // Each entry is written as name{value}, with the value passed through
                        // hashCookieIfNeed, and a comma and space follow every entry.
                        string.append("${entry.key}{${with(BSAuthTrackHelper.Refresh) { entry.value.hashCookieIfNeed(entry.key) }}}, ")
                    }
                    string.toString()
                } else {
                    ""
                }
                val responseLog = "${response.code}, $cookieInfo"
                BSAuthTracker.doLog(uuid, "Send login response: $responseLog")
            }
            BeeCloudApi.isRefreshUrl(url) -> {
                // A refresh logs its cookies whether or not it succeeded; the state update runs
                // after the log line.
                val cookieInfo = getCookieInfo(setCookieStrings, trackCookies)
                val string = StringBuilder()
                for (entry in cookieInfo.entries) {
                    string.append("${entry.key}{${with(BSAuthTrackHelper.Refresh) { entry.value.hashCookieIfNeed(entry.key) }}}, ")
                }
                val responseLog = "${response.code}, ${string}"
                BSAuthTracker.doLog(uuid, "Send refresh response: $responseLog")
                sendUDCForS2IfNeed(response)
            }
            else -> { }
        }
    }

    private fun logExceptionIfNeed(uuid: String, request: Request, ex: Exception) {
        val url = request.url.toString()
        if (!BeeCloudApi.isBeeCloudUrl(url)) {
            return
        }

        when {
            BeeCloudApi.isLoginUrl(url) -> {
                BSAuthTracker.doLog(uuid, "Send login request failed, Exception  ${ex.javaClass.name} , ${ex.message}", true)
            }
            BeeCloudApi.isRefreshUrl(url) -> {
                BSAuthTracker.doLog(uuid, "Send refresh request failed, Exception  ${ex.javaClass.name} , ${ex.message}", true)
            }
            else -> { }
        }
    }

    private fun sendUDCForS1IfNeed(request: Request) {
        // On every handled refresh response, sendUDCForS2IfNeed either moves the state to S2 or
        // clears it. Finding S1 here therefore means the previous refresh sent no response through
        // this interceptor, for example because it threw.
        when (BSAuthTrackHelper.Refresh.refreshState) {
            // if the last request is refresh and refresh fail
            BSAuthTrackHelper.Refresh.RefreshState.S1 -> {
                BSAuthTrackHelper.Refresh.sendRefreshMissingResponse()
                BSAuthTrackHelper.Refresh.clear()
            }
            // if the last request is refresh and refresh success.
            BSAuthTrackHelper.Refresh.RefreshState.S2 -> {
                val trackCookies = BSAuthTrackHelper.Refresh.trackCookies
                // The Cookie header is one string such as "atk=a; rtk=b". Splitting on ';' leaves
                // leading spaces, which getCookieInfo trims.
                val cookieStrings = request.headers("Cookie").firstOrNull()?.split(";") ?: emptyList()
                val cookieInfo = getCookieInfo(cookieStrings, trackCookies)
                if (!isValidCookie(cookieInfo)) {
                    BSAuthTrackHelper.Refresh.sendRefreshTokenMismatch()
                }
                BSAuthTrackHelper.Refresh.clear()
            }
            else -> { }
        }
        // Whatever the earlier state, every refresh request leaves the state at S1 until its
        // response is handled.
        BSAuthTrackHelper.Refresh.updateRefreshStateToS1()
    }

    private fun sendUDCForS2IfNeed(response: Response) {
        val trackCookies = BSAuthTrackHelper.Refresh.trackCookies

        if (response.isSuccessful) {
            val setCookieStrings = response.headers("Set-Cookie")
            val cookieInfo = getCookieInfo(setCookieStrings, trackCookies)
            val atk = cookieInfo["atk"]
            val rtk = cookieInfo["rtk"]
            // If atk or rtk is missing from a successful refresh, the state is cleared, so the
            // next request has nothing to compare against.
            if (atk.isNullOrEmpty() || rtk.isNullOrEmpty()) {
                // abnormal case
                BSAuthTrackHelper.Refresh.clear()
                return
            }

            BSAuthTrackHelper.Refresh.sendRefreshSuccess()
            BSAuthTrackHelper.Refresh.updateRefreshStateToS2(atk, rtk)
            return
        }

        // For an Unauthenticated response, the cookies this refresh sent are compared with the
        // stored atk and rtk, and a mismatch is reported.
        if (response.code == BSAuthEvent.BSCloudEvent.Unauthenticated.code) {
            val cookieStrings = response.request.headers("Cookie").firstOrNull()?.split(";") ?: emptyList()
            val cookieInfo = getCookieInfo(cookieStrings, trackCookies)
            if (!isValidCookie(cookieInfo)) {
                BSAuthTrackHelper.Refresh.sendRefreshTokenMismatch()
            }
            BSAuthTrackHelper.Refresh.clear()
            return
        }

        // Any other failed status just drops the tracking state.
        BSAuthTrackHelper.Refresh.clear()
    }

    /**
     * Keeps only cookies whose name is in keys, taking the value up to the first ';' so Set-Cookie
     * attributes are dropped. For example, " rtk=xyz; Path=/" with keys [atk, rtk] gives rtk →
     * xyz. A later cookie with the same name overwrites an earlier one.
     */
    private fun getCookieInfo(cookies: List<String>, keys: List<String>): Map<String, String> {
        val map = mutableMapOf<String, String>()

        cookies.forEach { cookie ->
            val matchCookie = cookie.trimStart()
            val key = keys.firstOrNull { matchCookie.startsWith("$it=") } ?: return@forEach
            val value = matchCookie.split(";").firstOrNull()?.replaceFirst("$key=", "") ?: return@forEach
            map[key] = value
        }

        return map
    }

    private fun isValidCookie(cookieInfo: Map<String, String>): Boolean {
        // check atk
        val atk = cookieInfo["atk"]
        val isAtkValid = atk?.isNotEmpty() == true && atk == BSAuthTrackHelper.Refresh.atk

        // check rtk
        val rtk = cookieInfo["rtk"]
        val isRtkValid = rtk?.isNotEmpty() == true && rtk == BSAuthTrackHelper.Refresh.rtk
        // Both tokens must be non-empty and equal to the stored ones. The sum reaches 2 only when
        // both checks pass; for example, a matching atk with an old rtk gives 1, which is false.
        return (if (isAtkValid) 1 else 0) + (if (isRtkValid) 1 else 0) == 2
    }
}

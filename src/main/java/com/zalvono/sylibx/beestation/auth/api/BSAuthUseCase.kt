/*
 * Wraps BeeStation cloud and station authentication in one singleton that delegates network work
 * to services from ApiServiceManager. Most cloud queries return null without a request when
 * BSAuthManager reports no cloud login. A station login gets an auth id from the cloud, polls the
 * cloud until a token is ready, then authenticates with the station using that token and the value
 * from getSSID, producing a BeeStationSession. Concurrent logins to the same station share one
 * in-flight Deferred kept in a lock-guarded map, and logoutCloud cancels and clears those before
 * logging out of the cloud.
 */
package com.zalvono.sylibx.beestation.auth.api

import android.content.Context
import com.zalvono.sylibx.beestation.auth.BSAuthConfiguration
import com.zalvono.sylibx.beestation.auth.BSAuthManager
import com.zalvono.sylibx.beestation.auth.BSAuthPreference
import com.zalvono.sylibx.beestation.auth.api.cloud.data.request.LoginRequest
import com.zalvono.sylibx.beestation.auth.api.cloud.data.vo.BeeStationAuthInfoVo
import com.zalvono.sylibx.beestation.auth.data.BeeStation
import com.zalvono.sylibx.beestation.auth.data.BeeStationAuthInfo
import com.zalvono.sylibx.beestation.auth.data.BeeStationLoginInfo
import com.zalvono.sylibx.beestation.auth.data.BeeStationSession
import com.zalvono.sylibx.beestation.auth.data.BeeStationState
import com.zalvono.sylibx.beestation.auth.data.BeeUserInfo
import com.zalvono.sylibx.beestation.auth.util.ApiServiceManager
import com.zalvono.sylibx.beestation.auth.util.BSAuthEvent
import com.zalvono.sylibx.beestation.auth.util.BSAuthException
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

object BSAuthUseCase {
    /**
     * SupervisorJob keeps one failed station login from cancelling the scope or other logins. The
     * failure stays in its Deferred and is rethrown to whoever awaits it.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Guards deferredMap. Lookups take the read lock; inserting and clearing take the write lock.
     */
    private val lock = ReentrantReadWriteLock()
    /**
     * Holds at most one Deferred per station id. A completed entry stays until a new login for
     * that id replaces it or logoutCloud clears the map.
     */
    private val deferredMap =
        mutableMapOf<String, Deferred<BeeStationSession?>>() // Key is Station ID

    suspend fun setupCloudLogin(
        context: Context,
        appType: BSAuthConfiguration.AppType,
    ): BeeStationAuthInfo? {
        // Returns null when getAuthUrl does. Unlike the queries below, this does not check the
        // cloud login state.
        return ApiServiceManager.Cloud.getCloudService(context).getAuthUrl(appType)?.let { authUrl ->
            BeeStationAuthInfo(authUrl)
        }
    }

    suspend fun startCloudLogin(
        context: Context,
        param: LoginRequest,
    ): Pair<String?, String?> {
        return ApiServiceManager.Cloud.getCloudService(context).login(param)
    }

    suspend fun resumeCloudLogin(
        context: Context,
        userInfo: BeeUserInfo,
        param: LoginRequest,
    ) {
        // Uses the separate re-auth service and clears its cookies first, so this login starts
        // from an empty session rather than one carried over from an earlier attempt.
        ApiServiceManager.Cloud.getCloudReAuthService(context).apply {
            clearCookie()
            val id = login(param).first
            // A null id means the login failed. A non-matching id means a different account signed
            // in, which is rejected instead of replacing the current user.
            if (id == null) {
                throw BSAuthException(BSAuthEvent.BSLocalEvent.CloudAuthFail)
            } else if (id != userInfo.id) {
                throw BSAuthException(BSAuthEvent.BSLocalEvent.CloudReAuthWithOther)
            } else {
                val service = ApiServiceManager.Cloud.getCloudService(context)
                // Only after the id matches is the re-auth service's cookie jar handed to the main
                // cloud service along with that path string.
                service.updateCookie(getCookieJar(), "auth/v1/refresh")
            }
        }
    }

    /**
     * The service is obtained before the login check, but no request is made when not logged in,
     * and the result is null.
     */
    suspend fun getUserInfo(
        context: Context,
        queryAccountRegion: Boolean,
    ) = ApiServiceManager.Cloud.getCloudService(context).let { service ->
        if (!BSAuthManager.isLoginCloud()) null
        else service.getUserInfo(queryAccountRegion)
    }

    suspend fun getStationList(
        context: Context,
        packageCapabilities: List<BSAuthConfiguration.PackageCapability>,
    ): List<BeeStation>? {
        return ApiServiceManager.Cloud.getCloudService(context).let { service ->
            if (!BSAuthManager.isLoginCloud()) null
            else {
                // The full, unfiltered list is saved before filtering. If stationList returns
                // null, nothing is saved and null is returned. An empty capability list returns
                // every station.
                service.stationList()?.also { stationList ->
                    BSAuthPreference.Cloud.saveStationList(context, stationList)
                }?.let { stationList ->
                    if (packageCapabilities.isEmpty()) stationList
                    else {
                        stationList.filter {
                            it.isAvailable(
                                packageCapabilities = packageCapabilities,
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Convenience overload that delegates by the station's id.
     */
    suspend fun getStationInfo(
        context: Context,
        station: BeeStation,
    ) = getStationInfo(context, station.id)

    suspend fun getStationInfo(
        context: Context,
        stationId: String,
    ): BeeStation? {
        return ApiServiceManager.Cloud.getCloudService(context).let { service ->
            if (!BSAuthManager.isLoginCloud()) null
            else service.getStationInfo(stationId)
        }
    }

    suspend fun getStationState(
        context: Context,
        station: BeeStation,
    ): BeeStationState? {
        return ApiServiceManager.Cloud.getCloudService(context).let { service ->
            if (!BSAuthManager.isLoginCloud()) null
            else {
                val stationId = station.id
                // State comes from freshly fetched info, not from the passed station's fields. For
                // example, isBusy true maps to BUSY and false to IDLE, while a null fetch returns
                // null.
                service.getStationInfo(stationId)?.let { stationInfo ->
                    BeeStationState(
                        beeStationId = stationId,
                        state = if (stationInfo.isBusy) {
                            BeeStationState.State.BUSY
                        } else {
                            BeeStationState.State.IDLE
                        },
                    )
                }
            }
        }
    }

    /**
     * Deduplicates concurrent logins per station id, so callers for one station await the same
     * result. The work runs in this object's scope, so cancelling one caller does not cancel the
     * login itself.
     */
    suspend fun loginStation(
        context: Context,
        appType: BSAuthConfiguration.AppType,
        station: BeeStation,
    ): BeeStationSession? {
        // Only unfinished Deferreds are reused. After one completes, successfully or not, the next
        // call starts a fresh login.
        fun findDeferred(): Deferred<BeeStationSession?>? = deferredMap[station.id]
            ?.takeIf { !it.isCompleted }
        val result = lock.read {
            findDeferred()
        } ?: lock.write {
            findDeferred() ?: scope.async {
                internalLoginStation(context, appType, station)
            }.also { deferred ->
                deferredMap[station.id] = deferred
            }
        }
        // Rethrows any BSAuthException from the login. If logoutCloud cancelled the Deferred, this
        // throws a cancellation exception instead.
        return result.await()
    }

    /**
     * Calling this directly skips the deduplication in loginStation.
     */
    suspend fun internalLoginStation(
        context: Context,
        appType: BSAuthConfiguration.AppType,
        station: BeeStation,
    ): BeeStationSession? {
        return ApiServiceManager.Cloud.getCloudService(context).let { service ->
            if (!BSAuthManager.isLoginCloud()) null
            else {
                val stationId = station.id
                service.getAuthId(
                    stationId = stationId,
                ).let { authId ->
                    if (authId.isNullOrEmpty()) throw BSAuthException(BSAuthEvent.BSLocalEvent.CloudAuthStationFail)
                    else {
                        // A busy station gets 60 seconds to produce a token; otherwise the limit
                        // is 30 seconds.
                        val timeout = if (station.isBusy) 60000L else 30000L
                        // Declared outside the timeout block so that the last polled status
                        // survives a timeout and determines which exception is thrown.
                        var result: Pair<BeeStationAuthInfoVo.Status, String?>? = null
                        // Poll the auth status on one-second ticks until it is done or the timeout hits
                        withTimeoutOrNull(timeout) {
                            // Anchor for aligning polls to whole seconds after the first request.
                            var now = System.currentTimeMillis()
                            result = service.getAuthInfo(
                                stationId = stationId,
                                authId = authId,
                            )
                            // A null result also keeps the loop polling.
                            while (result?.first != BeeStationAuthInfoVo.Status.Done) {
                                val curr = System.currentTimeMillis()
                                // If the wall clock moves backwards, the anchor is reset so that
                                // curr - now stays non-negative and the delay stays between 1 and
                                // 1000 ms.
                                if (curr < now) {
                                    now = curr
                                }
                                // For example, with now=10000 and curr=12350, 2350 % 1000 = 350,
                                // so the delay is 650 and the next poll falls at 13000.
                                val delayTime = 1000 - (curr - now) % 1000
                                delay(delayTime)
                                result = service.getAuthInfo(
                                    stationId = stationId,
                                    authId = authId,
                                )
                            }
                        }
                        // Any status other than Done, or an empty token, fails. Preparing maps to
                        // CloudAuthStationPrepare, and everything else, including a null result
                        // after a timeout, maps to CloudAuthStationFail.
                        result.let { auth ->
                            auth?.first.let { status ->
                                auth?.second.let { token ->
                                    if (status != BeeStationAuthInfoVo.Status.Done || token.isNullOrEmpty()) {
                                        throw BSAuthException(
                                            if (status == BeeStationAuthInfoVo.Status.Preparing) {
                                                BSAuthEvent.BSLocalEvent.CloudAuthStationPrepare
                                            } else {
                                                BSAuthEvent.BSLocalEvent.CloudAuthStationFail
                                            }
                                        )
                                    } else {
                                        ApiServiceManager.Station.getStationService(
                                            ctx = context,
                                            beeStation = station,
                                        ).run {
                                            // Clears the station service's cookies so that the new
                                            // authentication does not start with cookies left from
                                            // an earlier session.
                                            removeCookie()
                                            getSSID().let { ssid ->
                                                if (ssid.isNullOrEmpty()) {
                                                    throw BSAuthException(
                                                        BSAuthEvent.BSLocalEvent.StationAuthFail()
                                                    )
                                                } else {
                                                    // A null result from authWithDSM fails the login. On
                                                    // success, the session combines the station, the
                                                    // returned login info and this service's cookieJar.
                                                    authWithDSM(
                                                        appType = appType,
                                                        rs = ssid,
                                                        authInfo = token,
                                                    )?.let { userInfo ->
                                                        BeeStationSession(
                                                            beeStation = station,
                                                            beeStationLoginInfo = userInfo,
                                                            beeStationCookieJar = cookieJar,
                                                        )
                                                    } ?: throw BSAuthException(
                                                        BSAuthEvent.BSLocalEvent.StationAuthFail()
                                                    )
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    suspend fun resumeStation(
        context: Context,
        appType: BSAuthConfiguration.AppType,
        station: BeeStation,
        stationLoginInfo: BeeStationLoginInfo,
    ): BeeStationSession? {
        // Delegates to the station service with no cloud login check.
        return ApiServiceManager.Station.getStationService(context, station).let { service ->
            service.resume(appType, stationLoginInfo)
        }
    }

    suspend fun resumeStationIfNeed(
        context: Context,
        appType: BSAuthConfiguration.AppType,
        station: BeeStation,
        stationLoginInfo: BeeStationLoginInfo,
    ): BeeStationSession? {
        // Same as resumeStation, but calls resumeIfNeed on the station service.
        return ApiServiceManager.Station.getStationService(context, station).let { service ->
            service.resumeIfNeed(appType, stationLoginInfo)
        }
    }

    suspend fun logoutStation(
        context: Context,
        station: BeeStation,
    ) {
        // Only clears the station service's cookies; no logout request is sent from this method.
        ApiServiceManager.Station.getStationService(context, station).let { service ->
            service.removeCookie()
        }
    }

    suspend fun resumeCloud(
        context: Context,
    ) {
        ApiServiceManager.Cloud.getCloudService(context).let { service ->
            if (!BSAuthManager.isLoginCloud()) {
                return@let
            }
            // The result is discarded. The call is skipped entirely when not logged in to the
            // cloud.
            service.getUserInfo(false)
        }
    }

    suspend fun logoutCloud(
        context: Context,
    ) {
        lock.write {
            // Cancels every pending station login first, so callers awaiting in loginStation are
            // released with a cancellation before the cloud session ends.
            deferredMap.forEach { (_, value) ->
                value.cancel()
            }
            deferredMap.clear()
        }
        ApiServiceManager.Cloud.getCloudService(context).let { service ->
            if (!BSAuthManager.isLoginCloud()) {
                return@let
            }
            // A logout failure is printed and swallowed, and clearCookie runs either way. When not
            // logged in, the early return skips both the logout and the cookie clearing.
            try {
                service.logout()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                service.clearCookie()
            }
        }
    }
}

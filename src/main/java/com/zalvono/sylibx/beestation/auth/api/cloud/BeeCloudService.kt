/*
 * Wraps a Retrofit client built on the given OkHttpClient and turns each cloud endpoint into a
 * typed suspend call. Every public call goes through request, which parses the raw response with
 * toBeeResponse and maps its HTTP status to a cloud event with bsCloudEvent. It then returns the
 * body, waits and retries on busy statuses, refreshes the session on an unauthenticated status, or
 * throws BSAuthException. Refresh is serialized by a mutex and timestamp held in the companion
 * object, so every instance shares them. The cookie helpers read, copy and clear the client's
 * cookie jar at the base URL.
 */
package com.zalvono.sylibx.beestation.auth.api.cloud

import com.franmontiel.persistentcookiejar.ClearableCookieJar
import com.zalvono.sylibx.beestation.auth.BSAuthConfiguration
import com.zalvono.sylibx.beestation.auth.api.cloud.data.base.BeeResponse
import com.zalvono.sylibx.beestation.auth.api.cloud.data.request.LoginRequest
import com.zalvono.sylibx.beestation.auth.api.cloud.data.vo.BeeCloudAuthUrlVo
import com.zalvono.sylibx.beestation.auth.api.cloud.data.vo.BeeCloudAuthVo
import com.zalvono.sylibx.beestation.auth.api.cloud.data.vo.BeeStationAuthIdVo
import com.zalvono.sylibx.beestation.auth.api.cloud.data.vo.BeeStationAuthInfoVo
import com.zalvono.sylibx.beestation.auth.api.cloud.data.vo.BeeStationListVo
import com.zalvono.sylibx.beestation.auth.api.cloud.data.vo.BeeStationVo
import com.zalvono.sylibx.beestation.auth.api.cloud.data.vo.BeeUserInfoVo
import com.zalvono.sylibx.beestation.auth.api.cloud.data.vo.toBeeStation
import com.zalvono.sylibx.beestation.auth.data.BeeUserInfo
import com.zalvono.sylibx.beestation.auth.util.BSAuthEvent
import com.zalvono.sylibx.beestation.auth.util.BSAuthException
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.CookieJar
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit

class BeeCloudService(
    baseUrl: String,
    private val httpClient: OkHttpClient
) {
    /**
     * The base URL set here is also the URL the cookie helpers below load and save cookies for.
     */
    private val retrofit: Retrofit = Retrofit.Builder()
        .client(httpClient)
        .baseUrl(baseUrl)
        .build()

    internal val beeApi: BeeCloudApi by lazy {
        retrofit.create(BeeCloudApi::class.java)
    }

    /**
     * Used only by refresh, so the refresh call runs on the IO dispatcher; the SupervisorJob keeps
     * one failed call from cancelling the scope.
     */
    private val scope: CoroutineScope by lazy {
        CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }

    suspend fun getAuthUrl(appType: BSAuthConfiguration.AppType) =
        request<BeeCloudAuthUrlVo>(
            canRetry = true,
        ) { beeApi.getAuthUrl(
            app = appType.id,
            region = appType.region
        ) }?.redirectTo

    /**
     * Either element of the pair is null when the body or that field is absent.
     */
    suspend fun login(param: LoginRequest) =
        request<BeeCloudAuthVo>(
            canRetry = true,
        ) { beeApi.doAuthLogin(
            code = param.code,
            state = param.state
        ) }.let {
            Pair(it?.id, it?.accountRegion)
        }

    /**
     * Success yields null, and a cloud error is returned as its event instead of thrown; no retry
     * or refresh is attempted.
     */
    suspend fun logout(): BSAuthEvent? =
        try {
            request<Any>(
                canRetry = false,
            ) { beeApi.doAuthLogout() }
            null
        } catch (e: BSAuthException) {
            e.bsAuthEvent
        }

    suspend fun stationList() =
        request<BeeStationListVo>(
            canRefresh = true,
            canRetry = true,
        ) { beeApi.getDeviceStations() }?.let {
            it.stations?.map { station -> station.toBeeStation() }
        }

    suspend fun getAuthId(stationId: String) =
        request<BeeStationAuthIdVo>(
            canRefresh = true,
            canRetry = true,
        ) { beeApi.getDeviceStationAuthId(
            stationId = stationId
        ) }?.authId

    suspend fun getAuthInfo(stationId: String, authId: String) =
        request<BeeStationAuthInfoVo>(
            canRefresh = true,
            canRetry = true,
        ) { beeApi.getDeviceStationAuthInfo(
            stationId = stationId,
            authId = authId
        ) }?.let {
            Pair(
                it.status,
                it.authInfo
            )
        }

    suspend fun getUserInfo(queryAccountRegion: Boolean) =
        request<BeeUserInfoVo>(
            canRefresh = true,
            canRetry = true,
        ) { beeApi.getUserInfo(
            queryAccountRegion
        ) }?.let {
            BeeUserInfo(
                id = it.id,
                name = it.name,
                email = it.email,
                avatar = it.avatar,
                accountRegion = it.accountRegion
            )
        }

    suspend fun getStationInfo(stationId: String) =
        request<BeeStationVo>(
            canRefresh = true,
            canRetry = true,
        ) { beeApi.getDeviceStation(stationId) }?.toBeeStation()

    private suspend inline fun <reified T : Any> request(
        canRefresh: Boolean = false,
        canRetry: Boolean = false,
        block: () -> Response<ResponseBody>
    ): T? {
        // Each busy retry extends the attempt budget by one.
        var maxCount = if (canRetry) 1 else 0
        // Counts the error rounds that were handled; with canRetry false maxCount is 0, so the
        // first handled round returns null without replaying the call.
        var count = 0
        var retryDelay = BUSY_DELAY_INIT
        while (true) {
            // Taken before the call so refresh can tell whether another refresh finished after
            // this request was sent.
            val requestTime = System.currentTimeMillis()
            val response = block()
            val errorResponse = response.toBeeResponse<T>()
            // Any status that matches no event, including success, returns the parsed body, which
            // may be null.
            val event = errorResponse.bsCloudEvent() ?: return errorResponse.data
            val error: BSAuthEvent? = when {
                // refresh returns null when it succeeded or another caller already refreshed; the
                // loop then replays the call if the budget allows.
                canRefresh && event is BSAuthEvent.BSCloudEvent.Unauthenticated ->
                    refresh(requestTime)
                canRetry && (
                    event is BSAuthEvent.BSCloudEvent.TooManyRequests ||
                    event is BSAuthEvent.BSCloudEvent.ServiceUnavailable
                ) && retryDelay < BUSY_THRESHOLD -> {
                    // The wait is random in [retryDelay, retryDelay + 1000) ms; retryDelay goes
                    // 1000, 2000, 4000, 8000, 16000, and at 32000 the threshold check fails and
                    // the event is thrown, so at most five waits.
                    delay(Random.nextLong(retryDelay, retryDelay + BUSY_DELAY_DISTRIBUTION))
                    retryDelay *= BUSY_DELAY_SCALE
                    maxCount += 1
                    null
                }
                else -> event
            }

            if (error != null) {
                throw BSAuthException(error)
            }
            count += 1
            // With canRetry true and one refresh, count becomes 1 and maxCount is 1, so the call
            // is replayed once; a second refresh makes count 2 and null is returned.
            if (count > maxCount) {
                return null
            }
        }
    }

    /**
     * Returns null when the refresh succeeded or was skipped, otherwise the event from the last
     * refresh attempt.
     */
    private suspend fun refresh(requestTime: Long): BSAuthEvent? {
        // Lock-free fast path: a refresh that completed after this request started already covers
        // it.
        if (requestTime < refreshTime) {
            return null
        }

        var error: BSAuthEvent? = null
        refreshMutex.withLock {
            // Checked again under the lock because another coroutine may have refreshed while this
            // one waited.
            if (requestTime < refreshTime) {
                return null
            }
            var count = 0
            var maxCount = 1
            var retryDelay = BUSY_DELAY_INIT
            while (count < maxCount) {
                val resp = scope.async {
                    beeApi.doAuthRefresh()
                }.await()
                error = resp.toBeeResponse<Any>().bsCloudEvent()

                // Busy statuses extend the loop with the same doubling backoff as request.
                if ((error is BSAuthEvent.BSCloudEvent.TooManyRequests ||
                    error is BSAuthEvent.BSCloudEvent.ServiceUnavailable) &&
                    retryDelay < BUSY_THRESHOLD
                ) {
                    delay(Random.nextLong(retryDelay, retryDelay + BUSY_DELAY_DISTRIBUTION))
                    retryDelay *= BUSY_DELAY_SCALE
                    maxCount += 1
                }
                count += 1
            }
            // Stamped even when the refresh failed, so requests sent earlier skip refreshing and
            // just replay.
            refreshTime = System.currentTimeMillis()
        }
        return error
    }

    fun getCookie(name: String) =
        retrofit.baseUrl().let {
            // Returns the first cookie with that exact name from the jar's cookies for the base
            // URL, or null.
            httpClient.cookieJar.loadForRequest(it).firstOrNull { it.name == name }
        }

    fun getCookieJar() =
        httpClient.cookieJar

    fun updateCookie(cookieJar: CookieJar, path: String) {
        // The path is appended to the base URL string as is, so it must not begin with an extra
        // slash when the base ends in one.
        val url = retrofit.baseUrl().toString().plus(path).toHttpUrl()
        val cookies = cookieJar.loadForRequest(url)
        httpClient.cookieJar.saveFromResponse(url, cookies)
    }

    fun clearCookie(): Boolean {
        val cookieJar = httpClient.cookieJar
        if (cookieJar is ClearableCookieJar) {
            cookieJar.clear()
        }
        // Returns true whether or not the jar could be cleared.
        return true
    }

    /**
     * The body is parsed into T with the shared Gson instance; the error body is parsed only for
     * unsuccessful responses.
     */
    private inline fun <reified T : Any> Response<ResponseBody>.toBeeResponse() =
        BeeResponse<T>(
            code = this.code(),
            data = this.body()?.charStream()?.let {
                BeeResponse.gson.fromJson(it, T::class.java)
            },
            error = try {
                if (this.isSuccessful) null else BeeResponse.gson.fromJson(this.errorBody()?.charStream(), BeeResponse.Error::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                // A parse failure of the error body is logged and replaced with a generic error,
                // so a bad error body never escapes as an exception.
                BeeResponse.Error(message = "unknown")
            }
        )

    /**
     * Picks the first event whose code equals the response status, or null when none matches.
     */
    private fun BeeResponse<*>.bsCloudEvent() =
        listOf(
            BSAuthEvent.BSCloudEvent.BadRequest,
            BSAuthEvent.BSCloudEvent.InternalServerError,
            BSAuthEvent.BSCloudEvent.Unauthenticated,
            BSAuthEvent.BSCloudEvent.Forbidden,
            BSAuthEvent.BSCloudEvent.NotFound,
            BSAuthEvent.BSCloudEvent.UpgradeRequired,
            BSAuthEvent.BSCloudEvent.TooManyRequests,
            BSAuthEvent.BSCloudEvent.ServiceUnavailable,
        ).firstOrNull { it.code == code }

    companion object {
        /**
         * Busy backoff in milliseconds: start delay, doubling factor, random jitter width and the
         * ceiling at which retrying stops.
         */
        private const val BUSY_DELAY_INIT = 1_000L
        private const val BUSY_DELAY_SCALE = 2
        private const val BUSY_DELAY_DISTRIBUTION = 1_000L
        private const val BUSY_THRESHOLD = 32_000L

        /**
         * Held in the companion object, so every BeeCloudService instance shares one refresh lock
         * and one last-refresh time.
         */
        private val refreshMutex = Mutex()
        private var refreshTime = 0L
    }
}

/*
 * Declares the Retrofit endpoints of the cloud auth, user and device services, each returning the
 * raw response body. The companion tests request URLs against the configured auth base URL so the
 * log interceptor can tell login, refresh and logout calls apart. Each test rebuilds the full URL
 * from BSAuthManager.configuration.authUrl on every call, so a changed configuration applies at
 * once.
 */
package com.zalvono.sylibx.beestation.auth.api.cloud

import com.zalvono.sylibx.beestation.auth.BSAuthManager
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface BeeCloudApi {

    companion object {
        const val LOGIN_PATH = "auth/v1/login"
        const val REFRESH_PATH = "auth/v1/refresh"
        const val LOGOUT_PATH = "auth/v1/logout"

        /**
         * This is a plain prefix test, so it is true for any URL under the auth base, including
         * paths no endpoint here declares.
         */
        fun isBeeCloudUrl(url: String): Boolean {
            return url.startsWith(BSAuthManager.configuration.authUrl)
        }

        fun isLoginUrl(url: String): Boolean {
            return isMatch(url, "${BSAuthManager.configuration.authUrl}$LOGIN_PATH")
        }

        fun isRefreshUrl(url: String): Boolean {
            return isMatch(url, "${BSAuthManager.configuration.authUrl}$REFRESH_PATH")
        }

        fun isLogoutUrl(url: String): Boolean {
            return isMatch(url, "${BSAuthManager.configuration.authUrl}$LOGOUT_PATH")
        }

        /**
         * A cheap prefix check runs first, then the parsed path segments are compared, so a query
         * string does not block a match but a longer path does. For example, base + auth/v1/login
         * matches auth/v1/login?x=1 but not auth/v1/login/extra. A URL that cannot be parsed gives
         * false.
         */
        private fun isMatch(urlString: String, expectUrlString: String): Boolean {
            if (!urlString.startsWith(expectUrlString)) {
                return false
            }
            val url = urlString.toHttpUrlOrNull() ?: return false
            val expectUrl = expectUrlString.toHttpUrlOrNull() ?: return false

            return url.pathSegments.joinToString("/") == expectUrl.pathSegments.joinToString("/")
        }
    }

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null region sends only app.
     */
    @GET("auth/v1/oauth2/login-endpoint")
    suspend fun getAuthUrl(
        @Query("app") app: String,
        @Query("region") region: String?,
    ): Response<ResponseBody>

    /**
     * This shares LOGIN_PATH with isLoginUrl, which is how the interceptor recognizes it; code and
     * state match the fields of the LoginRequest built in BeeCloudHelper.
     */
    @GET(LOGIN_PATH)
    suspend fun doAuthLogin(
        @Query("code") code: String,
        @Query("state") state: String,
    ): Response<ResponseBody>

    /**
     * This takes no parameters; the interceptor reads the atk and rtk cookies on the outgoing
     * request and the Set-Cookie headers on its response.
     */
    @GET(REFRESH_PATH)
    suspend fun doAuthRefresh(): Response<ResponseBody>

    /**
     * When this path matches, the interceptor clears BSAuthTrackHelper before the request is sent.
     */
    @GET(LOGOUT_PATH)
    suspend fun doAuthLogout(): Response<ResponseBody>


    // -- GET USER INFO

    @GET("user/v1/info")
    suspend fun getUserInfo(
        @Query("account_region") accountRegion: Boolean,
    ): Response<ResponseBody>


    // -- GET STATION

    @GET("device/v1/station/{id}")
    suspend fun getDeviceStation(
        @Path("id") stationId: String,
    ): Response<ResponseBody>

    /**
     * No companion test matches these device paths, so the interceptor passes them through without
     * logging.
     */
    @GET("device/v1/stations")
    suspend fun getDeviceStations(): Response<ResponseBody>

    @GET("device/v1/station/{stationId}/auth")
    suspend fun getDeviceStationAuthId(
        @Path("stationId") stationId: String,
    ): Response<ResponseBody>

    @GET("device/v1/station/{stationId}/auth/info/{authId}")
    suspend fun getDeviceStationAuthInfo(
        @Path("stationId") stationId: String,
        @Path("authId") authId: String,
    ): Response<ResponseBody>
}

/*
 * Ties info requests to the Surveillance Station info API and chooses which version of that API to
 * ask for.
 */
package com.zalvono.dscam.net.svswebapi

import com.zalvono.dscam.net.ApiRequest
import com.zalvono.dscam.net.WebAPI
import java.lang.reflect.Type
import kotlin.ranges.coerceAtMost

/**
 * Provides developers with information about the current DiskStation
 */
class ApiSrvInfo<Result> internal constructor(resultType: Type)
    : ApiRequest<Result>(resultType) {

    override fun getApiName() = SZ_API

    companion object {

        /**
         * Takes the highest version the server reports for SZ_API and caps it at
         * API_VERSION_TIMEZONE_TZDB, so a server maximum of 10 gives 8 and a maximum of 5 gives 5.
         */
        fun getSupportedVersion(): Int {
            return WebAPI.getInstance().getKnownAPI(SZ_API).maxVersion.coerceAtMost(API_VERSION_TIMEZONE_TZDB)
        }

        const val SZV_DS_CAM_ANDROID = 4

        internal const val SZ_API = "SYNO.SurveillanceStation.Info"

        internal const val SZ_METHOD_GET_INFO = "GetInfo"
        internal const val SZ_METHOD_SET_LOGIN_INFO = "SetLoginInfo"
        internal const val SZK_TARGET_ID = "target_id"

        /**
         * These are version thresholds for features; API_VERSION_USER_PRIV (3) falls between TWO
         * and PRIV_SNAPSHOT even though it is declared last.
         */
        internal const val API_VERSION_ONE = 1
        internal const val API_VERSION_TWO = 2
        internal const val API_VERSION_PRIV_SNAPSHOT = 4
        internal const val API_VERSION_PRIV_BITWISE = 5
        internal const val API_VERSION_SESSION_CONSTANTS = 6
        internal const val API_VERSION_PRIV_STRING = 7
        internal const val API_VERSION_TIMEZONE_TZDB = 8
        internal const val API_VERSION_USER_PRIV = 3
    }
}

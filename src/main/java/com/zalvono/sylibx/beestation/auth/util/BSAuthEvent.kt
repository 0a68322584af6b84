/*
 * Defines authentication events as a sealed hierarchy in which each event carries a short English
 * message, which toString also returns, and a numeric code. Cloud events reuse HTTP status codes.
 * Local failures use codes counting up from 99900, and local events that are not errors use -1.
 * UNKNOWN is offset from 100000. The companion turns an event into an optional localized title and
 * message through Android string resources, and returns null when the event has nothing to show.
 */
package com.zalvono.sylibx.beestation.auth.util

import android.content.Context
import com.zalvono.sylibx.beestation.auth.BSAuthConfiguration
import com.zalvono.sylibx.beestation.auth.R
import com.zalvono.sylibx.beestation.auth.data.BeeStation

sealed class BSAuthEvent(val message: String, val code: Int) {

    /**
     * Returning the message lets an event be logged or put into a string template directly as its
     * short description.
     */
    override fun toString(): String {
        return message
    }

    companion object {

        /**
         * Local failure codes start one above this base, giving 99901 for a cloud auth failure
         * through 99906 for a quick connect failure, which keeps them clear of the HTTP codes used
         * by BSCloudEvent.
         */
        private const val LOCAL_ERROR_CODE_BASE = 99900
        private const val LOCAL_ERROR_CODE_CLOUD_AUTH_FAIL = LOCAL_ERROR_CODE_BASE + 1
        private const val LOCAL_ERROR_CODE_CLOUD_REAUTH_FAIL = LOCAL_ERROR_CODE_BASE + 2
        private const val LOCAL_ERROR_CODE_CLOUD_AUTH_STATION_FAIL = LOCAL_ERROR_CODE_BASE + 3
        private const val LOCAL_ERROR_CODE_CLOUD_AUTH_STATION_PREPARE = LOCAL_ERROR_CODE_BASE + 4

        //Station pre auth
        private const val LOCAL_ERROR_CODE_STATION_AUTH_FAIL = LOCAL_ERROR_CODE_BASE + 5
        private const val LOCAL_ERROR_CODE_QUICK_CONNECT_FAIL = LOCAL_ERROR_CODE_BASE + 6

        /**
         * UNKNOWN adds its own code to this value, so UNKNOWN("x", 5) reports 100005 and the
         * default code 0 reports 100000.
         */
        private const val LOCAL_ERROR_CODE_UNKNOWN = 100000

        /**
         * Marks events that report progress or a request rather than a failure; getDisplayMessage
         * returns null for all of these except a LOGOUT with a GLOBAL or CHINA region.
         */
        private const val CODE_NOT_AN_ERROR = -1

        /**
         * Public so callers can compare it with StationQuickConnectFail.quickConnectErrorCode;
         * only this value selects the real-name texts in getDisplayMessage.
         */
        const val ERROR_QUICK_CONNECT_REAL_NAME_REQUIRE = 30

        /**
         * Only Unauthenticated and CloudReAuthWithOther have a title, and every other event yields
         * null, so callers must handle a missing title.
         */
        fun getDisplayTitle(context: Context, bsAuthEvent: BSAuthEvent): String? =
            when (bsAuthEvent) {
                BSCloudEvent.Unauthenticated -> {
                    context.getString(R.string.lib_bsauth_error_connection_expired)
                }

                BSLocalEvent.CloudReAuthWithOther -> {
                    context.getString(R.string.lib_bsauth_str_wrong_account)
                }

                else -> null
            }

        /**
         * Singleton objects are matched by equality and event classes by type; any event not
         * listed, including every success and request event, yields null.
         */
        fun getDisplayMessage(context: Context, bsAuthEvent: BSAuthEvent): String? =
            when (bsAuthEvent) {
                BSCloudEvent.UpgradeRequired -> {
                    context.getString(R.string.lib_bsauth_error_upgrade_required)
                }

                BSCloudEvent.NotFound -> {
                    context.getString(R.string.lib_bsauth_error_device_not_link)
                }

                BSCloudEvent.Unauthenticated -> {
                    context.getString(R.string.lib_bsauth_error_unauthenticated)
                }

                BSLocalEvent.CloudReAuthWithOther -> {
                    context.getString(R.string.lib_bsauth_desc_wrong_account)
                }

                BSLocalEvent.CloudAuthStationPrepare -> {
                    context.getString(R.string.lib_bsauth_prepare_short_time)
                }

                is BSLocalEvent.CloudLoginError -> {
                    // The login error's own code is inserted as text, so a CloudLoginError with
                    // code 12 fills its resource with "12".
                    context.getString(R.string.lib_bsauth_error_login, bsAuthEvent.code.toString())
                }

                is BSLocalEvent.LOGOUT -> {
                    // A LOGOUT with no target region, or with a region other than GLOBAL or CHINA,
                    // has no message.
                    when (bsAuthEvent.toRegion) {
                        BSAuthConfiguration.RegionType.GLOBAL -> context.getString(R.string.lib_bsauth_claim_global_version_desc)
                        BSAuthConfiguration.RegionType.CHINA -> context.getString(R.string.lib_bsauth_claim_chinese_version_desc)
                        else -> null
                    }
                }

                is BSLocalEvent.StationQuickConnectFail -> {
                    // For code 30 the text depends on whether the station's user is an admin, and
                    // both resources get an empty string as their argument; any other
                    // quick-connect code falls back to the general error showing this event's
                    // fixed code 99906 rather than quickConnectErrorCode.
                    if (bsAuthEvent.quickConnectErrorCode == ERROR_QUICK_CONNECT_REAL_NAME_REQUIRE) {
                        if (bsAuthEvent.beeStation.isAdmin()) {
                            //Admin Real Name Setting
                            context.getString(R.string.lib_bsauth_china_auth_required_desc, "")
                        } else {
                            //Inviter Real Name Setting
                            context.getString(
                                R.string.lib_bsauth_china_auth_required_for_inviter_desc,
                                ""
                            )
                        }
                    } else context.getString(
                        R.string.lib_bsauth_error_general,
                        bsAuthEvent.code
                    )
                }

                // These failures share one general message filled with the event code, so
                // ServiceUnavailable shows 503 and a default StationAuthFail shows 99905.
                BSLocalEvent.CloudAuthFail,
                BSLocalEvent.CloudAuthStationFail,
                BSCloudEvent.BadRequest,
                BSCloudEvent.Forbidden,
                BSCloudEvent.InternalServerError,
                BSCloudEvent.ServiceUnavailable,
                BSCloudEvent.TooManyRequests,
                is BSLocalEvent.StationAuthFail,
                is UNKNOWN -> {
                    context.getString(R.string.lib_bsauth_error_general, bsAuthEvent.code)
                }

                else -> null
            }
    }

    sealed class BSCloudEvent(message: String, code: Int) : BSAuthEvent(message, code) {
        //400
        object BadRequest : BSCloudEvent("Bad Request", 400)

        //500
        object InternalServerError :
            BSCloudEvent("Internal Server Error", 500)

        //503
        object ServiceUnavailable :
            BSCloudEvent("service unavailable", 503)

        //426
        object UpgradeRequired : BSCloudEvent("upgrade required", 426)

        //403
        object Forbidden : BSCloudEvent("forbidden", 403)

        //404
        object NotFound : BSCloudEvent("Not Found", 404)

        //401
        object Unauthenticated : BSCloudEvent("unauthenticated", 401)

        //429
        object TooManyRequests :
            BSCloudEvent("Too Many Requests", 429)
    }

    sealed class BSLocalEvent(message: String, code: Int) :
        BSAuthEvent(message, code) {

        //Cloud Auth
        class CloudLoginError(message: String, code: Int) : BSLocalEvent(message, code)
        object CloudLoginSuccess : BSLocalEvent("cloud login success", CODE_NOT_AN_ERROR)
        object CloudAuthFail :
            BSLocalEvent("cloud auth fail", LOCAL_ERROR_CODE_CLOUD_AUTH_FAIL)

        //Cloud Re-Auth
        object CloudReAuth : BSLocalEvent("cloud reauth", CODE_NOT_AN_ERROR)
        object CloudReAuthSuccess : BSLocalEvent("cloud reauth success", CODE_NOT_AN_ERROR)
        object CloudReAuthWithOther :
            BSLocalEvent("cloud reauth fail", LOCAL_ERROR_CODE_CLOUD_REAUTH_FAIL)

        object CloudAuthStationFail : BSLocalEvent(
            "cloud auth station fail",
            LOCAL_ERROR_CODE_CLOUD_AUTH_STATION_FAIL
        )
        object CloudAuthStationPrepare :
            BSLocalEvent(
                "cloud auth station prepare",
                LOCAL_ERROR_CODE_CLOUD_AUTH_STATION_PREPARE
            )

        /**
         * Keeps the station and the code returned by quick connect in separate fields, because the
         * event's own code stays fixed at 99906.
         */
        class StationQuickConnectFail(val beeStation: BeeStation, val quickConnectErrorCode: Int) :
            BSLocalEvent("station quick connect fail", LOCAL_ERROR_CODE_QUICK_CONNECT_FAIL)

        /**
         * The defaults give code 99905, but callers may pass another message or code, and
         * getDisplayMessage then shows that code in the general error text.
         */
        class StationAuthFail(
            message: String = "station auth fail",
            code: Int = LOCAL_ERROR_CODE_STATION_AUTH_FAIL
        ) : BSLocalEvent(message, code)

        object RefreshStationList : BSLocalEvent("refresh station list", CODE_NOT_AN_ERROR)

        //Logout
        class LOGOUT(val toRegion: BSAuthConfiguration.RegionType? = null) : BSLocalEvent(
            "logout",
            CODE_NOT_AN_ERROR
        )

        /**
         * Carries the station being switched away from, which is null if there is none, and the
         * station to authenticate next.
         */
        class LOGIN(val current: BeeStation?, val next: BeeStation) :
            BSLocalEvent("station auth", CODE_NOT_AN_ERROR)

        /**
         * Same request as LOGIN, but the target is given by identifiers instead of a BeeStation
         * instance.
         */
        class LOGINById(
            val current: BeeStation?,
            val stationId: String,
            val stationName: String,
            val userId: String?,
            val region: String?,
        ) : BSLocalEvent("station auth", CODE_NOT_AN_ERROR)

        /**
         * Records the step being cancelled, which may be null.
         */
        class CANCEL(val step: BSAuthStep?) : BSLocalEvent(
            "cancel",
            CODE_NOT_AN_ERROR
        )
    }

    /**
     * Unlike the other events, the stored code is offset rather than taken as given, so code
     * returns 100000 plus the argument.
     */
    class UNKNOWN(message: String, code: Int = 0) :
        BSAuthEvent(message, LOCAL_ERROR_CODE_UNKNOWN + code)
}

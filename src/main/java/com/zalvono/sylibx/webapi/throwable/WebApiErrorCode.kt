package com.zalvono.sylibx.webapi.throwable

/**
 * Web API error codes of the server's common and sign-in APIs.
 */
enum class WebApiErrorCode(val code: Int) {
    WEBAPI_ERR_UNKNOWN(100),
    WEBAPI_ERR_NO_SUCH_API(102),
    WEBAPI_ERR_NO_PERMISSION(105),
    WEBAPI_ERR_SESSION_TIMEOUT(106),
    WEBAPI_ERR_SID_NOT_FOUND(119),
    WEBAPI_AUTH_ERR_INVALID(400),
    WEBAPI_AUTH_ERR_DISABLED(401),
    WEBAPI_AUTH_ERR_PRIVILEGE(402),
    WEBAPI_AUTH_ERR_OTP_REQUIRE(403),
    WEBAPI_AUTH_ERR_OTP_INVALID(404),
    WEBAPI_AUTH_ERR_PORTAL_PORT_INVALID(405),
    WEBAPI_AUTH_ERR_OTP_ENFORCED(406),
    WEBAPI_AUTH_ERR_MAX_TRIES(407);

    /** The sign-in errors that the 2-step verification code settles. */
    val isOtpError: Boolean
        get() = this == WEBAPI_AUTH_ERR_OTP_REQUIRE || this == WEBAPI_AUTH_ERR_OTP_INVALID || this == WEBAPI_AUTH_ERR_OTP_ENFORCED

    companion object {
        /** Codes not listed here give WEBAPI_ERR_UNKNOWN. */
        fun fromCode(code: Int): WebApiErrorCode = entries.firstOrNull { it.code == code } ?: WEBAPI_ERR_UNKNOWN
    }
}

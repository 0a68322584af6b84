/*
 * Builds the login request for SYNO.API.Auth (version 6, sent by POST) and parses its response as
 * LoginInfo. Account and password are always added as fields; session, OTP code, device token
 * flag, device id and device name are added only when present. The authEncrypted method sends this
 * same request through sendEncrypted, which encrypts only the account and password fields. OtpInfo
 * holds the optional second-factor and device data that auth reads while it fills the fields.
 */
package com.zalvono.sylibx.synowebapi.api

import com.zalvono.sylibx.synowebapi.Connection
import com.zalvono.sylibx.synowebapi.api.ApiEncryption.EncryptApiResult
import com.zalvono.sylibx.synowebapi.api.ApiEncryption.EncryptFilter
import com.zalvono.sylibx.synowebapi.data.WebApi
import com.zalvono.sylibx.synowebapi.data.vo.LoginInfo
import com.zalvono.sylibx.synowebapi.ktx.fields
import com.zalvono.sylibx.synowebapi.ktx.sendEncrypted

object ApiAuth {
    const val API_NAME = "SYNO.API.Auth"
    private const val VERSION_6 = 6

    private const val METHOD_LOGIN = "login"

    private const val KEY_ACCOUNT = "account"
    private const val KEY_PASSWD = "passwd"
    private const val KEY_SESSION = "session"
    private const val KEY_OTP_CODE = "otp_code"
    private const val KEY_ENABLE_DEVICE_TOKEN = "enable_device_token"
    private const val KEY_DEVICE_ID = "device_id"
    private const val KEY_DEVICE_NAME = "device_name"

    /**
     * Error codes in the 400 to 410 range, kept apart from the request field keys.
     */
    object ErrorCode {
        const val INVALID_ACCOUNT_PASSWORD = 400
        const val PERMISSION_DENIED = 402
        const val OTP_REQUIRED = 403
        const val OTP_INCORRECT = 404
        const val ACCOUNT_DISABLED = 401
        const val INCORRECT_APP_PORTAL = 405
        const val OTP_ENFORCED = 406
        const val MAX_TRIES = 407
        const val PASSWORD_EXPIRED_CAN_NOT_CHANGE = 408
        const val PASSWORD_EXPIRED = 409
        const val PASSWORD_MUST_CHANGE = 410
    }

    class OtpInfo(
            val otpCode: String?,
            val deviceId: String?,
            val deviceName: String?,
            private val trustDevice: Boolean?
    ) {
        /**
         * A null or false trustDevice both yield "no"; only an explicit true yields "yes".
         */
        fun getEnableDeviceToken(): String {
            return if (trustDevice == true) "yes" else "no"
        }
    }

    fun auth(account: String, password: String, session: String?, otpInfo: OtpInfo?): WebApi<LoginInfo> {
        return WebApi<LoginInfo>(API_NAME, METHOD_LOGIN, VERSION_6, WebApi.HTTP_POST, LoginInfo::class.java)
                .fields {
                    to(KEY_ACCOUNT, account)
                    to(KEY_PASSWD, password)
                    // A null session and an empty session both leave the field out.
                    if (!session.isNullOrEmpty()) {
                        to(KEY_SESSION, session)
                    }
                    // With no OtpInfo the builder returns early, so no OTP or device keys are
                    // sent.
                    otpInfo ?: return@fields
                    // enable_device_token is sent only alongside a non-empty OTP code, e.g.
                    // otpCode "123456" with trustDevice null sends otp_code=123456 and
                    // enable_device_token=no.
                    if (!otpInfo.otpCode.isNullOrEmpty()) {
                        to(KEY_OTP_CODE, otpInfo.otpCode)
                        to(KEY_ENABLE_DEVICE_TOKEN, otpInfo.getEnableDeviceToken())
                    }
                    // Device id and device name are added whether or not an OTP code is present.
                    if (!otpInfo.deviceId.isNullOrEmpty()) {
                        to(KEY_DEVICE_ID, otpInfo.deviceId)
                    }
                    if (!otpInfo.deviceName.isNullOrEmpty()) {
                        to(KEY_DEVICE_NAME, otpInfo.deviceName)
                    }
                }
    }

    /**
     * The whitelist holds only account and passwd, so session, OTP and device fields travel
     * unencrypted next to the encrypted value.
     */
    suspend fun authEncrypted(connection: Connection, account: String, password: String, session: String?, otpInfo: OtpInfo?): EncryptApiResult<LoginInfo> {
        return auth(account, password, session, otpInfo)
                .sendEncrypted(connection, EncryptFilter(hashSetOf(KEY_ACCOUNT, KEY_PASSWD)))
    }
}

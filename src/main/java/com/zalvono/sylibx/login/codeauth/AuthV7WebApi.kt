/*
 * Builds the two version-7 SYNO.API.Auth calls that carry the noise handshakes. WebApiLoginManager
 * writes its handshake message into loginCall or resumeCall, awaits and validates the call, then
 * reads the server's reply from ikMessage or kkMessage back into the same helper.
 */
package com.zalvono.sylibx.login.codeauth

import com.google.gson.annotations.SerializedName
import com.zalvono.sylibx.webapi.ConnectionManager
import com.zalvono.sylibx.webapi.WebApiCall

/**
 * SYNO.API.Auth v7: sign-in with a noise IK handshake, and session resume with a KK handshake.
 */
object AuthV7WebApi {
    private const val API = "SYNO.API.Auth"
    private const val VERSION = 7

    /**
     * did comes back because loginCall always sends enable_device_token as yes.
     */
    class LoginVo {
        @SerializedName("sid") var sid: String? = null
        @SerializedName("did") var did: String? = null
        /**
         * The server's answer to the IK handshake, read back into the noise helper that wrote the
         * request.
         */
        @SerializedName("ik_message") var ikMessage: String? = null
    }

    class ResumeVo {
        @SerializedName("sid") var sid: String? = null
        @SerializedName("kk_message") var kkMessage: String? = null
    }

    /** password or code (of the browser sign-in) proves the account. */
    fun loginCall(
        conn: ConnectionManager, account: String, password: String?, code: String?,
        ikMessage: String, session: String,
    ): WebApiCall<LoginVo> = conn.newCall(
        API, "login", VERSION,
        mapOf("account" to account, "passwd" to password, "code" to code, "ik_message" to ikMessage,
            "session" to session, "enable_device_token" to "yes"),
        LoginVo::class.java,
    )

    /**
     * did is the device id kept from an earlier loginCall, sent as device_id next to the KK
     * message.
     */
    fun resumeCall(conn: ConnectionManager, kkMessage: String, account: String, session: String, did: String?): WebApiCall<ResumeVo> =
        conn.newCall(
            API, "resume", VERSION,
            mapOf("session" to session, "kk_message" to kkMessage, "account" to account, "device_id" to did),
            ResumeVo::class.java,
        )
}

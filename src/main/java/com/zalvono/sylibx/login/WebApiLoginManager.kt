package com.zalvono.sylibx.login

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.zalvono.sylibx.login.codeauth.AuthV7WebApi
import com.zalvono.sylibx.login.codeauth.NoiseData
import com.zalvono.sylibx.login.codeauth.NoiseHelper
import com.zalvono.sylibx.login.model.AuthVo
import com.zalvono.sylibx.webapi.ConnectionManager
import kotlin.math.min

/**
 * The SYNO.API.Auth calls of one connection: sign-in by password (with the 2-step code), by the
 * kept noise keys or by the code of the browser sign-in, the redirect-URI check and sign-out.
 */
class WebApiLoginManager(private val context: Context, val connectionManager: ConnectionManager) {

    private class LoginVo {
        @SerializedName("sid") var sid: String? = null
        @SerializedName("did") var did: String? = null
    }

    private class RedirectUriVo {
        @SerializedName("is_valid") var isValid: Boolean = false
        @SerializedName("agreement_changed") var agreementChanged: Boolean = false
    }

    /** Device tokens ("trust this device") came with version 6 of the sign-in API. */
    fun isSupportTrustDevice(): Boolean =
        connectionManager.containApi(API_AUTH) && connectionManager.getApi(API_AUTH).maxVersion >= 6

    /** Password sign-in; WebApiException 403/404 when a (correct) 2-step code is needed. */
    suspend fun auth(
        account: String,
        password: String,
        session: String,
        deviceName: String,
        otpCode: String?,
        isTrustDevice: Boolean,
    ): AuthVo {
        val version = min(PASSWORD_VERSION, connectionManager.getApi(API_AUTH).maxVersion)
        val params = mutableMapOf<String, Any?>("account" to account, "passwd" to password, "session" to session)
        if (!otpCode.isNullOrEmpty()) {
            params["otp_code"] = otpCode
            params["enable_device_token"] = if (isTrustDevice) "yes" else "no"
            params["device_name"] = deviceName
        }
        val vo = connectionManager.newCall(API_AUTH, "login", version, params, LoginVo::class.java).await()
        connectionManager.validate(vo)
        return AuthVo(vo.dataOrNull?.sid, vo.dataOrNull?.did)
    }

    /** Sign-in with the kept noise keys (a session resume). */
    suspend fun auth(account: String, session: String, noiseData: NoiseData): AuthV7WebApi.ResumeVo {
        val helper = NoiseHelper().init(noiseData)
        val vo = AuthV7WebApi.resumeCall(connectionManager, helper.write(), account, session, noiseData.did).await()
        connectionManager.validate(vo)
        val data = vo.data
        data.kkMessage?.let { helper.read(it) }
        return data
    }

    /**
     * Sign-in by password or by the browser's code, handshaking new noise keys with the server key
     * rs; returns the session and those keys.
     */
    suspend fun auth(account: String, password: String?, code: String?, rs: String, session: String): Pair<AuthVo, NoiseData>? {
        val helper = NoiseHelper().init(rs)
        val vo = AuthV7WebApi.loginCall(connectionManager, account, password, code, helper.write(), session).await()
        connectionManager.validate(vo)
        val data = vo.dataOrNull ?: return null
        data.ikMessage?.let { helper.read(it) }
        val noise = NoiseData(helper.getPublicKeyString(), helper.getPrivateKeyString(), rs, data.did)
        return Pair(AuthVo(data.sid, data.did), noise)
    }

    /** Whether the server accepts the app's redirect URI, and whether its terms changed. */
    suspend fun checkRedirectUri(redirectUri: String?): Pair<Boolean, Boolean> {
        if (redirectUri == null || !connectionManager.containApi(API_REDIRECT_URI)) return Pair(false, false)
        val vo = connectionManager.newCall(API_REDIRECT_URI, "check", 1, mapOf("redirect_uri" to redirectUri), RedirectUriVo::class.java).await()
        connectionManager.validate(vo)
        return Pair(vo.dataOrNull?.isValid == true, vo.dataOrNull?.agreementChanged == true)
    }

    /** Signs the session out; a suspend keeps the device's sign-in for a later resume. */
    suspend fun logout(session: String, isSuspend: Boolean = false) {
        val params = mutableMapOf<String, Any?>("session" to session)
        if (isSuspend) params["suspend"] = "true"
        val vo = connectionManager.newCall(API_AUTH, "logout", 1, params, Any::class.java).await()
        connectionManager.validate(vo)
    }

    companion object {
        private const val API_AUTH = "SYNO.API.Auth"
        private const val API_REDIRECT_URI = "SYNO.API.Auth.RedirectURI"
        private const val PASSWORD_VERSION = 6
    }
}

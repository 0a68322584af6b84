/*
 * Builds the two version 7 POST requests that start a session. The first is an SSO login that
 * sends auth info plus the first handshake message. The second is a resume that sends a later
 * handshake message with the account and device id. Both only fill form fields and return the
 * WebApi object, and the caller sends it and reads the result. The session name sent depends on
 * the app type, and for login also on the station version.
 */
package com.zalvono.sylibx.beestation.auth.api.beestation

import com.zalvono.sylibx.beestation.auth.BSAuthConfiguration
import com.zalvono.sylibx.beestation.auth.api.beestation.vo.AuthResumeVo
import com.zalvono.sylibx.beestation.auth.api.beestation.vo.AuthSsoVo
import com.zalvono.sylibx.beestation.auth.data.BeeStation
import com.zalvono.sylibx.synowebapi.data.WebApi
import com.zalvono.sylibx.synowebapi.data.WebApi.RequestMethod
import com.zalvono.sylibx.synowebapi.ktx.fields

object ApiAuth {
    private const val API_AUTH_NAME = "SYNO.BEE.API.Auth"
    private const val METHOD_LOGIN = "login"
    private const val KEY_SESSION = "session"
    private const val KEY_TYPE = "type"
    private const val TYPE_SSO = "sso"
    private const val KEY_AUTH_INFO = "auth_info"
    private const val KEY_IK_MESSAGE = "ik_message"
    private const val KEY_KK_MESSAGE = "kk_message"
    private const val KEY_ACCOUNT = "account"
    private const val KEY_DEVICE_ID = "device_id"

    private const val VERSION_7 = 7

    // The app's own session name is only used from version 1.1 on.
    private fun getAuthSessionName(appType: BSAuthConfiguration.AppType, version: BeeStation.Version?): String {
        val major = version?.major ?: 0
        val minor = version?.minor ?: 0
        // A null version counts as 0.0, so 1.0 or null give "webui". Versions 1.1 or 2.0 give the
        // app type's session, falling back to "webui" when it has none.
        return if (major >= 2 || major == 1 && minor >= 1) {
            appType.session ?: "webui"
        } else {
            "webui"
        }
    }

    private const val SESSION_WEBUI = "webui"

    /**
     * Unlike login, resume ignores the version and always prefers the app type's session.
     */
    private fun getResumeSessionName(appType: BSAuthConfiguration.AppType, @Suppress("UNUSED_PARAMETER") version: BeeStation.Version?): String {
        return appType.session ?: SESSION_WEBUI
    }

    private const val API_RESUME_NAME = "SYNO.API.Auth"
    private const val METHOD_RESUME = "resume"

    fun authByAuthInfo(
        appType: BSAuthConfiguration.AppType,
        version: BeeStation.Version?,
        authInfo: String,
        ikMessage: String
    ) = WebApi(
        API_AUTH_NAME, METHOD_LOGIN, VERSION_7, RequestMethod.POST, AuthSsoVo::class.java
    ).fields {
        KEY_SESSION unquoted getAuthSessionName(appType, version)
        KEY_TYPE unquoted TYPE_SSO
        KEY_AUTH_INFO unquoted authInfo
        KEY_IK_MESSAGE unquoted ikMessage
    }

    fun resume(
        appType: BSAuthConfiguration.AppType,
        version: BeeStation.Version?,
        account: String,
        kkMessage: String,
        deviceId: String
    ) = WebApi(
        API_RESUME_NAME, METHOD_RESUME, VERSION_7, RequestMethod.POST, AuthResumeVo::class.java
    ).fields {
        KEY_SESSION unquoted getResumeSessionName(appType, version)
        KEY_KK_MESSAGE unquoted kkMessage
        KEY_ACCOUNT unquoted account
        KEY_DEVICE_ID unquoted deviceId
    }
}

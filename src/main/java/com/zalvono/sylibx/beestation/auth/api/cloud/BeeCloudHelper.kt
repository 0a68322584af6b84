/*
 * Starts an OAuth2 authorization-code login through AppAuth, using BeeStationAuthInfo supplied by
 * the server, and reads the deep links that come back. getAuthIntent chains the private builders:
 * first the service configuration, then the authorization request, then an AuthorizationService
 * whose browser matcher comes from BrowserManager. The callback URI is turned into a LoginRequest,
 * and links in the setup scheme are checked for region and user.
 */
package com.zalvono.sylibx.beestation.auth.api.cloud

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.zalvono.sylibx.beestation.auth.BSAuthConfiguration.AppType
import com.zalvono.sylibx.beestation.auth.BSAuthManager
import com.zalvono.sylibx.beestation.auth.api.cloud.data.request.LoginRequest
import com.zalvono.sylibx.beestation.auth.data.BeeStationAuthInfo
import net.openid.appauth.AppAuthConfiguration
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.CodeVerifierUtil

class BeeCloudHelper {

    /**
     * The service is only needed to build the intent and is disposed in finally, whether or not
     * building throws; the default for useWebViewBrowser is read from the configuration on each
     * call.
     */
    fun getAuthIntent(context: Context, beeStationAuthInfo: BeeStationAuthInfo, useWebViewBrowser: Boolean = BSAuthManager.configuration.useBuiltInWebViewBrowser): Intent {
        val authRequest = createAuthRequest(beeStationAuthInfo)
        val service = createAuthorizationService(context, useWebViewBrowser)
        try {
            val intentBuilder = service.createCustomTabsIntentBuilder(authRequest.toUri())
            val customTabsIntent = intentBuilder.build()
            return service.getAuthorizationRequestIntent(authRequest, customTabsIntent)
        } finally {
            service.dispose()
        }
    }

    /**
     * uri example: <authScheme>://callback?code=...&state=...
     */
    fun createLoginRequestFromAuthUri(appType: AppType, uri: Uri): LoginRequest {
        // require throws IllegalArgumentException for another scheme or host, for example
        // <authScheme>://other. A missing code or state becomes an empty string instead of
        // failing.
        require(uri.scheme == appType.authScheme)
        require(uri.host == "callback")

        return LoginRequest(
            code = uri.getQueryParameter("code") ?: "",
            state = uri.getQueryParameter("state") ?: "",
        )
    }

    private fun createAuthServiceConfig(beeStationAuthInfo: BeeStationAuthInfo): AuthorizationServiceConfiguration {
        // Only the authorization endpoint is given; the token endpoint is Uri.EMPTY, and the
        // registration and end-session endpoints are null.
        return AuthorizationServiceConfiguration(Uri.parse(beeStationAuthInfo.authUrl), Uri.EMPTY, null, null)
    }

    private fun createAuthRequest(beeStationAuthInfo: BeeStationAuthInfo): AuthorizationRequest {
        val config = createAuthServiceConfig(beeStationAuthInfo)
        return AuthorizationRequest.Builder(
            config,
            beeStationAuthInfo.clientId,
            beeStationAuthInfo.responseType,
            Uri.parse(beeStationAuthInfo.redirectUri)
        )
            .setNonce(beeStationAuthInfo.nonce)
            .setScope(beeStationAuthInfo.scope)
            .setState(beeStationAuthInfo.state)
            .setPrompt(beeStationAuthInfo.prompt)
            .setCodeVerifier(
                CodeVerifierUtil.generateRandomCodeVerifier(),
                beeStationAuthInfo.codeChallenge,
                beeStationAuthInfo.codeChallengeMethod
            )
            .build()
    }

    private fun createAuthorizationService(context: Context, useWebViewBrowser: Boolean): AuthorizationService {
        val appAuthConfigurationBuilder = AppAuthConfiguration.Builder()
        // With the useWebViewBrowser flag, BrowserManager's matcher limits which browsers AppAuth
        // may choose to open the request.
        appAuthConfigurationBuilder.setBrowserMatcher(BrowserManager.getMatcherForNeedRedirectBack(context, useWebViewBrowser))
        return AuthorizationService(context, appAuthConfigurationBuilder.build())
    }

    /**
     * uri example: <setupScheme>://...?fti_sn_correct_region=true&user_id=...
     */
    fun isFtiSNCorrectRegion(appType: AppType, uri: Uri): Boolean {
        // Only the scheme is checked here; the host may be anything.
        require(uri.scheme == appType.setupScheme)

        // A missing parameter counts as the correct region, and only the value false, in any
        // letter case, returns false. For example, FALSE gives false, while true or yes gives
        // true.
        val isFtiSNCorrectRegion = uri.getQueryParameter("fti_sn_correct_region") ?: return true

        return !isFtiSNCorrectRegion.equals("false", ignoreCase = true)
    }

    /**
     * uri example: <setupScheme>://...?fti_sn_correct_region=true&user_id=...
     */
    fun isFtiCorrectUser(appType: AppType, uri: Uri, userId: String): Boolean {
        require(uri.scheme == appType.setupScheme)

        // The comparison ignores letter case. A missing user_id gives null, which never equals the
        // non-null userId, so the result is false.
        return userId.equals(uri.getQueryParameter("user_id"), ignoreCase = true)
    }
}

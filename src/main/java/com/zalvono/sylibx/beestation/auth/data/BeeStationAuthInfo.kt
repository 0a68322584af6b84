/*
 * Splits an OAuth authorization URL into its base endpoint and its query parameters. Any missing
 * parameter becomes an empty string. prompt comes from the global debug setting.
 */
package com.zalvono.sylibx.beestation.auth.data

import android.net.Uri
import com.zalvono.sylibx.beestation.auth.BSAuthManager

class BeeStationAuthInfo(
    url: String
) {
    val authUrl: String
    val clientId: String
    val nonce: String
    val redirectUri: String
    val codeChallenge: String
    val codeChallengeMethod: String
    val responseType: String
    val scope: String
    val state: String
    val prompt: String?
    init {
        val uri = Uri.parse(url)
        authUrl = "${uri.scheme}://${uri.authority}${uri.path}"
        clientId = uri.getQueryParameter("client_id")?:""
        nonce = uri.getQueryParameter("nonce")?:""
        redirectUri = uri.getQueryParameter("redirect_uri")?:""
        codeChallenge = uri.getQueryParameter("code_challenge")?:""
        codeChallengeMethod = uri.getQueryParameter("code_challenge_method")?:""
        responseType = uri.getQueryParameter("response_type")?:""
        scope = uri.getQueryParameter("scope")?:""
        state = uri.getQueryParameter("state")?:""

        // The configuration is read once here, so later changes to debugMode do not affect an
        // existing instance.
        prompt = if (BSAuthManager.configuration.debugMode) {
            null
        } else {
            "login"
        }
    }
}

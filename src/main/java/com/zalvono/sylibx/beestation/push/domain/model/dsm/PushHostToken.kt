/*
 * Push host token values; only pushBrowserServer may be null.
 */
package com.zalvono.sylibx.beestation.push.domain.model.dsm

data class PushHostToken(
    val oauthID: String,
    val pushBrowserServer: String?,
    val snsSite: String,
    val token: String
)

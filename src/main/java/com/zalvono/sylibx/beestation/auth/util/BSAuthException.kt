/*
 * Carries a BSAuthEvent as an exception; only Unauthenticated (401) signals that re-authentication
 * is needed.
 */
package com.zalvono.sylibx.beestation.auth.util

class BSAuthException(val bsAuthEvent: BSAuthEvent) : Exception(bsAuthEvent.message) {

    fun isNeedReAuth() = bsAuthEvent == BSAuthEvent.BSCloudEvent.Unauthenticated
}

package com.zalvono.sylibx.login.model

/**
 * What identifies a saved connection: the address as typed, the account and the scheme.
 */
interface ConnectionInfoProvider {
    val userInputAddress: String
    val account: String
    val isHttps: Boolean
}

/*
 * Immutable account, activation, login and key data; only criticalVersionDomain may be null.
 */
package com.zalvono.sylibx.beestation.push.domain.model.dsm

data class DSCenterInfo(
    val account: String,
    val activated: Boolean,
    val authKey: String,
    val criticalVersionDomain: String?,
    val isLoggedIn: Boolean
)

/*
 * Holds the code and state pair sent with a login request.
 */
package com.zalvono.sylibx.beestation.auth.api.cloud.data.request

data class LoginRequest(
    val code: String,
    val state: String
)

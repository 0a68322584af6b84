/*
 * Pairs an optional response with an optional exception from one call.
 */
package com.zalvono.dscam.net

data class ApiResponse<Response>(
    val response: Response?,
    val exception: Exception?
)

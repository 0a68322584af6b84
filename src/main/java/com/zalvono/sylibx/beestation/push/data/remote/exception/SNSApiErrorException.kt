/*
 * Signals a failed SNS API call, and its message carries the three raw error fields, each of which
 * may be null.
 */
package com.zalvono.sylibx.beestation.push.data.remote.exception

class SNSApiErrorException(
    val error: String?,
    val errorInfo: String?,
    val errorMessage: String?,
) : IllegalStateException() {
    override val message: String
        get() = "API failed from SNS, error: $error, errorInfo: $errorInfo, errorMessage: $errorMessage"
}

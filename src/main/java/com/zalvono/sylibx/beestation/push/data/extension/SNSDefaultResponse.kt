/*
 * Wraps an SNS default response's error, errorInfo and message into an exception; a null response
 * yields one with all three null.
 */
package com.zalvono.sylibx.beestation.push.data.extension

import com.zalvono.sylibx.beestation.push.data.remote.exception.SNSApiErrorException
import com.zalvono.sylibx.beestation.push.data.remote.model.sns.base.SNSDefaultResponseModel

fun SNSDefaultResponseModel?.toSNSApiErrorException() =
    SNSApiErrorException(
        error = this?.error,
        errorInfo = this?.errorInfo,
        errorMessage = this?.message
    )

/*
 * Maps an unpairing response to a domain result in which a missing success flag reads as false,
 * while the message and error texts stay nullable as received.
 */
package com.zalvono.sylibx.beestation.push.domain.model.sns

import com.zalvono.sylibx.beestation.push.data.remote.model.sns.SNSUnpairResultModel

data class SNSUnpairResult(
    val success: Boolean,
    val message: String?,
    val error: String?,
    val errorInfo: String?,
)

fun SNSUnpairResultModel.toSNSUnpairResult(): SNSUnpairResult =
    SNSUnpairResult(
        success = this.success ?: false,
        message = this.message,
        error = this.error,
        errorInfo = this.errorInfo,
    )

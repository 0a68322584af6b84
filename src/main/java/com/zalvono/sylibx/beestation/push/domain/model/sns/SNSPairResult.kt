/*
 * Maps a pairing response to a non-null result, with a missing success flag read as false and a
 * missing targetID as -1, while the error texts pass through unchanged.
 */
package com.zalvono.sylibx.beestation.push.domain.model.sns

import com.zalvono.sylibx.beestation.push.data.remote.model.sns.SNSPairResultModel

data class SNSPairResult(
    val success: Boolean,
    val targetID: Int,
    val error: String?,
    val errorInfo: String?,
)

fun SNSPairResultModel.toSNSPairResult(): SNSPairResult {
    return SNSPairResult(
        success = success ?: false,
        targetID = targetID ?: -1,
        error = error,
        errorInfo = errorInfo,
    )
}

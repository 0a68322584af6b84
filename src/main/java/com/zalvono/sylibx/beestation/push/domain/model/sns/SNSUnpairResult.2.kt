package com.zalvono.sylibx.beestation.push.domain.model.sns

import com.zalvono.sylibx.beestation.push.data.remote.model.sns.SNSUnpairResultModel

/**
 * A missing success flag counts as failure; other fields pass through.
 */
fun SNSUnpairResultModel.toSNSUnpairResult(): SNSUnpairResult =
    SNSUnpairResult(
        success = this.success ?: false,
        message = this.message,
        error = this.error,
        errorInfo = this.errorInfo,
    )

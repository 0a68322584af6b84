package com.zalvono.sylibx.beestation.push.domain.model.sns

/**
 * Carries a message instead of a targetID, and every text field may be null.
 */
data class SNSUnpairResult(
    val success: Boolean,
    val message: String?,
    val error: String?,
    val errorInfo: String?,
)

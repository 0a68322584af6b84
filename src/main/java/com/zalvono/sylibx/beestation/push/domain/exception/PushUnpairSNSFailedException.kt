/*
 * Exposes the failed SNS unpair result to handlers; the message includes the result's string form.
 */
package com.zalvono.sylibx.beestation.push.domain.exception

import com.zalvono.sylibx.beestation.push.domain.model.sns.SNSUnpairResult

class PushUnpairSNSFailedException(
    val result: SNSUnpairResult,
) : IllegalStateException() {
    override val message: String
        get() = "Failed to unpair SNS: $result."
}

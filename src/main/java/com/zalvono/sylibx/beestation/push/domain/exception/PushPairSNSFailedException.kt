/*
 * Exposes the failed SNS pair result to handlers; the message includes the result's string form.
 */
package com.zalvono.sylibx.beestation.push.domain.exception

import com.zalvono.sylibx.beestation.push.domain.model.sns.SNSPairResult

class PushPairSNSFailedException(
    val result: SNSPairResult,
) : IllegalStateException() {
    override val message: String
        get() = "Failed to pair SNS: $result."
}

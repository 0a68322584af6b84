/*
 * Reports that enabling push failed, with a fixed message and no cause.
 */
package com.zalvono.sylibx.beestation.push.domain.exception

class PushEnablePushFailedException : IllegalStateException() {
    override val message: String
        get() = "Failed to enable DSM push notification."
}

/*
 * Reports that no provider token exists yet, with a fixed message and no cause.
 */
package com.zalvono.sylibx.beestation.push.domain.exception

class PushNoProviderTokenException : IllegalStateException() {
    override val message: String
        get() = "There is no provider token yet."
}

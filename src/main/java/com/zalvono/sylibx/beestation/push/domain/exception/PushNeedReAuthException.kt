/*
 * Reports that re-authentication is needed; the message includes the non-null cause.
 */
package com.zalvono.sylibx.beestation.push.domain.exception

class PushNeedReAuthException(
    override val cause: Throwable,
) : IllegalStateException() {
    override val message: String
        get() = "Need re-auth, cause: $cause."
}

/*
 * Reports that BeeUserInfo could not be found; the message includes the non-null cause.
 */
package com.zalvono.sylibx.beestation.push.domain.exception

class PushNoBeeUserInfoException(
    override val cause: Throwable,
) : IllegalStateException() {
    override val message: String
        get() = "Can not find BeeUserInfo, cause: $cause."
}

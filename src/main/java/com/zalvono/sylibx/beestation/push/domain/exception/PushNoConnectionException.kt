/*
 * Reports that no Connection could be obtained; the message includes the non-null cause.
 */
package com.zalvono.sylibx.beestation.push.domain.exception

class PushNoConnectionException(
    override val cause: Throwable,
) : IllegalStateException() {
    override val message: String
        get() = "Can not get Connection, cause: $cause."
}

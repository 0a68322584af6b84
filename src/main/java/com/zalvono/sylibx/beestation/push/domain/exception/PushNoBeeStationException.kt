/*
 * Reports that a BeeStation could not be found; the message includes the non-null cause.
 */
package com.zalvono.sylibx.beestation.push.domain.exception

class PushNoBeeStationException(
    override val cause: Throwable,
) : IllegalStateException() {
    override val message: String
        get() = "Can not find BeeStation, cause: $cause."
}

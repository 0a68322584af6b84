/*
 * Reports that the BeeStation list could not be fetched; the message includes the non-null cause.
 */
package com.zalvono.sylibx.beestation.push.domain.exception

class PushNoBeeStationListException(
    override val cause: Throwable,
) : IllegalStateException() {
    override val message: String
        get() = "Can not get BeeStation list, cause: $cause."
}

/*
 * Unchecked module-internal exception that must be given a cause; the message defaults to a failed
 * upgrade-status check.
 */
package com.zalvono.sylibx.beestation.settings.exception

internal class BSCheckUpgradeStatusException(
    message: String = "Check upgrade status failed.",
    cause: Throwable,
) : RuntimeException(message, cause)

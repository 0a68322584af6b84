/*
 * Unchecked module-internal exception that must be given a cause; default message about installing
 * an update.
 */
package com.zalvono.sylibx.beestation.settings.exception

internal class BSUpdateInstallException(
    message: String = "Update install exception.",
    cause: Throwable,
) : RuntimeException(message, cause)

/*
 * Open module-internal base for update errors; defaults to an empty message and no cause.
 */
package com.zalvono.sylibx.beestation.settings.exception

internal open class BSUpdateRemoteException(
    message: String = "",
    cause: Throwable? = null,
) : RuntimeException(message, cause)

/*
 * Open base for the fetch exceptions above; defaults to an empty message and no cause.
 */
package com.zalvono.sylibx.beestation.settings.exception

open class BSFetchRemoteException(
    message: String = "",
    cause: Throwable? = null,
) : RuntimeException(message, cause)

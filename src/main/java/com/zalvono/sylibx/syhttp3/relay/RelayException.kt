package com.zalvono.sylibx.syhttp3.relay

import java.io.IOException

/**
 * A relay lookup failed: errno is the relay server's error number (-1 when no server answered),
 * causes the failures of the single attempts.
 */
class RelayException(
    val errno: Int,
    message: String,
    val causes: List<Throwable>? = null,
) : IOException("$message (errno $errno)")

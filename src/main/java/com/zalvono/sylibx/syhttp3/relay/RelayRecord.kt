package com.zalvono.sylibx.syhttp3.relay

/**
 * Where a relay key was last resolved to. realURL is null while nothing is resolved.
 */
data class RelayRecord(
    val host: String? = null,
    val port: Int = -1,
    val isHttps: Boolean = true,
    /** How the address is reached, as the relay server reports it (0 when unknown). */
    val connectivity: Int = 0,
) {
    val realURL: String?
        get() = host?.let { "${if (isHttps) "https" else "http"}://${if (it.contains(':')) "[$it]" else it}:$port" }
}

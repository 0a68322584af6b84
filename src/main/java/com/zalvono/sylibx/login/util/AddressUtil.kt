package com.zalvono.sylibx.login.util

import com.zalvono.sylibx.syhttp3.relay.utils.RelayUtil
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

object AddressUtil {
    /** Whether the address is a QuickConnect ID, bare or as a link. */
    fun isQuickConnectLink(address: String): Boolean {
        val host = unifyAddress(address).toHttpUrlOrNull()?.host ?: address
        return RelayUtil.isQuickConnectId(host)
    }

    /** Whether the address parses as a host (name, IP or QuickConnect ID) with an optional scheme, port and path. */
    fun isValidAddress(address: String): Boolean =
        !address.any { it.isWhitespace() } && unifyAddress(address).toHttpUrlOrNull() != null

    /** The address with a scheme and without a trailing slash. */
    fun unifyAddress(address: String): String {
        val trimmed = address.trim().trimEnd('/')
        return if (trimmed.contains("://")) trimmed else "https://$trimmed"
    }
}

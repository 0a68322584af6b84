@file:JvmName("SVSNetworkUtilsKt")

package com.zalvono.svslib.core.util

/**
 * A web API parameter whose value is sent as JSON: strings are quoted (and escaped), numbers and
 * booleans go as they are.
 */
fun SVSApiParam(key: String, value: Any?): Pair<String, String> =
    key to if (value is String) "\"${value.toJsonStringValue()}\"" else value.toString()

/**
 * A web API parameter whose value is sent as it is, without quotes.
 */
fun SVSApiParamWithoutDoubleQuoted(key: String, value: Any?): Pair<String, String> = key to value.toString()

fun isValidHost(host: String): Boolean = host.isValidIpv4() || host.isValidIpv6() ||
        Regex("^(?=.{1,253}$)([A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)(\\.[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)*$").matches(host)

fun String.isValidIpv4(): Boolean =
    Regex("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$").matches(this)

/**
 * An IPv4 address that a host can have: not the network 0.x.x.x, not multicast or broadcast.
 */
fun String.isValidIpv4Host(): Boolean = isValidIpv4() && split('.').first().toInt() in 1..223

fun String.isValidIpv6(): Boolean = contains(':') &&
        runCatching { java.net.InetAddress.getByName(this) is java.net.Inet6Address }.getOrDefault(false)

fun Int.isValidPort(): Boolean = this in 1..65535

val String.toIpv4Bits: Long
    get() = split('.').fold(0L) { bits, part -> (bits shl 8) or (part.toLongOrNull() ?: 0L) }

val Long.toIpv4String: String
    get() = (3 downTo 0).joinToString(".") { ((this shr (it * 8)) and 0xFF).toString() }

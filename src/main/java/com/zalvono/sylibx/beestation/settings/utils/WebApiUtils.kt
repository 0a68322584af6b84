/*
 * Helpers over raw results keyed by WebApi. One reports a missing required entry, and the other
 * fetches one entry cast to its type.
 */
package com.zalvono.sylibx.beestation.settings.utils

import com.zalvono.sylibx.synowebapi.data.WebApi

internal fun isApiRawDataMapContainNull(
    apiRawDataMap: Map<WebApi<Any>, Any?>,
    systemApiMethodMap: List<WebApi<*>>,
): Boolean {
    for (webApi in systemApiMethodMap) {
        val data = apiRawDataMap[webApi]
        // An absent key and a stored null both count as missing.
        if (data == null) return true
    }

    return false
}

internal inline fun <reified T> Map<WebApi<*>, Any?>.getOrThrow(key: WebApi<T>): T =
    this[key] as? T ?: throw NullPointerException(
        "key $key is missing or not of type ${T::class.simpleName}",
    )

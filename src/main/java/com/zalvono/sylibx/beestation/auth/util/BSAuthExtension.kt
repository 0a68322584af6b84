/*
 * Turns a BeeStationSession into a Connection. It creates a station HTTP client with the session's
 * cookie jar and the given timeouts, then passes that client and the station's URL string to
 * Connection. When the station has no Syno URL the result is null and no client is built. It also
 * adds an Intent helper that reads a string extra and falls back to the data URI's query
 * parameter.
 */
package com.zalvono.sylibx.beestation.auth.util

import android.content.Context
import android.content.Intent
import com.zalvono.sylibx.beestation.auth.data.BeeStation
import com.zalvono.sylibx.beestation.auth.data.BeeStationSession
import com.zalvono.sylibx.synowebapi.Connection
import com.zalvono.sylibx.synowebapi.interfaces.IApiMapStore
import okhttp3.CookieJar

fun BeeStationSession.toConnection(
    context: Context,
    connectionTimeout: Long,
    readTimeout: Long,
    apiMapStore: IApiMapStore,
    disableApiCheck: Boolean,
): Connection? =
    createConnection(
        context = context,
        station = beeStation,
        cookieJar = beeStationCookieJar,
        connectionTimeout = connectionTimeout,
        readTimeout = readTimeout,
        apiMapStore = apiMapStore,
        disableApiCheck = disableApiCheck
    )

private fun createConnection(
    context: Context,
    station: BeeStation,
    cookieJar: CookieJar,
    connectionTimeout: Long,
    readTimeout: Long,
    apiMapStore: IApiMapStore,
    disableApiCheck: Boolean,
): Connection? {
    // The URL check comes first, so a station without an address never gets an HTTP client created
    // for it.
    val synoUrl = station.getSynoUrl()
    return if (synoUrl == null) null
    else {
        val syHttpClient = ApiServiceManager.Station.createStationSyHttpClient(
            ctx = context,
            beeStation = station,
            cookieJar = cookieJar,
            connectionTimeout = connectionTimeout,
            readTimeout = readTimeout,
        )
        Connection(
            baseUrl = synoUrl.getURL().toString(),
            httpClient = syHttpClient.client,
            apiMapStore = apiMapStore,
            disableApiCheck = disableApiCheck
        )
    }
}

fun Intent.getStringExtraCompat(key: String): String? {
    // A string extra takes priority, so the query parameter is read only when the extra is absent,
    // for example when the Intent came from a link URI.
    return this.getStringExtra(key) ?: this.data?.getQueryParameter(key)
}

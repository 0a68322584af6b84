package com.zalvono.sylibx.login.api

import com.google.gson.JsonElement
import com.zalvono.sylibx.webapi.ConnectionManager
import com.zalvono.sylibx.webapi.WebApiCall

/**
 * SYNO.API.Auth.Type get: the server answers with its noise key in the `_SSID` cookie.
 */
internal object AuthTypeApi {
    fun getAsync(conn: ConnectionManager): WebApiCall<JsonElement> =
        conn.newCall("SYNO.API.Auth.Type", "get", 1, emptyMap(), JsonElement::class.java)
}

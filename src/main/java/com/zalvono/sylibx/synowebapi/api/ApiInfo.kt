/*
 * Builds a GET request to SYNO.API.Info with query=all, whose response is parsed as
 * QueryAllResult. It only builds the request and does not send it, so the caller sends it like any
 * other WebApi.
 */
package com.zalvono.sylibx.synowebapi.api

import com.zalvono.sylibx.synowebapi.data.WebApi
import com.zalvono.sylibx.synowebapi.data.vo.QueryAllResult
import com.zalvono.sylibx.synowebapi.ktx.fields

object ApiInfo {
    const val API_NAME = "SYNO.API.Info"
    private const val VERSION = 1

    private const val METHOD_QUERY = "query"

    private const val KEY_QUERY = "query"
    private const val VALUE_ALL = "all"

    fun queryAll(): WebApi<QueryAllResult> {
        return WebApi<QueryAllResult>(API_NAME, METHOD_QUERY, VERSION, WebApi.HTTP_GET, QueryAllResult::class.java)
                .fields {
                    KEY_QUERY to VALUE_ALL
                }
    }

}

/*
 * Builds the WebApi request that asks SYNO.API.Info, at version 1 and by POST, about one named
 * API, with the result typed as QueryAllResult.
 */
package com.zalvono.sylibx.beestation.push.data.remote.api

import com.zalvono.sylibx.synowebapi.data.WebApi
import com.zalvono.sylibx.synowebapi.data.WebApi.Companion.HTTP_POST
import com.zalvono.sylibx.synowebapi.data.vo.QueryAllResult
import com.zalvono.sylibx.synowebapi.ktx.queries

object ApiInfo {
    private const val API = "SYNO.API.Info"
    private const val VERSION_1 = 1

    private const val METHOD_QUERY = "query"

    private const val KEY_QUERY = "query"

    fun query(apiName: String): WebApi<QueryAllResult> {
        // The caller's apiName is paired with the key "query", the same string as the method name.
        return WebApi<QueryAllResult>(API, METHOD_QUERY, VERSION_1, HTTP_POST, QueryAllResult::class.java).queries {
            KEY_QUERY to apiName
        }
    }
}

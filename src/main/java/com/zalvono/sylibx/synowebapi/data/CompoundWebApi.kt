/*
 * Builds a POST call to SYNO.Entry.Request with method request and version 1, and wraps the parsed
 * CompoundVo reply in a CompoundResult.
 */
package com.zalvono.sylibx.synowebapi.data

import com.zalvono.sylibx.synowebapi.Connection
import com.zalvono.sylibx.synowebapi.data.result.CompoundResult
import com.zalvono.sylibx.synowebapi.data.vo.CompoundVo

class CompoundWebApi : WebApi<CompoundVo>("SYNO.Entry.Request", "request", 1, HTTP_POST, CompoundVo::class.java) {

    suspend fun sendCompound(connection: Connection): CompoundResult {
        return CompoundResult(send(connection))
    }
}

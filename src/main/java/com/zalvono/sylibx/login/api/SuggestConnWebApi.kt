/*
 * Wraps one version-1 call without parameters; the caller awaits the WebApiCall and reads a
 * SuggestConnVo from it.
 */
package com.zalvono.sylibx.login.api

import com.google.gson.annotations.SerializedName
import com.zalvono.sylibx.webapi.ConnectionManager
import com.zalvono.sylibx.webapi.WebApiCall

/**
 * SYNO.SecureSignIn.AMFA.SuggestConn get: whether the server wants the app at another address.
 */
internal object SuggestConnWebApi {
    class SuggestConnVo {
        /**
         * Nullable, so an answer without need_change leaves null rather than false.
         */
        @SerializedName("need_change") var needChange: Boolean? = null
        @SerializedName("url") var url: String? = null
    }

    fun getSuggestConnAsync(conn: ConnectionManager): WebApiCall<SuggestConnVo> =
        conn.newCall("SYNO.SecureSignIn.AMFA.SuggestConn", "get", 1, emptyMap(), SuggestConnVo::class.java)
}

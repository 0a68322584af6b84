/*
 * Holds the kk_message value that Gson reads; other code can only read it.
 */
package com.zalvono.sylibx.beestation.auth.api.beestation.vo

import com.google.gson.annotations.SerializedName

class AuthResumeVo {
    @SerializedName("kk_message")
    var kkMessage: String? = null
        private set
}

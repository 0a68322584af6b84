/*
 * Holds sid, account and device_id as Gson reads them from a response; each stays null when the
 * field is absent, and other code can only read them.
 */
package com.zalvono.sylibx.beestation.auth.api.beestation.vo

import com.google.gson.annotations.SerializedName

class AuthSsoVo {
    @SerializedName("sid")
    var sid: String? = null
        private set

    @SerializedName("account")
    var account: String? = null
        private set

    @SerializedName("device_id")
    var deviceId: String? = null
        private set
}

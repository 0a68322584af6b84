/*
 * Gson fills this from a login reply; did and sid stay null when the reply leaves them out.
 */
package com.zalvono.sylibx.synowebapi.data.vo

import com.google.gson.annotations.SerializedName

class LoginInfo {
    @SerializedName("did")
    var did: String? = null

    @SerializedName("is_portal_port")
    var isPortalPort: Boolean = false

    @SerializedName("sid")
    var sid: String? = null
}

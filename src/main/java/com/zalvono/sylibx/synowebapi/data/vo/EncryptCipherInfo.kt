/*
 * Gson fills this from a reply with cipher key, token, public key and server time; isValid is true
 * only when all three strings arrived.
 */
package com.zalvono.sylibx.synowebapi.data.vo

import com.google.gson.annotations.SerializedName

class EncryptCipherInfo {
    @SerializedName("cipherkey")
    var cipherKey: String? = null

    @SerializedName("ciphertoken")
    var cipherToken: String? = null

    @SerializedName("public_key")
    var publicKey: String? = null

    @SerializedName("server_time")
    var serverTime: Int = 0

    val isValid: Boolean
        get() {
            return cipherKey != null && cipherToken != null && publicKey != null
        }
}

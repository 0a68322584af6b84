/*
 * Gson model of an encrypted payload; its nullable backing fields are read through getters that
 * return an empty string when the JSON key is absent or null.
 */
package com.zalvono.dscam.vos.svswebapi.encryption

import com.google.gson.annotations.SerializedName

class EncryptVo(
        @SerializedName("function") private val _function: String?,
        @SerializedName("nonce") private val _nonce: String?,
        @SerializedName("ciphertext") private val _cipherText: String?
) {
    val ciphertext: String get() = _cipherText ?: ""
    val function: String get() = _function ?: ""
    val nonce: String get() = _nonce ?: ""
}

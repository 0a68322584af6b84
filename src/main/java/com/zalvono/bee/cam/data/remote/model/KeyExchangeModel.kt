/*
 * Carries a key exchange reply: optional encrypted data, an optional public key, and whether
 * notification encryption is supported.
 */
package com.zalvono.bee.cam.data.remote.model

import com.google.gson.annotations.SerializedName

data class KeyExchangeModel(
    @SerializedName("encrypted_data")
    val encryptedData: String?,
    @SerializedName("public_key")
    val publicKey: String?,
    @SerializedName("support_noti_encrypt")
    val isNotificationEncryptSupported: Boolean,
)

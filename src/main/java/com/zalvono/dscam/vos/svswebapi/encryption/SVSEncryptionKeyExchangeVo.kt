/*
 * Gson model of the key-exchange response: BasicVo carries success and error, and data holds the
 * public key, the encrypted data and the support_noti_encrypt flag, with getters turning missing
 * strings into empty ones. The constructor defaults let a failed result be built without data.
 */
package com.zalvono.dscam.vos.svswebapi.encryption

import com.google.gson.annotations.SerializedName
import com.zalvono.svslib.core.vos.BasicVo
import com.zalvono.svslib.core.vos.ErrorCodeVo

class SVSEncryptionKeyExchangeVo(
        val data: ResponseVo? = null,
        success: Boolean = false,
        error: ErrorCodeVo? = null
) : BasicVo(success, error) {
    class ResponseVo(
            @SerializedName("encrypted_data") private val _encryptedData: String?,
            @SerializedName("public_key") private val _publicKey: String?,
            @SerializedName("support_noti_encrypt") val supportNotiEncrypt: Boolean
    ) {
        val encryptedData: String get() = _encryptedData ?: ""
        val publicKey: String get() = _publicKey ?: ""
    }
}

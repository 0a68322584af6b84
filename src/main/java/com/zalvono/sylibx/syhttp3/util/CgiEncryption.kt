package com.zalvono.sylibx.syhttp3.util

import com.zalvono.sylibx.synowebapi.encrypt.SynoApiEncryption

/**
 * Encrypts CGI form parameters with the server's RSA public key and cipher fields, the same way as
 * the Web API encryption: the pairs become one field named after the cipher key.
 */
class CgiEncryption {
    private var publicKey: String? = null
    private var cipherText: String? = null
    private var cipherToken: String? = null

    fun setPublicKeyFromB64PKCS(publicKey: String?) {
        this.publicKey = publicKey
    }

    fun setCipherText(cipherText: String?) {
        this.cipherText = cipherText
    }

    fun setCipherToken(cipherToken: String?) {
        this.cipherToken = cipherToken
    }

    /**
     * Returns the encrypted field, or the pairs unchanged when they cannot be encrypted.
     */
    fun encryptFromParamList(params: List<Pair<String, String>>, serverTime: Int): List<Pair<String, String>> {
        return try {
            val encryption = SynoApiEncryption(
                SynoApiEncryption.EncryptionInfo(cipherText, cipherToken, publicKey, serverTime.toLong())
            )
            encryption.getEncryptedKeyValue(params.map { SynoApiEncryption.KeyValue(it.first, it.second) })
                ?.let { listOf(Pair(it.key, it.value)) } ?: params
        } catch (e: IllegalArgumentException) {
            params
        }
    }
}

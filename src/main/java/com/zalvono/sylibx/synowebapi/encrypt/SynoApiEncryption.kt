/*
 * Encrypts request parameters for a server API with an RSA public key, or with AES whose random
 * passphrase is RSA-encrypted. The constructor checks the passphrase size, parses the Base64 X.509
 * public key and keeps three values: the server time, the cipher-key name and the cipher-token
 * name. getEncryptedKeyValue adds a time-token parameter and URL-encodes everything into one query
 * string. It then picks plain RSA or the AES hybrid by size and returns one KeyValue keyed by the
 * cipher-key name. It returns null when that name is blank or any encryption step fails.
 */
package com.zalvono.sylibx.synowebapi.encrypt

import android.util.Base64
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.security.KeyFactory
import java.security.PublicKey
import java.security.SecureRandom
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/**
 * aesPassphrasesSize defaults to 501, the same constant used as the RSA size threshold, and must
 * be within 8..501.
 */
class SynoApiEncryption(encryptInfo: EncryptionInfo, private val aesPassphrasesSize: Int = MAX_RAS_PLAIN_BYTES) {

    /**
     * Encryption information: cipher key, cipher token, RSA public key and server time.
     */
    class EncryptionInfo(
        val cipherKey: String? = null,
        val cipherToken: String? = null,
        val publicKey: String? = null,
        val serverTime: Long = 0
    )

    /**
     * toString joins key and value raw; URL-encoding happens only in concatParameterToString.
     */
    class KeyValue(
        val key: String,
        val value: String
    ) {
        override fun toString(): String = "$key=$value"
    }

    /**
     * Set only by initRsaPublicKey; construction throws if it stays null.
     */
    private var rsaPublicKey: PublicKey? = null

    /**
     * Server time, sent as the value of the cipher-token parameter.
     */
    private var timeToken: Long = 0

    /**
     * Name used as the key of the returned pair; null or blank makes getEncryptedKeyValue return
     * null.
     */
    private var cipherText: String? = null

    /**
     * Name of the extra parameter that carries timeToken; when blank, no parameter is added.
     */
    private var cipherToken: String? = null

    /**
     * Create an instance of SynoApiEncryption.
     *
     * @param encryptInfo The encryption information, such as rsa public key, server time and cipher token.
     * @param aesPassphrasesSize The length of password used for generating aes key, it should be between 8 and 501
     */
    init {
        // For example, 7 or 502 throws IllegalArgumentException before any key parsing.
        require(8 <= aesPassphrasesSize && aesPassphrasesSize < 502) {
            "`aesPassphrasesSize` should not exceed $MAX_RAS_PLAIN_BYTES"
        }
        timeToken = encryptInfo.serverTime
        cipherText = encryptInfo.cipherKey
        cipherToken = encryptInfo.cipherToken
        // Fails when the key is null or is not a valid X.509 RSA key.
        require(initRsaPublicKey(encryptInfo.publicKey)) {
            "public key in `encryptInfo` is invalid"
        }
    }

    private fun initRsaPublicKey(
        base64EncodedPublicKey: String?
    ): Boolean {
        if (base64EncodedPublicKey == null) {
            return false
        }

        val publicKeyBytes = base64EncodedPublicKey.toByteArray()
        // Android's decoder throws IllegalArgumentException on bad Base64; that is outside
        // runCatching, so it reaches the constructor's caller as is.
        val decodedBytes = Base64.decode(publicKeyBytes, Base64.NO_WRAP)
            ?: return false
        val pubKeySpec = X509EncodedKeySpec(decodedBytes)

        // Clearing first means a thrown key-spec or algorithm error leaves null, which makes the
        // method return false.
        runCatching {
            rsaPublicKey = null
            rsaPublicKey = KeyFactory.getInstance(RSA).generatePublic(pubKeySpec)
        }
        return rsaPublicKey != null
    }

    /**
     * Get encrypted key-value pair
     * @param rawParams the param list to be encoded
     * @param forceAes if true, enforce to encrypt params using aes
     * @return key-value pair if cipher key is not blank or null.
     */
   @Suppress("unused")
    fun getEncryptedKeyValue(
        rawParams: List<KeyValue>,
        forceAes: Boolean = false
    ): KeyValue? {
        val cipherKey = cipherText
        return if (!cipherKey.isNullOrBlank()) {

            val paramList = prepareAllParameters(rawParams)

            val paramString = concatParameterToString(paramList, "UTF-8")

            // The string is URL-encoded and so ASCII, which makes the byte count equal the
            // character count.
            val paramLen = paramString.toByteArray().size

            // A 300-byte query goes through RSA directly and a 600-byte one through AES, unless
            // forceAes is set.
            if (forceAes || paramLen > MAX_RAS_PLAIN_BYTES) {
                getAesEncryptedKeyValue(cipherKey, paramString)
            } else {
                getRsaEncryptedKeyValue(cipherKey, paramString)
            }
        } else null
    }

    private fun getRsaEncryptedKeyValue(
        cipherKey: String,
        paramString: String
    ): KeyValue? {
        val paramBytes = paramString.toByteArray()
        val rsaEncryptedBytes = encryptRsa(paramBytes) ?: return null
        val rsaEncodedBase64 = Base64.encodeToString(
            rsaEncryptedBytes,
            Base64.NO_WRAP
        ) ?: return null
        return KeyValue(cipherKey, rsaEncodedBase64)
    }

    /**
     * The AES output and the RSA-encrypted passphrase are both Base64 without line breaks and sent
     * together as JSON {"rsa": ..., "aes": ...}.
     */
    private fun getAesEncryptedKeyValue(
        cipherKey: String,
        paramString: String
    ): KeyValue? {
        val passphrases = randomPassphrase(aesPassphrasesSize)
        val aesEncryptedBytes = AesHelper.encrypt(passphrases, paramString)
        val aesEncodedBase64 = Base64.encodeToString(
            aesEncryptedBytes,
            Base64.NO_WRAP
        ) ?: return null
        val passphrasesBytes = passphrases.toByteArray()
        val rsaEncryptedBytes = encryptRsa(passphrasesBytes) ?: return null
        val rsaEncodedBase64 = Base64.encodeToString(
            rsaEncryptedBytes,
            Base64.NO_WRAP
        ) ?: return null

        val hybridJson = gson.toJson(
            mapOf(
                "rsa" to rsaEncodedBase64,
                "aes" to aesEncodedBase64
            )
        )
        return KeyValue(cipherKey, hybridJson)
    }

    /**
     * Draws from 62 alphanumerics with SecureRandom, so the byte length equals length.
     */
    private fun randomPassphrase(length: Int): String {
        val chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        val random = SecureRandom()
        return String(CharArray(length) { chars[random.nextInt(chars.length)] })
    }

    /**
     * Copies the list so the caller's list is untouched and the token goes last; with cipherToken
     * "tk" and time 12345 it appends tk=12345.
     */
    private fun prepareAllParameters(
        rawParams: List<KeyValue>,
    ): List<KeyValue> {
        val cipherToken = cipherToken
        return if (!cipherToken.isNullOrBlank()) {
            val paramList = mutableListOf<KeyValue>()
            paramList.addAll(rawParams)

            val token = KeyValue(cipherToken, "$timeToken")
            paramList.add(token)
            paramList
        } else rawParams
    }

    /**
     * A new Cipher is made per call; any exception is printed and turned into null.
     */
    private fun encryptRsa(plainByte: ByteArray): ByteArray? {
        return try {
            val cipher = Cipher.getInstance(RSA_ALGORITHM)
            cipher.init(Cipher.ENCRYPT_MODE, rsaPublicKey)
            cipher.cryptByPart(plainByte)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Concatenates the given KeyValue list to a Query string.
     * @param params list of [KeyValue]
     * @param charset character encoding
     * @return query string
     */
    private fun concatParameterToString(
        params: List<KeyValue>,
        charset: String
    ): String {
        // Key and value are encoded separately, so [a="x y", b="1"] gives "a=x+y&b=1"; an empty
        // list gives "".
        val stringBuilder = StringBuilder()
        for (pair in params) {
            val key = encode(pair.key, charset)
            val value = encode(pair.value, charset)
            if (stringBuilder.isNotEmpty()) {
                stringBuilder.append("&")
            }
            stringBuilder.append(key).append("=").append(value)
        }
        return stringBuilder.toString()
    }

    /**
     * Encodes the given content.
     * @param content the content to encode
     * @return encoded content string
     */
    private fun encode(
        content: String,
        charset: String?
    ): String {
        // A null charset falls back to ISO-8859-1; an unsupported one becomes
        // IllegalArgumentException.
        return try {
            URLEncoder.encode(
                content,
                charset ?: DEFAULT_CONTENT_CHARSET
            )
        } catch (ex: UnsupportedEncodingException) {
            throw IllegalArgumentException(ex)
        }
    }

    companion object {
        private const val DEFAULT_CONTENT_CHARSET = "ISO-8859-1"
        private const val MAX_RAS_PLAIN_BYTES = 501

        private const val RSA = "RSA"
        private const val RSA_ALGORITHM = "RSA/ECB/PKCS1Padding"

        private val gson: Gson = GsonBuilder().disableHtmlEscaping().create()
    }
}

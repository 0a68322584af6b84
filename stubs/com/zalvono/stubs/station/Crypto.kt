// The stand-in station's parameter encryption (see StationServer): `SYNO.API.Encryption getinfo` hands
// out an RSA public key with the cipher key and token names; a request may then carry its parameters
// as one value under the cipher key: the URL-encoded pairs RSA-encrypted (PKCS#1), or for long ones
// `{"rsa":…,"aes":…}` (an RSA-encrypted passphrase and OpenSSL-salted AES-256-CBC with an MD5 key).
package com.zalvono.stubs.station

import com.google.gson.JsonParser
import java.net.URLDecoder
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

internal object Crypto {
    const val CIPHER_KEY = "__cIpHeRtExT"
    const val CIPHER_TOKEN = "__cIpHeRtOkEn"
    private val keys by lazy { KeyPairGenerator.getInstance("RSA").apply { initialize(4096) }.generateKeyPair() }

    fun info() = obj("cipherkey" to CIPHER_KEY, "ciphertoken" to CIPHER_TOKEN,
        "public_key" to Base64.getEncoder().encodeToString(keys.public.encoded), "server_time" to System.currentTimeMillis() / 1000)

    /** The pairs that one encrypted value carries. */
    fun decrypt(value: String): Map<String, String> {
        val text = if (value.trimStart().startsWith("{")) {
            val json = JsonParser.parseString(value).asJsonObject
            aes(rsa(json["rsa"].asString), base64(json["aes"].asString))
        } else rsa(value)
        return text.split("&").filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
        }
    }

    private fun rsa(b64: String): String = String(Cipher.getInstance("RSA/ECB/PKCS1Padding")
        .apply { init(Cipher.DECRYPT_MODE, keys.private) }.doFinal(base64(b64)), Charsets.UTF_8)

    /** Base64 has no spaces: a space is a `+` that came unescaped in a URL's query (the snapshot URL that the
     *  camera add builds, ApiSVSCameraCap.makeSynoCamSnapshotUrl, puts the decoded query in) and was form-decoded. */
    private fun base64(text: String): ByteArray = Base64.getDecoder().decode(text.replace(' ', '+'))

    private fun aes(passphrase: String, bytes: ByteArray): String {
        val salt = bytes.copyOfRange(8, 16)
        var d = ByteArray(0)
        var keyIv = ByteArray(0)
        while (keyIv.size < 48) {
            d = MessageDigest.getInstance("MD5").digest(d + passphrase.toByteArray() + salt)
            keyIv += d
        }
        return String(Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
            init(Cipher.DECRYPT_MODE, SecretKeySpec(keyIv.copyOfRange(0, 32), "AES"), IvParameterSpec(keyIv.copyOfRange(32, 48)))
        }.doFinal(bytes.copyOfRange(16, bytes.size)), Charsets.UTF_8)
    }
}

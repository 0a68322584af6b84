package com.zalvono.sylibx.pushutil.pair.utils

import android.util.Base64
import com.southernstorm.noise.crypto.Blake2bMessageDigest
import com.southernstorm.noise.crypto.ChaChaCore
import com.southernstorm.noise.crypto.Curve25519
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The libsodium calls of notification encryption: X25519 key pairs, crypto_kx client session keys
 * and the (X)ChaCha20-Poly1305 IETF AEADs named by `function`. Keys, nonces and ciphertexts are Base64.
 */
object SodiumUtil {

    class KeyPair(val publicKeyByte: ByteArray, val privateKeyByte: ByteArray)

    fun generateKeyPair(): KeyPair {
        val privateKey = ByteArray(32).also { SecureRandom().nextBytes(it) }
        val publicKey = ByteArray(32).also { Curve25519.eval(it, 0, privateKey, null) }
        return KeyPair(publicKey, privateKey)
    }

    /** crypto_kx_client_session_keys: rx = BLAKE2b-512(X25519(sk, serverPk) || pk || serverPk)[0, 32). */
    fun computeClientReceiveKey(publicKey: ByteArray, privateKey: ByteArray, serverEncodedPubKey: String): String {
        val serverPublicKey = Base64.decode(serverEncodedPubKey, Base64.NO_WRAP)
        require(serverPublicKey.size == 32) { "bad server public key" }
        val shared = ByteArray(32).also { Curve25519.eval(it, 0, privateKey, serverPublicKey) }
        val keys = Blake2bMessageDigest().run {
            update(shared); update(publicKey); update(serverPublicKey); digest()
        }
        return Base64.encodeToString(keys.copyOf(32), Base64.NO_WRAP)
    }

    fun decryptSasShareKey(function: String, cipherEncoded: String, nonceEncoded: String, secretKeyEncoded: String): String =
        decrypt(function, cipherEncoded, nonceEncoded, secretKeyEncoded)

    fun decryptNotification(function: String, cipherEncoded: String, nonceEncoded: String, secretKeyEncoded: String): String =
        decrypt(function, cipherEncoded, nonceEncoded, secretKeyEncoded)

    private fun decrypt(function: String, cipherEncoded: String, nonceEncoded: String, secretKeyEncoded: String): String {
        var key = Base64.decode(secretKeyEncoded, Base64.NO_WRAP)
        var nonce = Base64.decode(nonceEncoded, Base64.NO_WRAP)
        when {
            function.contains("xchacha20poly1305", true) -> {
                // XChaCha20: HChaCha20 of the key and the nonce's first 16 bytes gives the subkey;
                // the IETF nonce is four zero bytes and the last 8 nonce bytes.
                key = hChaCha20(key, nonce)
                nonce = ByteArray(4) + nonce.copyOfRange(16, 24)
            }
            !function.contains("chacha20poly1305", true) -> throw UnsupportedOperationException("unknown function $function")
        }
        val cipher = Cipher.getInstance("ChaCha20-Poly1305")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "ChaCha20"), IvParameterSpec(nonce))
        return String(cipher.doFinal(Base64.decode(cipherEncoded, Base64.NO_WRAP)), Charsets.UTF_8)
    }

    private fun hChaCha20(key: ByteArray, nonce: ByteArray): ByteArray {
        val input = IntArray(16)
        ChaChaCore.initKey256(input, key, 0)
        for (i in 0 until 4) input[12 + i] = littleEndian(nonce, i * 4)
        val output = IntArray(16).also { ChaChaCore.hash(it, input) }
        // hash() adds the input back in; HChaCha20 takes words 0-3 and 12-15 of the rounds alone.
        return (intArrayOf(0, 1, 2, 3, 12, 13, 14, 15)).flatMap { w ->
            val v = output[w] - input[w]
            listOf(v, v ushr 8, v ushr 16, v ushr 24).map { it.toByte() }
        }.toByteArray()
    }

    private fun littleEndian(b: ByteArray, o: Int): Int =
        (b[o].toInt() and 0xff) or ((b[o + 1].toInt() and 0xff) shl 8) or
            ((b[o + 2].toInt() and 0xff) shl 16) or ((b[o + 3].toInt() and 0xff) shl 24)
}

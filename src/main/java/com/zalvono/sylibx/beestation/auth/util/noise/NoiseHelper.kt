/*
 * Runs the initiator side of a Noise handshake, then derives short tokens from the resulting
 * transport cipher. A caller first calls one init overload, sends the string from write, and
 * passes the reply to read. Only after that can it call getHandshakeHash, which needs the prefix
 * that read stores and splits the finished handshake once into a cipher pair. All binary values
 * travel as URL-safe base64 without padding or line breaks.
 */
package com.zalvono.sylibx.beestation.auth.util.noise

import android.util.Base64
import com.southernstorm.noise.protocol.CipherStatePair
import com.southernstorm.noise.protocol.HandshakeState
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.ShortBufferException

internal class NoiseHelper {
    private var cipherStatePair: CipherStatePair? = null
    private lateinit var hs: HandshakeState
    private lateinit var localPublicKey: ByteArray
    private lateinit var localSecretKey: ByteArray
    private var shadowNonce = 0
    private var handshakeHashPrefix = ""

    @Throws(NoSuchAlgorithmException::class)
    fun init(rs: String): NoiseHelper {
        val remoteStatic = Base64.decode(rs, BASE_64_FLAG)
        hs = HandshakeState("Noise_IK_25519_ChaChaPoly_BLAKE2b", HandshakeState.INITIATOR)
        hs.remotePublicKey.setPublicKey(remoteStatic, 0)
        hs.localKeyPair.generateKeyPair()
        localPublicKey = hs.localKeyPair.publicKey
        localSecretKey = hs.localKeyPair.privateKey
        hs.start()
        return this
    }

    @Throws(NoSuchAlgorithmException::class)
    fun init(noise: NoiseData): NoiseHelper {
        val remoteStatic = Base64.decode(noise.rs, BASE_64_FLAG)
        val publicKey = Base64.decode(noise.pk, BASE_64_FLAG)
        val secretKey = Base64.decode(noise.sk, BASE_64_FLAG)
        hs = HandshakeState("Noise_KK_25519_ChaChaPoly_BLAKE2b", HandshakeState.INITIATOR)
        hs.remotePublicKey.setPublicKey(remoteStatic, 0)
        hs.localKeyPair.setPublicKey(publicKey, 0)
        hs.localKeyPair.setPrivateKey(secretKey, 0)
        hs.start()
        return this
    }

    @Throws(ShortBufferException::class)
    fun write(): String {
        val messageBuffer = ByteArray(BUFFER_LENGTH)

        // Writes the first handshake message with no payload. The returned length limits the
        // encoded bytes to what was actually written into the 4096-byte buffer.
        return Base64.encodeToString(
            messageBuffer,
            0,
            hs.writeMessage(messageBuffer, 0, null, 0, 0),
            BASE_64_FLAG
        )
    }

    @Throws(BadPaddingException::class, ShortBufferException::class)
    fun read(message: String): String {
        val buffer = ByteArray(BUFFER_LENGTH)
        val messageBuffer = Base64.decode(message, BASE_64_FLAG)

        hs.readMessage(messageBuffer, 0, messageBuffer.size, buffer, 0)
        val sharedSecret = Base64.encodeToString(hs.handshakeHash, BASE_64_FLAG)
        // Keeps the first eight base64 characters of the handshake hash as the token prefix; the
        // decrypted reply payload left in buffer is discarded.
        handshakeHashPrefix = sharedSecret.slice(0..7)
        return sharedSecret
    }

    fun getPublicKeyString(): String {
        return Base64.encodeToString(localPublicKey, BASE_64_FLAG)
    }

    fun getPrivateKeyString(): String {
        return Base64.encodeToString(localSecretKey, BASE_64_FLAG)
    }

    @Throws(ShortBufferException::class)
    fun getHandshakeHash(): String {
        synchronized(this) {
            val buffer = ByteArray(BUFFER_LENGTH)
            val messageBuffer = ByteArray(0)
            val ad = ByteArray(0)
            // The cipher pair is split from the handshake once and reused afterwards
            val sender = cipherStatePair ?: hs.split().also { cipherStatePair = it }
            // Encrypting an empty payload with empty associated data outputs only the 16-byte
            // ChaChaPoly tag. Each call advances the sender's nonce, so successive tokens differ.
            val length = sender.sender.encryptWithAd(ad, messageBuffer, 0, buffer, 0, 0)
            // The lock keeps this counter in step with the cipher nonce. On the first call the
            // token ends with "." plus the base64 of "0", which is "MA".
            val nonce = "$shadowNonce".toByteArray()
            shadowNonce++

            return handshakeHashPrefix + Base64.encodeToString(
                buffer,
                0,
                length,
                BASE_64_FLAG
            ) + "." + Base64.encodeToString(
                nonce,
                0,
                nonce.size,
                BASE_64_FLAG
            )
        }
    }

    companion object {
        private const val BUFFER_LENGTH = 4096
        private const val BASE_64_FLAG = Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING
    }
}

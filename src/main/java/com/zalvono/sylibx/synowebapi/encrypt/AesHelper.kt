/*
 * Encrypts and decrypts text with AES-256 in CBC mode, deriving the key and IV from a passphrase
 * with single-round MD5 in the manner of OpenSSL's EVP_BytesToKey. encrypt picks a fresh 8-byte
 * salt and returns the "Salted__" marker, the salt and the ciphertext joined in that order;
 * decrypt reads the salt back from that layout and repeats the derivation. No state is shared
 * between calls, because each call builds its own Cipher and MessageDigest.
 */
package com.zalvono.sylibx.synowebapi.encrypt

import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AesHelper {

    private const val KEY_SIZE = 256
    private const val IV_SIZE = 128
    private const val SALT_PREPEND = "Salted__"
    private const val AES = "AES"
    private const val AES_ALGORITHM = "$AES/CBC/PKCS7Padding"
    private const val KDF_DIGEST = "MD5"
    private val CHARSET_TYPE = Charsets.UTF_8

    /**
     * Example: a 5-byte plaintext pads to one 16-byte block, so the result is 8 + 8 + 16 = 32
     * bytes.
     */
    fun encrypt(passphrases: String, plainText: String) : ByteArray {
        val salt = generateSalt(8)
        val key = ByteArray(KEY_SIZE / 8)
        val iv = ByteArray(IV_SIZE / 8)
        // The key and iv arrays are filled in place by evpKDF.
        evpKDF(passphrases.toByteArray(CHARSET_TYPE), KEY_SIZE, IV_SIZE, salt, key, iv)
        val secretKeySpec = SecretKeySpec(key, AES)
        val cipher = Cipher.getInstance(AES_ALGORITHM)
        val ivSpec = IvParameterSpec(iv)
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivSpec)
        val cipherText = cipher.cryptByPart(plainText.toByteArray(CHARSET_TYPE))

        val newByte = ByteArray(SALT_PREPEND.toByteArray(CHARSET_TYPE).size + salt.size + cipherText.size)

        System.arraycopy(SALT_PREPEND.toByteArray(CHARSET_TYPE), 0, newByte, 0, SALT_PREPEND.toByteArray(CHARSET_TYPE).size)
        System.arraycopy(salt, 0, newByte, SALT_PREPEND.toByteArray(CHARSET_TYPE).size, salt.size)
        System.arraycopy(cipherText, 0, newByte, SALT_PREPEND.toByteArray(CHARSET_TYPE).size + salt.size, cipherText.size)

        return newByte
    }

    /**
     * Returns null for null input; input shorter than 16 bytes makes copyOfRange throw.
     */
    fun decrypt(passphrases: String, cipherBytes: ByteArray?): ByteArray? {
        if (cipherBytes == null) {
            return null
        }
        // Bytes 0 to 7 hold the marker and are skipped; bytes 8 to 15 are the salt.
        val salt = cipherBytes.copyOfRange(8 , 16)
        val cipherText = cipherBytes.copyOfRange(16 , cipherBytes.size)

        val key = ByteArray(KEY_SIZE / 8)
        val iv = ByteArray(IV_SIZE / 8)
        evpKDF(passphrases.toByteArray(CHARSET_TYPE), KEY_SIZE, IV_SIZE, salt, key, iv)
        val cipher = Cipher.getInstance(AES_ALGORITHM)
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, AES), IvParameterSpec(iv))
        return cipher.cryptByPart(cipherText)
    }

    private fun evpKDF(password: ByteArray, keySize: Int, ivSize: Int, salt: ByteArray, resultKey: ByteArray, resultIv: ByteArray)
            = evpKDF(password, keySize, ivSize, salt, 1, KDF_DIGEST, resultKey, resultIv)

    /**
     * Example: keySize 256 and ivSize 128 give 8 + 4 = 12 words, or 48 bytes. Each MD5 round
     * yields 16 bytes, so three rounds run; the key takes bytes 0 to 31 and the IV takes bytes 32
     * to 47.
     */
    private fun evpKDF(password: ByteArray, keySize: Int, ivSize: Int, salt: ByteArray, iterations: Int, hashAlgorithm: String, resultKey: ByteArray, resultIv: ByteArray): ByteArray {

        val targetKeySize = keySize / 32
        val targetIvSize = ivSize / 32

        val targetSize = targetKeySize + targetIvSize
        val derivedBytes = ByteArray(targetSize * 4)
        var block = ByteArray(0)
        var generatedBytes = 0
        var numberOfDerivedWords = 0

        val hash = MessageDigest.getInstance(hashAlgorithm)

        while (numberOfDerivedWords < targetSize) {
            // Each round chains the previous digest block
            if (block.isNotEmpty()) {
                hash.update(block)
            }
            hash.update(password)
            // digest(salt) appends the salt and finishes the hash, so each round hashes the
            // previous block, then the password, then the salt.
            block = hash.digest(salt)
            hash.reset()

            // Additional rounds
            for (i in 1 until iterations) {
                block = hash.digest(block)
                hash.reset()
            }

            // The length cap keeps a final digest from overflowing derivedBytes when it is longer
            // than the room left.
            System.arraycopy(block, 0, derivedBytes, generatedBytes,
                    Math.min(block.size, (targetSize - numberOfDerivedWords) * 4))

            generatedBytes += block.size
            numberOfDerivedWords += block.size / 4
        }

        System.arraycopy(derivedBytes, 0, resultKey,0, targetKeySize*4)

        System.arraycopy(derivedBytes, targetKeySize*4, resultIv,0, targetIvSize*4)
        return derivedBytes // key + iv
    }

    private fun generateSalt(length: Int): ByteArray {
        val random = SecureRandom()
        val salt = ByteArray(length)
        random.nextBytes(salt)
        return salt
    }
}

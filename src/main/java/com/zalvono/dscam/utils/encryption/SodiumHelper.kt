/*
 * Wraps SodiumUtil for key generation, receive-key derivation and decryption, and converts its key
 * pair into the local KeyPair. Each derive or decrypt method catches any Throwable, logs it under
 * the Encryption category and returns null, so callers must treat null as failure rather than
 * expect an exception.
 */
package com.zalvono.dscam.utils.encryption

import com.zalvono.dscam.misc.LogCategory
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslibx.log.SLog
import com.zalvono.sylibx.pushutil.pair.utils.SodiumUtil

class SodiumHelper: TagName {

    /**
     * Copies the library's public and private key bytes into a KeyPair.
     */
    fun generateKeyPair(): KeyPair {
        val keyPair = SodiumUtil.generateKeyPair()
        return KeyPair(keyPair.publicKeyByte, keyPair.privateKeyByte)
    }

    /**
     * Returns null when the server key cannot be decoded or the key computation throws.
     */
    fun getEncodedRx(clientPubKey: ByteArray, clientPriKey: ByteArray, serverEncodedPubKey: String): String? {
        return try{
            SodiumUtil.computeClientReceiveKey(clientPubKey, clientPriKey, serverEncodedPubKey)
        } catch (throwable: Throwable) {
            SLog.e(LogCategory.Encryption, "Decode server public key Exception", throwable)
            null
        }
    }

    /**
     * The four string arguments are passed through unchanged; on any error null is returned.
     */
    fun decryptSharedKey(function: String, cipherEncoded: String, nonceEncoded: String, secretKeyEncoded: String): String? {
        return try{
            SodiumUtil.decryptSasShareKey(function, cipherEncoded, nonceEncoded, secretKeyEncoded)
        } catch (throwable: Throwable) {
            SLog.e(LogCategory.Encryption, "Decrypt shared key Exception", throwable)
            null
        }
    }

    fun decryptNotification(function: String, cipherEncoded: String, nonceEncoded: String, secretKeyEncoded: String): String? {
        return try{
            SodiumUtil.decryptNotification(function, cipherEncoded, nonceEncoded, secretKeyEncoded)
        } catch (throwable: Throwable) {
            SLog.e(LogCategory.Encryption, "Decrypt notification Exception", throwable)
            null
        }
    }



}

/*
 * Decrypts encrypted push notification payloads with a shared key stored per user and station in a
 * local database, and gets that key through a key exchange with the station when none is stored.
 * The exchange makes a local key pair and sends the Base64 public key with the station's push
 * target ID. From the reply's public key it derives a receive key, uses it to decrypt the returned
 * shared key, and saves the result. Notification decryption reads the stored key, then decodes
 * Base64, parses JSON and decrypts, in that order. The DAO and sodium helper are created lazily on
 * first use.
 */
package com.zalvono.dscam.sns

import android.util.Base64
import com.google.gson.Gson
import com.zalvono.bee.cam.data.local.BCDatabaseManager
import com.zalvono.bee.cam.data.local.dao.EncryptionSharedKeyDao
import com.zalvono.bee.cam.data.local.extension.identifier
import com.zalvono.bee.cam.data.local.model.EncryptionSharedKey
import com.zalvono.bee.cam.data.remote.BeeCamApiManager
import com.zalvono.bee.cam.data.remote.exception.UnknownReasonException
import com.zalvono.bee.cam.data.remote.model.KeyExchangeModel
import com.zalvono.bee.cam.data.remote.synoapi.SurveillanceStationEncryption
import com.zalvono.bee.cam.domain.BCPushManager
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.utils.encryption.KeyPair
import com.zalvono.dscam.utils.encryption.SodiumHelper
import com.zalvono.dscam.vos.svswebapi.encryption.EncryptVo
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.util.SVSPkgVersionUtils
import com.zalvono.svslibx.log.SLog
import com.zalvono.sylibx.beestation.auth.data.BeeStation
import java.nio.charset.StandardCharsets

object EncryptionManager : TagName {

    private val dao: EncryptionSharedKeyDao by lazy {
        BCDatabaseManager.getInstance().encryptionSharedKeyDao()
    }

    private val sodiumHelper: SodiumHelper by lazy {
        SodiumHelper()
    }

    private val apiManager: BeeCamApiManager = BeeCamApiManager

    /**
     * Only the first stored key for the pair is used; returns null when no key is stored, or when
     * parsing or decryption fails further down.
     */
    @JvmStatic
    suspend fun decryptNotificationMessage(userId: String, stationId: String, encodedMessage: String): String? {
        val encryptedData = getEncodedSharedKey(userId, stationId)
        return if (encryptedData.isNotEmpty()) {
            decryptNotificationWithEncodedKey(encodedMessage, encryptedData.first())
        } else {
            SLog.e(LogCategory.Encryption, "No shared key Exception")
            null
        }
    }

    // Exchanges a new shared key when none is stored for the station yet.
    @JvmStatic
    suspend fun requireNewSharedKeyIfNeeded(userId: String, beeStation: BeeStation): Boolean {
        // Without encrypted notification support in the package version, no lookup or exchange
        // happens and false is returned.
        if (!SVSPkgVersionUtils.isSupportEncryptNotification) {
            return false
        } else {
            SLog.d(LogCategory.Encryption, "Check to exchange shared key if needed or isForced")

            val stationId = beeStation.identifier
            val encodedKey = getEncodedSharedKey(userId, stationId)
            if (encodedKey.isEmpty()) {
                SLog.d(LogCategory.Encryption, "Require new shared key")
            }

            // A stored key counts as success without contacting the station; otherwise the
            // exchange's own result is returned.
            return if (encodedKey.isEmpty()) {
                exchangeSharedKey(userId, beeStation)
            } else {
                true
            }
        }
    }

    @JvmStatic
    suspend fun deleteEncodedKey(userId: String, stationId: String) {
        dao.deleteEncodedSharedKeyWithLog(userId, stationId)
    }

    @JvmStatic
    suspend fun deleteEncodedKeys() {
        dao.deleteEncodedSharedKeys()
    }

    @JvmStatic
    private suspend fun getEncodedSharedKey(userId: String, stationId: String): List<String> {
        return dao.getEncodedSharedKeyWithLog(userId, stationId)
    }

    /**
     * Any exception, including a missing target ID or an unsuccessful API result, is logged and
     * becomes false. True means the call succeeded and the reply was handled, not that a key was
     * saved, since onKeyExchangeComplete may store nothing.
     */
    private suspend fun exchangeSharedKey(userId: String, beeStation: BeeStation): Boolean {
        val keyPair = sodiumHelper.generateKeyPair()
        var isSucceed = false
        try {
            val publicKey = Base64.encodeToString(keyPair.publicKey, Base64.NO_WRAP)
            SLog.i(LogCategory.Encryption, "Send key exchange with: $publicKey")

            val connection = apiManager.getConnection(beeStation)
            val stationId: String = beeStation.identifier
            // A station with no registered push target ID cannot exchange keys; the exception
            // thrown here is caught and logged below.
            val targetId = BCPushManager.getInstance().getTargetId(stationId)
                ?: throw IllegalStateException("The target ID is not set for station: $stationId")
            val result = SurveillanceStationEncryption.keyExchange(publicKey, targetId).send(connection)
            if (result.isApiSuccess) {
                onKeyExchangeComplete(userId, stationId, keyPair, result.data)
                isSucceed = true
            } else {
                // The API's own error is rethrown when present, with UnknownReasonException as a
                // fallback, so the catch block logs it.
                throw (result.throwable ?: UnknownReasonException())
            }
        } catch (e: Exception) {
            SLog.e(LogCategory.Encryption, "Encode public key failed Exception", e)
        }
        return isSucceed
    }

    private suspend fun onKeyExchangeComplete(userId: String, stationId: String, keyPair: KeyPair, result: KeyExchangeModel) {
        // Nothing is stored when the station reports no notification encryption support or when no
        // receive key can be derived.
        if (result.isNotificationEncryptSupported) {
            val encodedRx = sodiumHelper.getEncodedRx(keyPair.publicKey, keyPair.privateKey, result.publicKey ?: "")
            if (encodedRx != null) {
                saveSharedKey(
                    userId,
                    stationId,
                    decryptSharedKeyWithEncodedKey(result.encryptedData ?: "", encodedRx)
                )
            }
        }
    }

    /**
     * Returns the UTF-8 text of the decoded input, or logs and returns null when decoding throws,
     * for example on malformed Base64.
     */
    private fun decodeFromBase64(encodedString: String): String? {
        return try {
            String(Base64.decode(encodedString, Base64.NO_WRAP), StandardCharsets.UTF_8)
        } catch (e: Exception) {
            SLog.e(LogCategory.Encryption, "Decode failed Exception", e)
            null
        }
    }

    /**
     * A null key returns without writing; otherwise an existing row for the user and station is
     * updated, else a new one is inserted.
     */
    private suspend fun saveSharedKey(userId: String, stationId: String, sharedKey: String?) {
        SLog.d(LogCategory.Encryption, "Save shared key")
        sharedKey ?: return
        if (getEncodedSharedKey(userId, stationId).isNotEmpty()) {
            dao.updateEncodedSharedKeyWithLog(sharedKey, userId, stationId)
        } else {
            dao.insertWithLog(EncryptionSharedKey(userId, stationId, sharedKey))
        }
    }

    /**
     * The payload is Base64 of JSON carrying function, ciphertext and nonce; these and the derived
     * receive key go to the helper to recover the shared key.
     */
    private fun decryptSharedKeyWithEncodedKey(encodedData: String, encodedKey: String): String? {
        val encryptVo = Gson().fromJson(
            decodeFromBase64(encodedData),
            EncryptVo::class.java
        )
        return sodiumHelper.decryptSharedKey(encryptVo.function, encryptVo.ciphertext, encryptVo.nonce, encodedKey)
    }

    private fun decryptNotificationWithEncodedKey(encodedData: String, encodedKey: String): String? {
        // Both a parse exception and a null result from Base64 decoding end the call with null
        // instead of propagating.
        val encryptVo = try {
            Gson().fromJson(
                decodeFromBase64(encodedData),
                EncryptVo::class.java
            )
        } catch (e: Exception) {
            SLog.e(LogCategory.Encryption, "Parse failed Exception", e)
            null
        } ?: return null
        // A null from the helper is logged as a decrypt failure and returned as null.
        return sodiumHelper.decryptNotification(encryptVo.function, encryptVo.ciphertext, encryptVo.nonce, encodedKey)
            ?: run {
                SLog.e(LogCategory.Encryption, "Decrypt failed")
                null
            }
    }
}

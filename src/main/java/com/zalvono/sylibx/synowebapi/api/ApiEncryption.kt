/*
 * Sends a request in encrypted form in two steps. First it fetches cipher info from
 * SYNO.API.Encryption getinfo. If that call succeeds and the cipher info is valid, the info is
 * turned into EncryptionInfo. The target request's quoted parameters are then split by
 * EncryptFilter. Accepted keys are encrypted into one key/value pair, client_time is added, and
 * the result is posted to the target API's path. EncryptApiResult reports whether the encryption
 * step got that far, along with the cipher result and the target result.
 */
package com.zalvono.sylibx.synowebapi.api

import com.zalvono.sylibx.synowebapi.ApiManager
import com.zalvono.sylibx.synowebapi.Connection
import com.zalvono.sylibx.synowebapi.data.WebApi
import com.zalvono.sylibx.synowebapi.data.result.WebApiResult
import com.zalvono.sylibx.synowebapi.data.vo.EncryptCipherInfo
import com.zalvono.sylibx.synowebapi.encrypt.SynoApiEncryption
import com.zalvono.sylibx.synowebapi.encrypt.SynoApiEncryption.EncryptionInfo
import com.zalvono.sylibx.synowebapi.encrypt.SynoApiEncryption.KeyValue

object ApiEncryption {
    const val API_NAME = "SYNO.API.Encryption"
    private const val VERSION = 1

    private const val METHOD_GET_INFO = "getinfo"

    const val KEY_CLIENT_TIME = "client_time"

    fun getInfo(): WebApi<EncryptCipherInfo> {
        return WebApi(API_NAME, METHOD_GET_INFO, VERSION, WebApi.HTTP_POST, EncryptCipherInfo::class.java)
    }

    /**
     * With the default filter, every parameter key is encrypted.
     */
    suspend fun <T> sendEncryptApi(connection: Connection, api: WebApi<T>, filter: EncryptFilter = EncryptFilter(), forceUseAes: Boolean = false): EncryptApiResult<T> {
        val result = getInfo().send(connection)
        // If getinfo fails or returns invalid data, the result has isEncryptSuccess false and a
        // null apiResult, and the target API is never sent.
        if (!result.isApiSuccess) {
            return EncryptApiResult(false, result, null)
        }

        val cipherInfo = result.data
        if (!cipherInfo.isValid) {
            return EncryptApiResult(false, result, null)
        }

        val encryptionInfo = cipherInfo.toEncryptionInfo()

        val params = prepareEncryptedParam(connection.apiManager, encryptionInfo, api, filter, forceUseAes).also {
            // Seconds since the epoch, added after encryption so it is always sent in plain form,
            // e.g. 12345678 ms becomes "12345".
            it[KEY_CLIENT_TIME] = (System.currentTimeMillis() / 1000).toString()
        }
        // The unchecked cast relies on respClazz matching T.
        val apiResult = connection.postEncrypted(connection.apiManager.getApiPath(api.api), params, @Suppress("UNCHECKED_CAST") (api.respClazz as Class<T>))

        // isEncryptSuccess is true here even when the target API itself reports failure, so
        // callers must inspect apiResult.
        return EncryptApiResult(true, result, apiResult)
    }

    fun prepareEncryptedParam(apiManager: ApiManager, encryptionInfo: EncryptionInfo, api: WebApi<*>, filter: EncryptFilter, forceUseAes: Boolean): HashMap<String, String> {
        if (api.isRequireMultiPart) {
            throw IllegalArgumentException("ApiEncryption not support multipart request")
        }
        val encryption = SynoApiEncryption(encryptionInfo)

        // Values are quoted before splitting, so the encrypted values are the quoted forms.
        val allParameters = api.doQuoteParameter(apiManager, api.allParameter)

        val paramsToEncrypt = arrayListOf<KeyValue>()
        val paramsNotToEncrypt = hashMapOf<String, String>()
        allParameters.entries.forEach {
            val key = it.key
            val value = it.value
            if (filter.accept(key)) {
                paramsToEncrypt.add(KeyValue(key, value.toString()))
            } else {
                paramsNotToEncrypt[key] = value.toString()
            }
        }
        // All accepted parameters collapse into at most one entry; when this is null, only the
        // plain parameters are posted.
        val keyValue = encryption.getEncryptedKeyValue(paramsToEncrypt, forceUseAes)

        val params = hashMapOf<String, String>()
        // The plain parameters go in first, so an encrypted entry with the same key name replaces
        // a plain one.
        params.putAll(paramsNotToEncrypt)
        keyValue?.let {
            params[it.key] = it.value
        }
        return params
    }



    class EncryptApiResult<T>(
            val isEncryptSuccess: Boolean,
            val encryptResult: WebApiResult<out EncryptCipherInfo>,
            val apiResult: WebApiResult<T>?
    )

    class EncryptFilter(
            private val whiteList: Set<String> = emptySet(),
            private val blackList: Set<String> = emptySet()
    ) {
        /**
         * A non-empty whitelist admits only its keys, and the blacklist rejects in any case; e.g.
         * white {a,b} with black {b} accepts a and rejects b and c.
         */
        fun accept(key: String): Boolean {
            if (whiteList.isNotEmpty()) {
                if (!whiteList.contains(key)) {
                    return false
                }
            }
            return !blackList.contains(key)
        }

        companion object {
            /**
             * Both lists are empty, so every key is accepted.
             */
            val ALL = EncryptFilter()
        }
    }

    /**
     * Missing cipher strings become empty strings, and serverTime is converted to Long.
     */
    private fun EncryptCipherInfo.toEncryptionInfo(): EncryptionInfo {
        return EncryptionInfo(
                cipherKey = cipherKey.orEmpty(),
                cipherToken = cipherToken.orEmpty(),
                publicKey = publicKey.orEmpty(),
                serverTime = serverTime.toLong()
        )
    }

}

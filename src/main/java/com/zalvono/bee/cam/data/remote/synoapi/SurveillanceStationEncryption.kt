/*
 * Builds the key exchange request for the encryption web API. It is a POST whose fields carry the
 * caller's public key and a target id, and its reply is parsed into KeyExchangeModel. The WebApi
 * is only configured here, and the caller executes it.
 */
package com.zalvono.bee.cam.data.remote.synoapi

import com.zalvono.bee.cam.data.remote.model.KeyExchangeModel
import com.zalvono.sylibx.synowebapi.data.WebApi
import com.zalvono.sylibx.synowebapi.ktx.fields

object SurveillanceStationEncryption {

    const val API = "SYNO.SurveillanceStation.Encryption"
    private const val VERSION_1 = 1

    private const val METHOD_KEY_EXCHANGE = "KeyExchange"

    private const val KEY_PUBLIC_KEY = "public_key"
    private const val KEY_TARGET_ID = "target_id"

    fun keyExchange(publicKey: String, targetId: Int) = WebApi(
        api = API,
        method = METHOD_KEY_EXCHANGE,
        version = VERSION_1,
        requestMethod = WebApi.HTTP_POST,
        respClazz = KeyExchangeModel::class.java
    ).fields {
        KEY_PUBLIC_KEY to publicKey
        KEY_TARGET_ID to targetId
    }
}

/*
 * Builds the request parameters for a key exchange, a public key and a target id, added once at
 * construction as name/value pairs that the ApiParam base exposes.
 */
package com.zalvono.dscam.webapi.param.encryption

import com.zalvono.dscam.webapi.manager.ApiParam
import com.zalvono.svslib.core.util.SVSApiParam

class EncryptionKeyExchangeParam(publicKey: String, targetId: Int) : ApiParam() {

    override val pairs = arrayListOf<Pair<String, String>>()

    init {
        pairs.add(SVSApiParam(PUBLIC_KEY, publicKey))
        pairs.add(SVSApiParam(TARGET_ID, targetId))
    }


    companion object {
        private const val PUBLIC_KEY = "public_key"
        private const val TARGET_ID = "target_id"
    }
}

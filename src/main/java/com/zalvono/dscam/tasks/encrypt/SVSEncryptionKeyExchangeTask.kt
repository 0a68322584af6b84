/*
 * Calls the KeyExchange method (version 1) of the encryption API during the network step and sends
 * every pair from the given EncryptionKeyExchangeParam. The reply is returned after
 * checkApiResultIsValid has inspected it.
 */
package com.zalvono.dscam.tasks.encrypt

import com.zalvono.dscam.net.svswebapi.ApiSVSEncryption
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.vos.svswebapi.encryption.SVSEncryptionKeyExchangeVo
import com.zalvono.dscam.webapi.param.encryption.EncryptionKeyExchangeParam

class SVSEncryptionKeyExchangeTask(val param: EncryptionKeyExchangeParam) : NetworkTask<Any?, Any?, SVSEncryptionKeyExchangeVo?>() {

    @Throws(Exception::class)
    override fun doNetworkAction(): SVSEncryptionKeyExchangeVo? {
        val encryption = ApiSVSEncryption<SVSEncryptionKeyExchangeVo>(SVSEncryptionKeyExchangeVo::class.java)
            .apply {
                setApiMethod("KeyExchange")
                setApiVersion(1)
                // Parameter names and values are taken directly from param.pairs, with no
                // encryption applied here.
                putParams(param.pairs)
            }
        val vo: SVSEncryptionKeyExchangeVo? = encryption.call()
        checkApiResultIsValid(encryption, vo)
        return vo
    }
}

/*
 * Maps each SVSEncryptionApiBehavior to its task, built only when param has the matching class; a
 * mismatched param gives null instead of an error.
 */
package com.zalvono.dscam.webapi.manager

import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.tasks.encrypt.SVSEncryptionKeyExchangeTask
import com.zalvono.dscam.tasks.encrypt.SVSVerifyRecEncryptKeyTask
import com.zalvono.dscam.webapi.SVSEncryptionApiBehavior
import com.zalvono.dscam.webapi.param.encryption.EncryptionKeyExchangeParam
import com.zalvono.dscam.webapi.param.encryption.VerifyRecEncryptKeyParam
import com.zalvono.svslib.core.vos.BasicVo

object EncryptionApiManager : WebApiManagerProtocol<SVSEncryptionApiBehavior> {
    @Suppress("UNCHECKED_CAST")
    override fun getTask(behavior: SVSEncryptionApiBehavior, param: ApiParam): NetworkTask<Any, Any, out BasicVo>? {
        return when (behavior) {
            SVSEncryptionApiBehavior.KEY_EXCHANGE -> {
                // The task is first typed as its own class and only then cast; because the cast
                // target is nullable, a null from a mismatched param passes through without an
                // exception.
                val task : SVSEncryptionKeyExchangeTask? = if (param is EncryptionKeyExchangeParam) {
                    SVSEncryptionKeyExchangeTask(param)
                } else null
                task as NetworkTask<Any, Any, out BasicVo>?
            }
            SVSEncryptionApiBehavior.VERIFY_REC_ENCRYPT_KEY -> {
                val task : SVSVerifyRecEncryptKeyTask? = if (param is VerifyRecEncryptKeyParam) {
                    SVSVerifyRecEncryptKeyTask(param)
                } else null
                task as NetworkTask<Any, Any, out BasicVo>?
            }
        }
    }
}

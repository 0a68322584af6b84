/*
 * Asks the server to check a recording encryption key through VerifyRecordEncryptKey (version 1).
 * The basic reply is returned after the shared validity check.
 */
package com.zalvono.dscam.tasks.encrypt

import com.zalvono.dscam.net.svswebapi.ApiSrvSystem
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.dscam.webapi.param.encryption.VerifyRecEncryptKeyParam
import com.zalvono.svslib.core.vos.BasicVo

class SVSVerifyRecEncryptKeyTask(val param: VerifyRecEncryptKeyParam) : NetworkTask<Any?, Any?, BasicVo?>() {

    @Throws(Exception::class)
    override fun doNetworkAction(): BasicVo? {
        val system = ApiSrvSystem<BasicVo>(BasicVo::class.java)
            .apply {
                setApiMethod("VerifyRecordEncryptKey")
                setApiVersion(1)
            }
        // The parameters are encrypted with freshly fetched encryption info before being attached,
        // unlike the key exchange task, which sends its pairs as given.
        val vo = SynoUtils.fetchEncryptInfo()
        system.putParams(SynoUtils.encryptParams(param.pairs, vo))
        val resultVo: BasicVo? = system.call()
        checkApiResultIsValid(system, resultVo)
        return resultVo
    }
}

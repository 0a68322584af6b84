/*
 * Wraps a password as the single request parameter named by PASS_KEY, added to pairs once when the
 * object is built.
 */
package com.zalvono.dscam.webapi.param.encryption

import com.zalvono.dscam.webapi.manager.ApiParam
import com.zalvono.svslib.core.util.SVSApiParam

class VerifyRecEncryptKeyParam(passWord: String) : ApiParam() {

    override val pairs = arrayListOf<Pair<String, String>>()

    init {
        pairs.add(SVSApiParam(PASS_KEY, passWord))
    }


    companion object {
        private const val PASS_KEY = "pass"
    }
}

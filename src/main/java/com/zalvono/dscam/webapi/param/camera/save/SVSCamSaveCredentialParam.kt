package com.zalvono.dscam.webapi.param.camera.save

import com.zalvono.dscam.vos.dsmwebapi.EncryptVo
import com.zalvono.svslib.core.util.SVSApiParam

open class SVSCamSaveCredentialParam(
    camId: Int,
    account: String?,
    password: String?,
    encryptInfo: EncryptVo?
) : SVSCamSavePasswordParam(camId, password, encryptInfo) {

    companion object {
        private const val ACCOUNT = "userName"
    }

    /**
     * super.pairs here is the password class's, so password pairs come before userName.
     * userName is omitted when account is null.
     */
    override val pairs: ArrayList<Pair<String, String>> = run {
        super.pairs.apply {
            account?.let { add(SVSApiParam(ACCOUNT, it)) }
        }
    }

}

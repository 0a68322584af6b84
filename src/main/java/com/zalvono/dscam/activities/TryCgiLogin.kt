/*
 * Performs a CGI login with the given credentials, but only when the SVS package version is at
 * most 6.2. The login cookie is then stored as the CGI session id.
 */
package com.zalvono.dscam.activities

import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.net.WebAPI
import com.zalvono.dscam.net.svscgi.CgiLogin
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.dscam.vos.dsmwebapi.EncryptVo
import com.zalvono.svslib.core.util.SVSPkgVersionUtils
import com.zalvono.svslibx.log.SLog

class TryCgiLogin(private val account: String, private val password: String) {
    operator fun invoke() {
        // CGI login for SVS 6.2 or below
        if (SVSPkgVersionUtils.isSVSVersionAtMost(6, 2)) {
            SLog.d(LogCategory.Login, "Do cgi login for SS6.2 or below")
            val encryptInfo: EncryptVo? = SynoUtils.fetchEncryptInfo()
            // Without encryption info, no login is attempted and no session id is set.
            if (encryptInfo != null) {
                val login = CgiLogin(encryptInfo).apply {
                    doLogin(account, password)
                }

                WebAPI.getInstance().setCGISessionId(login.cookie)
            }
        }
    }
}

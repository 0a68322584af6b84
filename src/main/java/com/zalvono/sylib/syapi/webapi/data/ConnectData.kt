package com.zalvono.sylib.syapi.webapi.data

import com.zalvono.sylib.data.SynoURL
import java.net.URL

/**
 * The URLs worth trying for an address: the one it names when it gives a port, otherwise the
 * scheme's default port, then the DSM port (5000/5001) and, for SRM, 8000/8001.
 */
class ConnectData(
    private val userInputAddress: String,
    private val isHttps: Boolean,
    private val supportSRMLogin: Boolean,
    private val supportDSMLogin: Boolean,
) {
    fun getPossibleUrlList(): List<URL> {
        val defaultUrl = SynoURL.composeValidURL(userInputAddress, isHttps, -1, -1).url
        if (defaultUrl.port != -1) {
            return listOf(defaultUrl)
        }
        val https = defaultUrl.protocol == "https"
        val ports = mutableListOf(if (https) 443 else 80)
        if (supportDSMLogin) ports.add(if (https) 5001 else 5000)
        if (supportSRMLogin) ports.add(if (https) 8001 else 8000)
        return ports.map { URL(defaultUrl.protocol, defaultUrl.host, it, defaultUrl.file) }
    }
}

package com.zalvono.sylibx.syhttp3

import javax.net.ssl.X509TrustManager

/**
 * The trust manager that accepts any server certificate.
 */
object TrustAllCertsManager {
    @JvmStatic
    fun getInstance(): X509TrustManager = VerifyCertsManager.unSafeInstance
}

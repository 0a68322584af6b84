/*
 * Installs a trust manager and a hostname verifier on the given SyHttpClient. They accept a server
 * when the system trust store accepts it, or when storage holds the same fingerprint trusted for
 * this instance's address. The trust check records the leaf certificate and the outcome through
 * setCurrentUsedCertificateItem before the handshake goes on or fails, and the prompt reads that
 * record. The interceptor itself passes requests on unchanged; all the work is done by the setup
 * in init.
 */
package com.zalvono.sylibx.sycertificatemanager.interceptor

import android.content.Context
import com.zalvono.sylibx.sycertificatemanager.CertificateItem
import com.zalvono.sylibx.sycertificatemanager.CertificateStorageManager
import com.zalvono.sylibx.syhttp3.SyHttpClient
import java.security.KeyStore
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Makes the client accept a server certificate that a public authority vouches for, or that the
 * user trusted for this address; any other certificate fails the handshake and is kept as the
 * address's current certificate, which the certificate prompt then shows.
 */
class SynoCertificateInterceptor(
    syHttpClient: SyHttpClient,
    context: Context,
    private val userInputAddress: String,
) : Interceptor {
    private val storage = CertificateStorageManager.getInstance(context.applicationContext)

    /**
     * The platform's default X509 trust manager, built from the system key store (init with null).
     */
    private val systemTrustManager: X509TrustManager =
        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            .apply { init(null as KeyStore?) }
            .trustManagers.filterIsInstance<X509TrustManager>().first()

    /**
     * Compares only the fingerprint of the leaf, the first certificate, against entries for this
     * address. The rest of the chain and the validity dates play no part here.
     */
    private fun isTrustedByUser(chain: Array<X509Certificate>): Boolean {
        val item = CertificateItem.from(userInputAddress, chain.first())
        return storage?.isTrusted(userInputAddress, item.sha256) == true
    }

    private val trustManager = object : X509TrustManager {
        override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) =
            systemTrustManager.checkClientTrusted(chain, authType)

        override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
            val item = CertificateItem.from(userInputAddress, chain.first())
            try {
                // A chain the system accepts is recorded as legal, and the check returns normally.
                systemTrustManager.checkServerTrusted(chain, authType)
                CertificateStorageManager.setCurrentUsedCertificateItem(userInputAddress, item, true)
            } catch (e: CertificateException) {
                // When the system rejects the chain, the user's trust decides the outcome. The
                // item is recorded with that outcome first, and the system's exception is rethrown
                // when the certificate is untrusted, which fails the handshake.
                val trusted = isTrustedByUser(chain)
                CertificateStorageManager.setCurrentUsedCertificateItem(userInputAddress, item, trusted)
                if (!trusted) throw e
            }
        }

        override fun getAcceptedIssuers(): Array<X509Certificate> = systemTrustManager.acceptedIssuers
    }

    init {
        // Each of these assignments clears SyHttpClient's cached client, so the next request
        // builds a client that uses them.
        syHttpClient.trustManager = trustManager
        // A host passes when the default verifier matches its name, or when the peer's leaf
        // certificate is user-trusted for this address. So a trusted certificate issued for a
        // different name is still accepted.
        syHttpClient.hostnameVerifier = javax.net.ssl.HostnameVerifier { hostname: String, session: SSLSession ->
            HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session) ||
                (session.peerCertificates.filterIsInstance<X509Certificate>().toTypedArray()
                    .takeIf { it.isNotEmpty() }?.let { isTrustedByUser(it) } ?: false)
        }
    }

    /**
     * Leaves requests unchanged.
     */
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}

/*
 * Wraps the platform's default X509 trust manager and delegates client and server chain checks to
 * it. The code keeps two shared instances, and getInstance picks one by the verifyCert flag. If
 * the default manager could not be built, each check raises a CertificateException internally and
 * getAcceptedIssuers returns an empty array.
 */
package com.zalvono.sylibx.syhttp3

import com.zalvono.sylibx.syhttp3.logger.SyHttpLog
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import kotlin.jvm.JvmStatic

internal class VerifyCertsManager private constructor(
  private val mNeedToVerifyCertificate: Boolean
) : X509TrustManager {
  /**
   * Stays null when init fails, and the check methods turn that into a CertificateException.
   */
  private var mTrustManager: X509TrustManager? = null

  companion object {
    private const val TAG = "VerifyCertsManager"

    @JvmStatic
    val strictInstance: VerifyCertsManager = VerifyCertsManager(true)
    @JvmStatic
    val unSafeInstance: VerifyCertsManager = VerifyCertsManager(false)

    /**
     * Passing true gives strictInstance and false gives unSafeInstance. Both are created once,
     * when the companion object is initialised.
     */
    @JvmStatic
    fun getInstance(verifyCert: Boolean) : VerifyCertsManager {
      return if (verifyCert) {
        strictInstance
      } else {
        unSafeInstance
      }
    }
  }
  init {
    try {
      val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
      // A null KeyStore makes the factory fall back to the system's default trusted certificates.
      factory.init(null as KeyStore?)
      // Only the first trust manager is used and the cast is unguarded. Only the two caught
      // exception types are handled, so any other failure propagates out of the constructor.
      mTrustManager = factory.trustManagers[0] as X509TrustManager
    } catch (e: NoSuchAlgorithmException) {
      SyHttpLog.e(TAG, "NoSuchAlgorithmException: ${e.message}")
    } catch (e: KeyStoreException) {
      SyHttpLog.e(TAG, "KeyStoreException: ${e.message}")
    }
  }
  override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {
    try {
      (mTrustManager ?: throw CertificateException("Trust manager is not available"))
          .checkClientTrusted(chain, authType)
    } catch (e: CertificateException) {
      // Certificate errors are only reported when verification is required
      if (mNeedToVerifyCertificate) {
        throw e
      }
    }
  }

  override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
    try {
      (mTrustManager ?: throw CertificateException("Trust manager is not available"))
          .checkServerTrusted(chain, authType)
    } catch (e: CertificateException) {
      // Certificate errors are only reported when verification is required
      if (mNeedToVerifyCertificate) {
        throw e
      }
    }
  }

  override fun getAcceptedIssuers(): Array<X509Certificate> {
    // Returns an empty array when no default trust manager is available.
    return mTrustManager?.acceptedIssuers ?: arrayOf()
  }
}

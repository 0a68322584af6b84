/*
 * Holds at most one pending certificate error of the station connection in a StateFlow the UI can
 * observe, and opens the library's certificate dialog for such an error. Only handshake and
 * peer-unverified errors are stored, so the flow never carries a kind the dialog cannot show. The
 * value returns to null through init, clearCertificateException, or the user trusting the
 * certificate in the dialog opened by showDialogForCertificateIfNeed.
 */
package com.zalvono.bee.cam.domain.auth

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.zalvono.dscam.activities.DScamCertificateManageActivity
import com.zalvono.sylibx.sycertificatemanager.CertificateStorageManager
import com.zalvono.sylibx.sycertificatemanager.ui.activity.BaseAbstractCertificateManageActivity
import com.zalvono.sylibx.sycertificatemanager.util.AbstractCertificateUtil
import com.zalvono.sylibx.sycertificatemanager.util.CertificateUtil
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import javax.net.ssl.SSLException
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLPeerUnverifiedException

/**
 * Keeps the last certificate error of the station connection and shows the trust dialog for it.
 */
object BCCertificateManager {
    /**
     * Writable only inside this object; callers read the read-only view below.
     */
    private val _certificateExceptionFlow = MutableStateFlow<SSLException?>(null)
    val certificateExceptionFlow: StateFlow<SSLException?> = _certificateExceptionFlow

    fun init() {
        clearCertificateException()
    }

    fun setCertificateException(exception: SSLException) {
        // A newer supported error replaces the stored one; an unsupported error leaves the stored
        // value as it was.
        if (isSupportedSSLException(exception)) _certificateExceptionFlow.value = exception
    }

    fun clearCertificateException() {
        _certificateExceptionFlow.value = null
    }

    /**
     * The certificate dialog handles only these two kinds (see AbstractCertificateUtil).
     */
    fun isSupportedSSLException(exception: SSLException): Boolean =
        exception is SSLHandshakeException || exception is SSLPeerUnverifiedException

    /**
     * False both when the storage manager instance is null and when it holds no trusted
     * certificates.
     */
    fun hasCertificateItem(context: Context): Boolean =
        CertificateStorageManager.getInstance(context)?.allTrustedCertificateItems?.isNotEmpty() == true

    fun showDialogForCertificateIfSupported(
        activity: FragmentActivity,
        certificateException: SSLException,
        currentServerAddress: String?,
        callBack: AbstractCertificateUtil.CallBack? = null,
        certificateManageActivityClass: Class<out BaseAbstractCertificateManageActivity> = DScamCertificateManageActivity::class.java,
    ) {
        // Checked again because callers may pass any SSLException, not only one taken from the
        // flow.
        if (!isSupportedSSLException(certificateException)) return
        CertificateUtil.handleCertificateError(currentServerAddress, certificateException, activity, callBack, certificateManageActivityClass)
    }

    /**
     * Trusting the certificate clears the stored error.
     */
    fun showDialogForCertificateIfNeed(activity: FragmentActivity, sslException: SSLException, userInputAddress: String?) {
        // Untrust does nothing, so the error stays in the flow until cleared another way.
        showDialogForCertificateIfSupported(activity, sslException, userInputAddress, object : AbstractCertificateUtil.CallBack {
            override fun trust() = clearCertificateException()
            override fun unTrust() {}
        })
    }
}

package com.zalvono.sylibx.sycertificatemanager

import android.content.Context
import com.zalvono.sylibx.sycertificatemanager.interfaces.CertificateSyncListener
import com.zalvono.sylibx.sycertificatemanager.interfaces.ICertificateShare

/**
 * The registered ways of sharing trusted certificates with the sibling apps: each is told of the
 * changes made here and can ask the others for theirs.
 */
object CertificateShare {
    private val shareImpls = LinkedHashMap<Class<out ICertificateShare>, ICertificateShare>()

    fun registerCertificateShare(context: Context, impl: ICertificateShare) {
        impl.init(context)
        shareImpls[impl.javaClass] = impl
        CertificateStorageManager.registerCallback(impl.getCallBack())
    }

    fun queryCertificatesFromSynoApps(listener: CertificateSyncListener?) {
        shareImpls.values.forEach { it.queryCertificatesFromSynoApps(listener) }
    }

    fun notifySyncComplete() {
        shareImpls.values.forEach { it.notifySyncComplete() }
    }
}

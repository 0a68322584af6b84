package com.zalvono.sylibx.sycertificatemanager.interfaces

import android.content.Context
import com.zalvono.sylibx.sycertificatemanager.callback.CertificateItemCallback

/**
 * A way of sharing the trusted certificates with the sibling apps.
 */
interface ICertificateShare {
    fun init(context: Context)

    /** Told of each certificate trusted or removed here, to pass it on. */
    fun getCallBack(): CertificateItemCallback

    /** The sibling apps' certificates were stored. */
    fun notifySyncComplete()

    /** Asks the sibling apps for their certificates. */
    fun queryCertificatesFromSynoApps(certificateSyncListener: CertificateSyncListener?)
}

package com.zalvono.sylibx.sycertificatemanager.interfaces

/** Told when the trusted certificates of the sibling apps were gathered. */
interface CertificateSyncListener {
    fun onSyncComplete()
}

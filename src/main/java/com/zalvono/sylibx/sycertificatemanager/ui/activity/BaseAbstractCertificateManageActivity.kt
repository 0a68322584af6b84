package com.zalvono.sylibx.sycertificatemanager.ui.activity

import androidx.appcompat.app.AppCompatActivity

/**
 * The certificate manager screen; opened with EXTRA_CERTIFICATE_ITEM it shows that certificate.
 */
abstract class BaseAbstractCertificateManageActivity : AppCompatActivity() {
    /** The address whose certificate counts as the one in use. */
    abstract fun getUserInputAddress(): String?

    companion object {
        const val EXTRA_CERTIFICATE_ITEM = "certificate_item"
    }
}

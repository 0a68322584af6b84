/*
 * Startup initializer that registers the command-bus share with CertificateShare when the app
 * starts and returns that object. It depends on no other initializers.
 */
package com.zalvono.sylibx.sycertificatemanager.share.cmdbus.internal

import android.content.Context
import androidx.startup.Initializer
import com.zalvono.sylibx.sycertificatemanager.CertificateShare
import com.zalvono.sylibx.sycertificatemanager.share.cmdbus.CertificateShareCmdBusImpl

internal class CertificateShareInitializer: Initializer<CertificateShare> {
    override fun create(context: Context): CertificateShare {
        CertificateShare.registerCertificateShare(context, CertificateShareCmdBusImpl)
        return CertificateShare
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = ArrayList()
}

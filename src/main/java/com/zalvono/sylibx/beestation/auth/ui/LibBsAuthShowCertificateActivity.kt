/*
 * A certificate management screen that supplies no user-input address, returning null.
 */
package com.zalvono.sylibx.beestation.auth.ui

import com.zalvono.sylibx.sycertificatemanager.ui.activity.AbstractCertificateManageActivity

class LibBsAuthShowCertificateActivity : AbstractCertificateManageActivity() {
    override fun getUserInputAddress(): String? {
        return null
    }
}

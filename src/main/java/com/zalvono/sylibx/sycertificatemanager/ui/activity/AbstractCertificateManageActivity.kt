/*
 * Hosts the certificate screens in a FrameLayout made in code. On first creation it shows the
 * details of the certificate passed in the intent, or the trusted list when there is none. Taps in
 * the list push the details onto the back stack.
 */
package com.zalvono.sylibx.sycertificatemanager.ui.activity

import android.os.Bundle
import android.widget.FrameLayout
import androidx.core.content.IntentCompat
import com.zalvono.sylibx.sycertificatemanager.CertificateItem
import com.zalvono.sylibx.sycertificatemanager.ui.fragment.AbstractAllCertificateFragment
import com.zalvono.sylibx.sycertificatemanager.ui.fragment.AllCertificateFragment
import com.zalvono.sylibx.sycertificatemanager.ui.fragment.CertificateInfoFragment

/**
 * The certificate manager: the list of trusted certificates, and a certificate's details (shown
 * directly when the activity is opened for one).
 */
abstract class AbstractCertificateManageActivity : BaseAbstractCertificateManageActivity(),
    AbstractAllCertificateFragment.CallBack {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = CONTAINER_ID })
        // After recreation, the fragment manager restores the shown fragment by itself; adding one
        // here would stack a second copy.
        if (savedInstanceState != null) return
        val item = IntentCompat.getParcelableExtra(intent, EXTRA_CERTIFICATE_ITEM, CertificateItem::class.java)
        val fragment = if (item != null) {
            // Removal is offered only when the certificate's address differs from the subclass's
            // address, so the certificate in use cannot be untrusted from this screen.
            CertificateInfoFragment.newInstance(item, item.userInputAddress != getUserInputAddress())
        } else AllCertificateFragment.newInstance(getUserInputAddress())
        supportFragmentManager.beginTransaction().replace(CONTAINER_ID, fragment).commit()
    }

    override fun onShowCertificateInfo(certificateItem: CertificateItem, canRemove: Boolean) {
        supportFragmentManager.beginTransaction()
            .replace(CONTAINER_ID, CertificateInfoFragment.newInstance(certificateItem, canRemove))
            .addToBackStack(null)
            .commit()
    }

    companion object {
        /**
         * A view id derived from android.R.id.content plus one; every fragment transaction uses it
         * as the container.
         */
        private const val CONTAINER_ID = android.R.id.content + 1
    }
}

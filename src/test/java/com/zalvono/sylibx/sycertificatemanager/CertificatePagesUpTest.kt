package com.zalvono.sylibx.sycertificatemanager

import android.app.Application
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.zalvono.dscam.activities.DScamCertificateManageActivity
import com.zalvono.dscam.activities.LoginSettingsActivity
import com.zalvono.stubs.app.tap
import com.zalvono.sylibx.beestation.auth.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The certificate list and a certificate's details, opened from the pre-login settings, show their titles and an Up arrow that goes back. */
@RunWith(RobolectricTestRunner::class)
class CertificatePagesUpTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun theListAndTheDetailsHaveTitlesAndAnUpArrowThatGoesBack() {
        // A certificate the user trusted earlier, as the trust prompt stores it.
        CertificateStorageManager.getInstance(app).addTrustedCertificate(
            CertificateItem("127.0.0.1:5001", "AB:CD", "station.local", "CN=station.local", 0, Long.MAX_VALUE, ""))
        val settings = Robolectric.buildActivity(LoginSettingsActivity::class.java).setup().get()
        waitFor { (settings.supportFragmentManager.findFragmentById(com.zalvono.dscam.R.id.container) as? PreferenceFragmentCompat)
            ?.takeIf { it.findPreference<Preference>("certificate_manage")!!.isShown } }.tap("certificate_manage")
        val manager = Robolectric.buildActivity(DScamCertificateManageActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        val toolbar = { manager.findViewById<Toolbar>(R.id.toolbar) }
        val upArrow = { toolbar().children.filterIsInstance<ImageButton>().single { it.drawable != null && it.isShown } }
        assertEquals(app.getString(R.string.str_certificate_manage), toolbar().title)

        // A finger on the certificate's row opens its details; their Up arrow brings the list back, the list's closes the page.
        waitFor { manager.findViewById<RecyclerView>(R.id.trusted_certificates).findViewHolderForAdapterPosition(0)?.itemView?.takeIf { it.width > 0 } }.tap()
        assertEquals("station.local", waitFor { toolbar().takeIf { manager.findViewById<android.view.View>(R.id.remove_certificate) != null } }.title)
        upArrow().tap()
        assertEquals(app.getString(R.string.str_certificate_manage), toolbar().title)
        assertFalse(manager.isFinishing)
        upArrow().tap()
        assertTrue(manager.isFinishing)
    }
}

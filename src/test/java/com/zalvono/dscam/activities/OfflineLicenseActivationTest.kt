package com.zalvono.dscam.activities

import android.app.Activity
import android.app.Application
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.zalvono.dscam.R
import com.zalvono.dscam.models.OfflineLicenseDataManager
import com.zalvono.dscam.net.svswebapi.ApiSrvOfflineActivation
import com.zalvono.dscam.offlinelicense.OfflineLicenseData
import com.zalvono.dscam.ui.TextField
import com.zalvono.dscam.views.BottomMenuListItemView
import com.zalvono.stubs.app.tap
import com.zalvono.stubs.app.texts
import com.zalvono.stubs.station.StationServer
import com.zalvono.sylibx.beestation.auth.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Offline licence activation as the user goes through it from the pre-login settings; the licence host refuses it. */
@RunWith(RobolectricTestRunner::class)
class OfflineLicenseActivationTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val server = StationServer.start()

    @After
    fun tearDown() {
        server.stop()
        stopKoin()  // App starts Koin for each test's application
        // The stored licences are the app's singleton: later tests start from none.
        OfflineLicenseDataManager.getInstance().let { m -> m.removeAll(m.getDateList().flatMap { m.getListOfDate(it) }) }
    }

    /** The screen [from] started, opened as the system would. */
    private fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        val intent = waitFor { shadowOf(from).nextStartedActivity }
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Taps the option [text] of the bottom menu that is showing. */
    private fun pickInMenu(text: Int) {
        val option = waitFor {
            val menu = shadowOf(app).latestPopupWindow?.takeIf { it.isShowing }
            ArrayList<View>().also { menu?.contentView?.findViewsWithText(it, app.getString(text), View.FIND_VIEWS_WITH_TEXT) }.firstOrNull()
        }
        generateSequence(option) { it.parent as? View }.first { it is BottomMenuListItemView }.performClick()
    }

    @Test
    fun aKeyTypedForATypedStationIsRefusedByTheLicenceHostAndTheRefusalShown() {
        // The setting that points the activation host at the licence stand-in.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString(ApiSrvOfflineActivation.PREF_OFFLINE_ACTIVATION_URL, server.baseUrl).commit()
        val before = server.state.licences.map { it.key }

        val settings = Robolectric.buildActivity(LoginSettingsActivity::class.java).setup().get()
        (settings.supportFragmentManager.findFragmentById(R.id.container) as PreferenceFragmentCompat)
            .findPreference<Preference>("offline_license")!!.performClick()
        val log = next(settings, OfflineLicenseActivity::class.java)
        waitFor { log.findViewById<View>(R.id.empty_style_btn)?.takeIf { it.isShown } }.tap()
        pickInMenu(R.string.str_add_license)

        val terms = next(log, LicenseAgreementOfflineActivity::class.java)
        terms.findViewById<View>(R.id.agree).tap()

        val stations = next(terms, ProfileListActivity::class.java)
        shadowOf(stations).clickMenuItem(R.id.options)
        pickInMenu(R.string.offline_license_manually_fill_dsinfo)

        val info = next(stations, LicenseOfflineInfoActivity::class.java)
        val next = info.findViewById<View>(R.id.btn_text_next)
        mapOf(R.id.address to "127.0.0.1:${server.port}", R.id.account to "admin", R.id.password to "admin",
            R.id.model to server.state.info.model, R.id.serial to server.state.info.serial)
            .forEach { (id, text) -> info.findViewById<TextField>(id).setText(text) }
        assertTrue(next.isEnabled)
        next.tap()

        val keys = next(info, LicenseKeyOfflineActivity::class.java)
        waitFor { keys.findViewById<EditText>(R.id.item_text) }.setText("ABCDE-FGHIJ-KLMNO-PQRST")
        keys.findViewById<View>(R.id.btn_text_next).tap()

        // The request reached the licence host, its refusal is shown, and the station has no new licence.
        val refusal = waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }
        assertEquals(app.getString(R.string.alert_license_add_failed), refusal.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals(1, server.state.offlineActivationRequests.size)
        assertEquals(before, server.state.licences.map { it.key })
    }

    @Test
    fun aStoredLicenceIsListedAsARowWhoseTapShowsItsDetailsAndBackTheListAgain() {
        // What an accepted activation stores (LicenseKeyOfflineActivity): the key for the typed station, an Add waiting to be imported.
        val info = server.state.info
        OfflineLicenseDataManager.getInstance().add(listOf("ABCDE-FGHIJ-KLMNO-PQRST"), "127.0.0.1:${server.port}", "admin", "admin",
            info.model, info.serial, OfflineLicenseData.OPERATION.ADD)

        // The settings show their Licenses entry once a licence is stored; a finger opens the page.
        val settings = Robolectric.buildActivity(LoginSettingsActivity::class.java).setup().get()
        waitFor { (settings.supportFragmentManager.findFragmentById(R.id.container) as? PreferenceFragmentCompat)?.takeIf { it.findPreference<Preference>("offline_license")!!.isShown } }
            .tap("offline_license")
        val log = next(settings, OfflineLicenseActivity::class.java)
        val model = waitFor { log.findViewById<View>(R.id.offline_license_model)?.takeIf { it.isShown && it.width > 0 } }
        assertEquals(listOf(info.model, "[${app.getString(R.string.str_add)}]", "127.0.0.1:${server.port}", app.getString(R.string.status_importing)),
            (model.parent as View).texts())
        // A finger on the row opens the licence's details.
        model.tap()
        assertEquals(info.serial, waitFor { log.findViewById<TextField>(R.id.serial)?.takeIf { it.isShown } }.text.toString())
        // Back from the details shows the list again, with the page still open; Back from the list closes the page.
        log.onBackPressed()
        waitFor { log.findViewById<View>(R.id.offline_license_model)?.takeIf { it.isShown } }
        assertFalse(log.isFinishing)
        log.onBackPressed()
        assertTrue(log.isFinishing)
    }
}

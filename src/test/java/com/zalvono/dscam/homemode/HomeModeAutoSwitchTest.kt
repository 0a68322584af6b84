package com.zalvono.dscam.homemode

import android.Manifest
import android.app.Activity
import android.app.Application
import android.location.Address
import android.location.Geocoder
import android.location.LocationManager
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.widget.Toolbar
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import androidx.test.core.app.ApplicationProvider
import com.zalvono.bee.cam.domain.BCPushManager
import com.zalvono.dscam.R
import com.zalvono.dscam.activities.GeofenceLocationActivity
import com.zalvono.dscam.utils.HomeModeUtils
import com.zalvono.dscam.utils.PrefUtils
import com.zalvono.stubs.app.AppSession
import com.zalvono.stubs.app.tap
import com.zalvono.stubs.gms.ShadowGoogleApiAvailability
import com.zalvono.sylibx.beestation.auth.waitFor
import java.util.Locale
import kotlin.math.abs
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog

/**
 * Turning on the Wi-Fi trigger binds this phone on the station; the home Wi-Fi is picked from the networks nearby;
 * then the location trigger and the home location's radius.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGoogleApiAvailability::class], instrumentedPackages = ["com.google.android.gms.common"])
class HomeModeAutoSwitchTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    @After fun stopApp() = stopKoin()  // App starts Koin for each test's application

    @Test
    fun triggersBindThisPhoneWithItsHomeWifiAndHomeLocation() {
        AppSession.signIn()
        val state = AppSession.server.state
        // The Wi-Fi trigger needs the location permission (the phone reads the Wi-Fi's name with it).
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        val uuid = waitFor { BCPushManager.getInstance().getUUID().ifEmpty { null } }
        shadowOf(app.getSystemService(WifiManager::class.java)).setScanResults(listOf(ScanResult().apply { SSID = "HomeNet" }))

        val page = Robolectric.buildActivity(HomeModeAutoSwitchActivity::class.java).setup().get()
        val settings = page.supportFragmentManager.fragments.filterIsInstance<PreferenceFragmentCompat>().single()
        settings.findPreference<SwitchPreferenceCompat>("geofence_wifi")!!.performClick()
        assertEquals(uuid, waitFor { state.homeMode.mobiles.singleOrNull() }.deviceId)
        waitFor { HomeModeUtils.isThisDeviceBinding().takeIf { it } }

        // Home Wi-Fi: the network nearby is added as a home network.
        settings.findPreference<Preference>("home_wifi")!!.performClick()
        val wifiIntent = shadowOf(page).nextStartedActivityForResult.intent
        val wifiPage = Robolectric.buildActivity(HomeModeWiFiActivity::class.java, wifiIntent).setup().get()
        val wifiList = wifiPage.supportFragmentManager.fragments.filterIsInstance<PreferenceFragmentCompat>().single()
        val nearby = waitFor { wifiList.preferenceScreen.findPreferenceByTitle("HomeNet") }
        nearby.performClick()
        waitFor { PrefUtils.getHomeModePairedWiFiSet().takeIf { "HomeNet" in it } }

        // Still bound when the page closes: it tells its caller the auto switch is on.
        assertEquals(uuid, state.homeMode.mobiles.single().deviceId)
        page.finish()
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)

        // Opened again: the location trigger turns on and opens the home location, where a 200 m radius is saved.
        val again = Robolectric.buildActivity(HomeModeAutoSwitchActivity::class.java).setup().get()
        val againSettings = again.supportFragmentManager.fragments.filterIsInstance<PreferenceFragmentCompat>().single()
        againSettings.findPreference<SwitchPreferenceCompat>("geofence_location")!!.performClick()
        assertTrue(PrefUtils.isGeoFenceEnabled())
        againSettings.findPreference<Preference>("home_location")!!.apply { assertTrue(isEnabled) }.performClick()
        val home = Robolectric.buildActivity(GeofenceLocationActivity::class.java, shadowOf(again).nextStartedActivityForResult.intent).setup().get()
        home.findViewById<View>(R.id.detection_radius_layout).tap()  // a finger on the radius row
        val radii = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.radius_list)
        radii.performItemClick(radii.adapter.getView(1, null, radii), 1, 1)
        waitFor { home.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.menu_text_btn) }.actionView!!.tap()  // and on Save
        waitFor { state.homeMode.radius.takeIf { it == 200 } }
    }

    /** The system's location-on dialog covers the home location page (a pause, no stop); the page stays for the dialog's result. */
    @Test
    fun homeLocationStaysOpenUnderTheLocationDialog() {
        AppSession.signIn()
        val page = Robolectric.buildActivity(GeofenceLocationActivity::class.java).setup()
        page.pause()
        assertFalse("the page closed when paused", page.get().isFinishing)
    }

    /** An address typed in the search box moves the home location, which is saved; the lookup goes over the network, off the main thread. */
    @Test
    @Config(shadows = [ShadowAddressLookup::class])
    fun searchedAddressIsLookedUpOffTheMainThreadAndSaved() {
        AppSession.signIn()
        val state = AppSession.server.state
        val home = Robolectric.buildActivity(GeofenceLocationActivity::class.java).setup().get()
        home.findViewById<EditText>(R.id.search_text).apply { setText("1 Harbour Road") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals(false, waitFor { ShadowAddressLookup.onMainThread })
        waitFor { home.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.menu_text_btn) }.actionView!!.tap()
        waitFor { state.homeMode.takeIf { abs(it.lat - 25.03) < 1e-4 && abs(it.lng - 121.56) < 1e-4 } }
    }

    private fun androidx.preference.PreferenceGroup.findPreferenceByTitle(title: String): Preference? {
        for (i in 0 until preferenceCount) {
            val p = getPreference(i)
            if (p.title == title) return p
            if (p is androidx.preference.PreferenceGroup) p.findPreferenceByTitle(title)?.let { return it }
        }
        return null
    }
}

/** The address lookup answers one place, and notes whether it was asked on the main thread. */
@Implements(Geocoder::class)
class ShadowAddressLookup {
    companion object { @Volatile var onMainThread: Boolean? = null }

    @Implementation
    fun getFromLocationName(locationName: String, maxResults: Int): List<Address> {
        onMainThread = Looper.myLooper() == Looper.getMainLooper()
        return listOf(Address(Locale.US).apply { latitude = 25.03; longitude = 121.56 })
    }
}

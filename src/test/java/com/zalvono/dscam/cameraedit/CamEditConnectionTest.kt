package com.zalvono.dscam.cameraedit

import android.app.Application
import android.content.Intent
import android.view.View
import androidx.preference.Preference
import androidx.test.core.app.ApplicationProvider
import com.zalvono.dscam.R
import com.zalvono.stubs.app.AppSession
import com.zalvono.stubs.app.tap
import com.zalvono.stubs.app.texts
import com.zalvono.stubs.ble.BleCameraStandIn
import com.zalvono.stubs.ble.WifiSetup
import com.zalvono.stubs.ble.WifiSetup.Network
import com.zalvono.stubs.station.Camera
import com.zalvono.svslib.bleconnector.BleScanner
import com.zalvono.svslib.bleconnector.SynoWifiCamServicesDefine.DeviceInfoServiceType
import com.zalvono.svslib.ui.preference.SVSInlineEditIpPreference
import com.zalvono.svslib.ui.preference.SVSInlineEditNumberPreference
import com.zalvono.sylibx.beestation.auth.tick
import com.zalvono.sylibx.beestation.auth.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

/**
 * A wireless camera's connection page saves a new address and port on the station (SS.Camera
 * Save), and its Wi-Fi entry finds the camera over Bluetooth by its serial number and re-joins it
 * to the network chosen from the camera's own site survey (the camera refuses a wrong password).
 * One test: the app's BLE connection manager keeps its Koin-made parts from the first test of a JVM.
 */
@RunWith(RobolectricTestRunner::class)
class CamEditConnectionTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /** Disconnected from the station until it re-joins. */
    private val cam: Camera = AppSession.server.state.camera(1)!!.apply {
        model = "CC400W"; serialNumber = "22A0XJR000001"; connected = false
        settings.addProperty("userName", "admin"); settings.addProperty("password", "Cam-pass1")
    }
    /** The camera: activated with the account the station keeps, on OldNet, HomeNet in range too. */
    private val setup = WifiSetup("admin", "Cam-pass1", listOf(Network("OldNet", "old-pass"), Network("HomeNet", "hunter22")),
        joined = Network("OldNet", "old-pass"), ip = "192.0.2.60")

    @Test
    fun addressIsSavedAndTheCameraRejoinsTheChosenWifi() {
        val page = openCamPage(CamEditConnectionActivity::class.java)
        val host = page.pref<SVSInlineEditIpPreference>("host")
        waitFor { host.text?.toString()?.takeIf { it == cam.host } }

        // Wi-Fi re-join: the page it opens finds the camera by its serial number over Bluetooth.
        shadowOf(app).grantPermissions(*BleScanner.getBluetoothPermissions())
        BleCameraStandIn(app, "00:11:32:AA:00:01", cam.serialNumber, 0b011,
            mapOf(DeviceInfoServiceType.Model to "CC400W".toByteArray()), setup).start()
        page.prefPage().tap("wifi")
        val wifi = Robolectric.buildActivity(CamEditWifiConnectionActivity::class.java,
            shadowOf(page).nextStartedActivity).setup().get()
        val list = tick { wifi.supportFragmentManager.fragments.firstOrNull { it is SynoCamEditWifiFragment } as SynoCamEditWifiFragment? }

        // A wrong password: the camera stays on its network and the page says so.
        join(wifi, list, "HomeNet", "wrong-pass")
        val refused = app.getString(R.string.cam_wifi_all_disconnect)
        tick { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && refused in it.window!!.decorView.texts() } }
        assertEquals("OldNet", setup.joined?.ssid)
        assertFalse(wifi.isFinishing)

        // The right one: the camera joins HomeNet, the station gets its address and the app goes back to Main.
        join(wifi, list, "HomeNet", "hunter22")
        tick { shadowOf(wifi).nextStartedActivity?.takeIf { it.action == "com.zalvono.BeeCamera.CAMERA_SETTING_ACTION" } }
        assertEquals(Network("HomeNet", "hunter22"), setup.joined)
        assertEquals("192.0.2.60", cam.host)
        assertTrue(cam.connected)

        host.callChangeListener("192.0.2.50")
        page.pref<SVSInlineEditNumberPreference>("port").callChangeListener("8080")
        page.onOptionsItemSelected(RoboMenuItem(com.zalvono.svslib.ui.R.id.cancelable_done))
        waitFor { cam.host.takeIf { it == "192.0.2.50" } }
        assertEquals(8080, cam.port)

        // A wired camera (Garden, BC500) takes its saved account and password from the camera list, so a new address
        // typed and Save tapped by a finger reach the station.
        val wired = Robolectric.buildActivity(CamEditConnectionActivity::class.java,
            Intent(app, CamEditConnectionActivity::class.java).putExtra("camId", 2)).setup().get()
        wired.pref<SVSInlineEditIpPreference>("host").callChangeListener("192.0.2.70")
        wired.findViewById<View>(com.zalvono.svslib.ui.R.id.cancelable_done).tap()
        waitFor { AppSession.server.state.camera(2)!!.host.takeIf { it == "192.0.2.70" } }
    }
}

package com.zalvono.dscam.cameraedit

import android.app.Application
import androidx.preference.Preference
import androidx.test.core.app.ApplicationProvider
import com.zalvono.stubs.app.AppSession
import com.zalvono.stubs.app.tap
import com.zalvono.stubs.ble.BleCameraStandIn
import com.zalvono.stubs.ble.WifiSetup
import com.zalvono.stubs.ble.WifiSetup.Network
import com.zalvono.svslib.bleconnector.BleScanner
import com.zalvono.svslib.bleconnector.SynoWifiCamServicesDefine.DeviceInfoServiceType
import com.zalvono.svslib.ui.preference.SVSInlineEditIpPreference
import com.zalvono.sylibx.beestation.auth.tick
import com.zalvono.sylibx.beestation.auth.waitFor
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A wireless camera re-joined to LilyNet over Bluetooth (its connection page's Wi-Fi entry) shows LilyNet on device management's Wi-Fi row. */
@RunWith(RobolectricTestRunner::class)
class CamBleRejoinWifiRowTest {
    @Test
    fun networkJoinedOverBluetoothIsShownOnTheWifiRow() {
        val app: Application = ApplicationProvider.getApplicationContext()
        val cam = AppSession.server.state.camera(1)!!
        // A deep copy is kept because the test edits the live settings object; a plain reference
        // would change along with those edits.
        val before = Triple(cam.host, cam.port, cam.settings.deepCopy())
        cam.model = "CC400W"; cam.serialNumber = "22A0XJR000001"; cam.connected = false // off its network until it re-joins
        cam.settings.addProperty("userName", "admin"); cam.settings.addProperty("password", "Cam-pass1")
        try {
            val page = openCamPage(CamEditConnectionActivity::class.java)
            // Waits until the host field shows the camera's host, so the page has loaded the
            // camera before Bluetooth is set up.
            waitFor { page.pref<SVSInlineEditIpPreference>("host").text?.toString()?.takeIf { it == cam.host } }
            shadowOf(app).grantPermissions(*BleScanner.getBluetoothPermissions())
            BleCameraStandIn(app, "00:11:32:AA:00:01", cam.serialNumber, 0b011, mapOf(DeviceInfoServiceType.Model to "CC400W".toByteArray()),
                WifiSetup("admin", "Cam-pass1", listOf(Network("OldNet", "old-pass"), Network("LilyNet", "lily-pass1")),
                    joined = Network("OldNet", "old-pass"), ip = "192.0.2.60"),
                AppSession.server.state).start()
            page.prefPage().tap("wifi")
            val wifi = Robolectric.buildActivity(CamEditWifiConnectionActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
            val list = tick { wifi.supportFragmentManager.fragments.firstOrNull { it is SynoCamEditWifiFragment } as SynoCamEditWifiFragment? }
            join(wifi, list, "LilyNet", "lily-pass1")
            // The test goes on only once the Wi-Fi page has started an activity with the
            // camera-setting action.
            tick { shadowOf(wifi).nextStartedActivity?.takeIf { it.action == "com.zalvono.BeeCamera.CAMERA_SETTING_ACTION" } }

            // Device management opened afterwards: the Wi-Fi row names the network the camera joined.
            val management = openCamPage(CamDeviceManagementActivity::class.java)
            waitFor { management.pref<Preference>("wifi").summary?.takeIf { it == "LilyNet" } }
        } finally { // the station stays as the other tests know it
            cam.model = "BC500"; cam.serialNumber = "CAM00001"; cam.connected = true; cam.wifiSsid = ""; cam.host = before.first; cam.port = before.second
            // Every key is removed before the copy's entries go back in, so userName and password
            // added above stay only if they were there before.
            cam.settings.entrySet().map { it.key }.forEach { cam.settings.remove(it) }
            before.third.entrySet().forEach { (k, v) -> cam.settings.add(k, v) }
        }
    }
}

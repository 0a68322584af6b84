package com.zalvono.dscam.cameraedit

import android.app.Application
import android.os.Looper
import androidx.preference.Preference
import androidx.test.core.app.ApplicationProvider
import com.zalvono.stubs.app.AppSession
import com.zalvono.stubs.ble.BleCameraStandIn
import com.zalvono.svslib.bleconnector.BleScanner
import com.zalvono.svslib.bleconnector.SynoWifiCamServicesDefine.DeviceInfoServiceType
import com.zalvono.svslib.ui.preference.SVSInlineEditIpPreference
import com.zalvono.svslib.ui.preference.SVSInlineEditNumberPreference
import com.zalvono.sylibx.beestation.auth.waitFor
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

/**
 * J51: a wireless camera's connection page saves a new address and port on the station (SS.Camera
 * Save), and its Wi-Fi entry finds the camera over Bluetooth to re-join it to a network.
 */
@RunWith(RobolectricTestRunner::class)
class CamEditConnectionTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun addressIsSavedAndTheCameraIsFoundOverBluetooth() {
        val cam = AppSession.server.state.camera(1)!!.apply { model = "CC400W"; serialNumber = "22A0XJR000001" }
        val page = openCamPage(CamEditConnectionActivity::class.java)
        val host = page.pref<SVSInlineEditIpPreference>("host")
        waitFor { host.text?.toString()?.takeIf { it == cam.host } }

        // Wi-Fi re-join: the page it opens searches the camera by its serial number over Bluetooth.
        shadowOf(app).grantPermissions(*BleScanner.getBluetoothPermissions())
        BleCameraStandIn(app, "00:11:32:AA:00:01", cam.serialNumber, 0b011,
            mapOf(DeviceInfoServiceType.Model to "CC400W".toByteArray())).start()
        page.pref<Preference>("wifi").performClick()
        val wifi = Robolectric.buildActivity(CamEditWifiConnectionActivity::class.java,
            shadowOf(page).nextStartedActivity).setup().get()
        val found = waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            wifi.viewModel.scanResult
        }
        assertEquals("00:11:32:AA:00:01", found.device.address)
        waitFor { wifi.supportFragmentManager.fragments.firstOrNull { it is SynoCamEditWifiFragment } }

        host.callChangeListener("192.0.2.50")
        page.pref<SVSInlineEditNumberPreference>("port").callChangeListener("8080")
        page.onOptionsItemSelected(RoboMenuItem(com.zalvono.svslib.ui.R.id.cancelable_done))
        waitFor { cam.host.takeIf { it == "192.0.2.50" } }
        assertEquals(8080, cam.port)
    }
}

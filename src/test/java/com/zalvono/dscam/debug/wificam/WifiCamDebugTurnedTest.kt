package com.zalvono.dscam.debug.wificam

import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import com.zalvono.dscam.R
import com.zalvono.dscam.camera.SynoCamBleAuthFragment
import com.zalvono.stubs.app.AppSession
import com.zalvono.stubs.ble.BleCameraStandIn
import com.zalvono.svslib.bleconnector.BleScanner
import com.zalvono.svslib.bleconnector.SynoWifiCamServicesDefine.NetworkInfoServiceType
import com.zalvono.sylibx.beestation.auth.StationFixture
import com.zalvono.sylibx.beestation.auth.tick
import java.security.KeyPairGenerator
import java.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowWifiInfo

/** An activated camera: the page, turned while the camera's account is asked, verifies it, puts it in debug mode, and lets go of its BLE connection when it closes. (Its own class: the BLE connections are process-wide.) */
@RunWith(RobolectricTestRunner::class)
class WifiCamDebugTurnedTest {
    @Test
    fun pageTurnedAtAuthenticationReleasesTheCameraWhenItCloses() {
        AppSession.host()
        val app = StationFixture.app
        shadowOf(app).grantPermissions(*BleScanner.getBluetoothPermissions(), android.Manifest.permission.ACCESS_FINE_LOCATION)
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.genKeyPair()
        val pem = "-----BEGIN PUBLIC KEY-----\n" + Base64.getEncoder().encodeToString(keys.public.encoded) + "\n-----END PUBLIC KEY-----"
        val camera = BleCameraStandIn(app, "00:11:32:AA:BB:71", "2350XJR000071", 1, mapOf(
            NetworkInfoServiceType.DevicePubKey to pem.toByteArray(),
            NetworkInfoServiceType.SynocamFirmwareVersion to "1.1.2-0400".toByteArray(),
            NetworkInfoServiceType.AccountPassword to byteArrayOf(),
            NetworkInfoServiceType.AuthResult to byteArrayOf(1),
            NetworkInfoServiceType.AppCommand to byteArrayOf(0),
        ))
        camera.start()
        val wifi = ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID("CC400W_0A0B0C") }
        shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager).setConnectionInfo(wifi)

        val page = Robolectric.buildActivity(WifiCamDebugActivity::class.java, Intent()
            .putExtra(WifiCamDebugActivity.SERIAL_NUMBER, "2350XJR000071").putExtra(WifiCamDebugActivity.BLE_ADDRESS, camera.mac)
            .putExtra(WifiCamDebugActivity.ACTIVATED, true)).setup().recreate()
        val auth = tick { page.get().supportFragmentManager.fragments.filterIsInstance<SynoCamBleAuthFragment>().singleOrNull()?.takeIf { it.isResumed } }
        auth.accountPref.callChangeListener("admin")
        auth.passwordPref.callChangeListener("secret")
        auth.onOptionsItemSelected(RoboMenuItem(R.id.cancelable_done))
        val opened = tick { shadowOf(page.get()).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW } }
        assertEquals("http://192.168.0.50/wifi-debug.html", opened.dataString)

        page.pause().stop().destroy()
        tick { shadowOf(camera.device).bluetoothGatts.takeIf { g -> g.isNotEmpty() && g.all { shadowOf(it).isClosed } } }
    }
}

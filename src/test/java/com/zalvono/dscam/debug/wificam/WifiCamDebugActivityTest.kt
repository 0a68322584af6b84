package com.zalvono.dscam.debug.wificam

import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import com.zalvono.stubs.app.AppSession
import com.zalvono.stubs.ble.BleCameraStandIn
import com.zalvono.svslib.bleconnector.BleScanner
import com.zalvono.svslib.bleconnector.SynoWifiCamServicesDefine.BleCommand
import com.zalvono.svslib.bleconnector.SynoWifiCamServicesDefine.NetworkInfoServiceType
import com.zalvono.sylibx.beestation.auth.StationFixture
import com.zalvono.sylibx.beestation.auth.tick
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.util.Base64
import javax.crypto.Cipher
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWifiInfo

/**
 * Hosts the app with BLE and location granted, starts a camera stand-in with its own RSA key (and
 * [fields] besides its key, firmware and command), and puts the phone on the camera's debug Wi-Fi (CC400W_…).
 */
internal fun startDebugCamera(mac: String, serial: String, state: Int, vararg fields: Pair<NetworkInfoServiceType, ByteArray>): Pair<KeyPair, BleCameraStandIn> {
    AppSession.host()
    val app = StationFixture.app
    // These are granted on the shadow application before any page is built, so the page's
    // permission checks already pass when it starts.
    shadowOf(app).grantPermissions(*BleScanner.getBluetoothPermissions(), android.Manifest.permission.ACCESS_FINE_LOCATION)
    // Each call makes a new 2048-bit pair; the private half is returned so the test can read what
    // the page encrypts with the public half.
    val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.genKeyPair()
    // The X.509 encoding of the public key is Base64'd on a single line between the PEM header and
    // footer.
    val pem = "-----BEGIN PUBLIC KEY-----\n" + Base64.getEncoder().encodeToString(keys.public.encoded) + "\n-----END PUBLIC KEY-----"
    // The caller's fields come after the defaults, so with mapOf a pair with the same key replaces
    // the default value.
    val camera = BleCameraStandIn(app, mac, serial, state, mapOf(
        NetworkInfoServiceType.DevicePubKey to pem.toByteArray(),
        NetworkInfoServiceType.SynocamFirmwareVersion to "1.1.2-0400".toByteArray(),
        NetworkInfoServiceType.AppCommand to byteArrayOf(0),
        *fields,
    ))
    camera.start()
    val wifi = ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID("CC400W_0A0B0C") }
    // Setting the connection info on the WifiManager shadow makes the current connection report
    // this SSID.
    shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager).setConnectionInfo(wifi)
    return keys to camera
}

/** The debug page puts a not-yet-activated wireless camera into its debug Wi-Fi over BLE, then opens the camera's page once the phone is on that Wi-Fi. */
@RunWith(RobolectricTestRunner::class)
class WifiCamDebugActivityTest {
    @Test
    fun cameraEntersDebugModeAndThePageOpensOnItsWifi() {
        val (keys, camera) = startDebugCamera("00:11:32:AA:BB:70", "2350XJR000070", 0)

        val activity = Robolectric.buildActivity(WifiCamDebugActivity::class.java, Intent()
            .putExtra(WifiCamDebugActivity.SERIAL_NUMBER, "2350XJR000070").putExtra(WifiCamDebugActivity.BLE_ADDRESS, camera.mac)
            .putExtra(WifiCamDebugActivity.ACTIVATED, false)).setup().get()
        val written = tick { camera.written[NetworkInfoServiceType.AppCommand.uuid] }
        val command = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, keys.private) }.doFinal(Base64.getDecoder().decode(written))
        // single() also requires the plaintext to be exactly one byte.
        assertEquals(BleCommand.OPEN_WIFI_DEBUG_MODE.ordinal, command.single().toInt())

        // nextStartedActivity removes each intent it returns, so a non-VIEW intent is dropped and
        // the next tick checks the following one.
        val opened = tick { shadowOf(activity).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW } }
        assertEquals("http://192.168.0.50/wifi-debug.html", opened.dataString)
    }
}

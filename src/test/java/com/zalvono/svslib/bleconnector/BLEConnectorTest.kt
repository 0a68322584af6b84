/*
 * Starts Koin with bluetoothModule, grants the scan permissions and starts a BleCameraStandIn
 * holding three characteristic values. It then scans for the camera, reads two values and writes
 * the third through the BLEConnector that Koin provides. The scan runs on the activity's
 * lifecycleScope and advances only while the test idles the main looper; the read and write run in
 * order under runBlocking. Koin is stopped after each test, so the next test's startKoin finds no
 * running context.
 */
package com.zalvono.svslib.bleconnector

import android.app.Application
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import androidx.test.core.app.ApplicationProvider
import com.zalvono.stubs.ble.BleCameraStandIn
import com.zalvono.svslib.bleconnector.SynoWifiCamServicesDefine.DeviceInfoServiceType
import com.zalvono.svslib.bleconnector.SynoWifiCamServicesDefine.NetworkInfoServiceType
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BLEConnectorTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @After
    fun tearDown() {
        // startKoin refuses to start while another Koin context is running, so each test's context
        // ends here.
        stopKoin()
    }

    @Test
    fun scansConnectsReadsAndWritesTheCamera() {
        // As App.onCreate does.
        startKoin { androidContext(app); modules(bluetoothModule) }
        // Grants exactly the set that BleScanner.getBluetoothPermissions returns.
        shadowOf(app).grantPermissions(*BleScanner.getBluetoothPermissions())
        val version = "1.2.0-0456 build for the BC500 camera"
        val camera = BleCameraStandIn(app, "00:11:32:AA:BB:CC", "22A0SN0001", 0b011, mapOf(
            DeviceInfoServiceType.Model to "BC500".toByteArray(),
            DeviceInfoServiceType.SwVersion to version.toByteArray(),
            NetworkInfoServiceType.AppCommand to byteArrayOf(0),
        ))
        camera.start()

        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val filter = ScanFilter.Builder()
            .setServiceUuid(SynoWifiCamServicesDefine.AdvertisementServiceType.ADV_SERVICE.uuid).build()
        var found: ScanResult? = null
        // first() ends the collection at the first matching scan result; the coroutine stays
        // suspended until the looper is idled.
        activity.lifecycleScope.launch { found = BleScanner.searchDeviceWithLifecycleFlow(app, activity, filter).first() }
        // Runs 500 ms of main-looper time, in which the scan has to deliver; otherwise found stays
        // null and the !! below fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val result = found!!
        assertEquals(camera.mac, result.device.address)
        assertTrue(result.isSynoCamActivated)
        assertTrue(result.isSynoCamConnectedToWifi)
        assertFalse(result.isSynoCamInONVIFMode)

        val connector: BLEConnector = KoinJavaComponent.get(BLEConnector::class.java)
        val command = "CONNECT_TO_AP ssid=home-network-5G".toByteArray()
        // The two reads and the write run one after another on the test thread.
        runBlocking {
            assertEquals("BC500", connector.read(app, camera.mac, DeviceInfoServiceType.Model)!!.decodeToString())
            // Longer than one 19-byte segment: read in three rounds and joined again.
            assertEquals(version, connector.read(app, camera.mac, DeviceInfoServiceType.SwVersion)!!.decodeToString())
            // write answers true on success, and the bytes the camera received are then compared
            // with the command.
            assertTrue(connector.write(app, camera.mac, NetworkInfoServiceType.AppCommand, command))
        }
        // The camera keys what it received by characteristic UUID.
        assertArrayEquals(command, camera.written[NetworkInfoServiceType.AppCommand.uuid])
    }
}

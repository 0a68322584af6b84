package com.zalvono.svslib.synocamfinder

import android.app.Application
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.zalvono.stubs.lan.LanCamera
import com.zalvono.svslib.core.model.SVSManager
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SynoCamFinderTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun findsACameraOnThisMachineByUpnpAndByItsAnnouncement() {
        SVSManager.prepare(app)
        // commit writes synchronously, so the host is stored before the finder is created.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString(SynoCamUpnpRepository.PREF_SSDP_SEARCH_HOST, "127.0.0.1").commit()
        val camera = LanCamera("127.0.0.1", "BC500", "22A0VSR0001", activated = true, wifiSsid = "HomeNet", configToolUuid = "phone-1").start()
        val other = LanCamera("127.0.0.1", "XY100", "0000XXX0001", activated = true, ssdpPort = 1901)
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val found = CopyOnWriteArrayList<SynoCamBroadcastResult>()
        controller.get().lifecycleScope.launch { SynoCamFinder(controller.get()).find().collect { found += it } }

        val until = System.currentTimeMillis() + 10_000
        // Each round resends both announcements, runs 100 ms of main-looper work so emitted
        // results are collected, and sleeps 100 ms of real time for the network threads.
        while (found.size < 2 && System.currentTimeMillis() < until) {
            camera.announce("127.0.0.1")
            other.announce("127.0.0.1") // not a known camera model: filtered out
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
        }
        controller.pause()
        camera.stop()
        other.stop()

        // single() fails if UPnP reported no result or more than one.
        val upnp = found.filterIsInstance<UpnpResult>().single()
        assertEquals("22A0VSR0001", upnp.serialNumber)
        assertEquals("127.0.0.1", upnp.ip)
        assertEquals(camera.httpPort, upnp.port)
        assertTrue(upnp.isActivated)
        // first() because repeated announcements can report the same camera more than once.
        val udp = found.filterIsInstance<SynoCamUdpBroadcastData>().first()
        assertEquals("BC500", udp.modelName)
        assertEquals(camera.httpPort, udp.port)
        assertTrue(udp.isActivated)
        // SSID and config-tool UUID are compared together as one pair.
        assertEquals("HomeNet" to "phone-1", udp.WiFiSSID to udp.ConfigToolUUID)
        assertTrue(found.none { it.serialNumber == "0000XXX0001" })
    }
}

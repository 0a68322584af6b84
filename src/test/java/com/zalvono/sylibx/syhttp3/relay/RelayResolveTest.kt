/*
 * Points the relay resolver at a local StationServer and registers relay info for this app:
 * service "bsm_http" with the pingpong path as the probe. It checks that the ID "bee-station-1"
 * resolves to the local station, that the relay record holds the resolved base URL, and that
 * SyHttpClient reaches the station when given only the ID as host. An unknown ID must throw a
 * RelayException.
 */
package com.zalvono.sylibx.syhttp3.relay

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.zalvono.stubs.station.StationServer
import com.zalvono.sylibx.syhttp3.SyHttpClient
import com.zalvono.sylibx.syhttp3.relay.utils.RelayUtil
import java.net.URL
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RelayResolveTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun resolvesAQuickConnectIdToTheStationOnThisMachine() {
        val server = StationServer.start()
        try {
            // This assignment must come before any lookup, since lookups go to this server.
            RelayResolveManager.serverUrl = server.baseUrl
            RelayUtil.addRelayInfo(app.packageName, "http", arrayOf("bsm_http"), arrayOf("/webman/pingpong.cgi?quickconnect=true"))

            val real = RelayUtil.getRealURL(URL("http://bee-station-1/webapi/query.cgi"), false)
            assertEquals("http://127.0.0.1:${server.port}/webapi/query.cgi", real.toString())
            val key = RelayRecordKey.getInstance("bee-station-1", false)!!
            assertEquals("bsm_http", key.serviceId)
            assertEquals("http://127.0.0.1:${server.port}", RelayUtil.getRelayRecord(key).realURL)

            // a request to the ID reaches the station through the client's relay step
            val ping = SyHttpClient().newCall(Request.Builder().url("http://bee-station-1/webman/pingpong.cgi").build()).execute()
            assertTrue(ping.body!!.string().contains("\"success\":true"))

            try {
                RelayUtil.getRealURL(URL("http://unknown-station/"), false)
                fail("an unknown ID resolves")
            } catch (e: RelayException) {
                assertEquals(4, e.errno)
            }
        } finally {
            server.stop()
        }
    }
}

/*
 * Runs under a plain Application, so App's onCreate does not run and the test sets up relay
 * resolution and both logins itself. It resolves a relay record for the signed-in station to a
 * local server, delivers the UPDATE_RELAY broadcast to ConnectivityReceiver, and expects one
 * ConnectivityService job. With the server stopped, it then runs RelayService's onHandleWork on
 * that service directly and expects the record's realURL to be cleared.
 */
package com.zalvono.dscam.receivers

import android.app.Application
import android.app.job.JobScheduler
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.zalvono.dscam.services.ConnectivityService
import com.zalvono.stubs.station.StationServer
import com.zalvono.sylibx.beestation.auth.BSAuthManager
import com.zalvono.sylibx.beestation.auth.BSAuthPreference
import com.zalvono.sylibx.beestation.auth.data.BeeStation
import com.zalvono.sylibx.beestation.auth.data.BeeStationLoginInfo
import com.zalvono.sylibx.beestation.auth.data.BeeUserInfo
import com.zalvono.sylibx.beestation.auth.util.noise.NoiseData
import com.zalvono.sylibx.syhttp3.relay.RelayRecordKey
import com.zalvono.sylibx.syhttp3.relay.RelayResolveManager
import com.zalvono.sylibx.syhttp3.relay.RelayService
import com.zalvono.sylibx.syhttp3.relay.utils.RelayUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConnectivityReceiverTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val updateRelay = Intent("com.zalvono.sylib.syhttp3.UPDATE_RELAY")

    @Test
    fun aNetworkChangeQueuesTheServiceThatDropsADeadRelayRecord() {
        val server = StationServer.start()
        // Resolution is sent to the local server, whose QuickConnect ID the station below uses.
        RelayResolveManager.serverUrl = server.baseUrl
        RelayUtil.addRelayInfo(app.packageName, "http", arrayOf("bsm_http"), arrayOf("/webman/pingpong.cgi?quickconnect=true"))
        RelayUtil.addRelayInfo(app.packageName, "https", arrayOf("bsm_https"), arrayOf("/webman/pingpong.cgi?quickconnect=true"))
        // signed in to the station whose QuickConnect ID the relay resolves to this machine
        BSAuthManager.init(app)
        BSAuthPreference.Cloud.saveLoginInfo(app, BeeUserInfo("u1", "admin", null, null, "global"))
        val station = BeeStation("s1", server.state.info.quickConnectId)
        BSAuthPreference.Station.saveLoginInfo(app, station, BeeStationLoginInfo(NoiseData("", "", ""), "admin", "sid"), true)
        // The record key comes from the same qcId saved with the station login; !! fails if no key
        // is produced.
        val key = RelayRecordKey.getInstance(station.qcId, true)!!
        RelayResolveManager.getInstance().resolve(key, false)
        // A resolved URL is required here so that the later null proves the service dropped it.
        assertNotNull(RelayUtil.getRelayRecord(key).realURL)

        ConnectivityReceiver().onReceive(app, updateRelay)
        // single() fails if the receiver queued no job or more than one.
        val job = app.getSystemService(JobScheduler::class.java).allPendingJobs.single()
        assertEquals(ConnectivityService::class.java.name, job.service.className)

        // the system runs the queued work once the station is gone
        server.stop()
        val service = Robolectric.buildService(ConnectivityService::class.java).create().get()
        // The queued job is not run by the test environment, so its work method is invoked by
        // reflection with the same UPDATE_RELAY intent.
        RelayService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
            .apply { isAccessible = true }.invoke(service, updateRelay)
        assertNull(RelayUtil.getRelayRecord(key).realURL)
    }
}

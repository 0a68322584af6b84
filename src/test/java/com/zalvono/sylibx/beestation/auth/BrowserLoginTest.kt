package com.zalvono.sylibx.beestation.auth

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** J8: the cloud login page opens, its redirect is caught and the station list loads. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BrowserLoginTest {
    @Test
    fun cloudLoginRedirectLoadsStations() {
        val stations = StationFixture.cloudSignIn()
        assertEquals(listOf("station-1", "station-2"), stations.map { it.id })
        assertEquals(StationFixture.server.state.info.hostname, stations.first().name)
        assertEquals("user-admin", BSAuthManager.getLocalInfo()!!.first.id)
    }
}

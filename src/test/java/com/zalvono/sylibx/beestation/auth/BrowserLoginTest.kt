package com.zalvono.sylibx.beestation.auth

import android.app.Activity
import android.app.Application
import android.net.Uri
import com.zalvono.bee.cam.ui.auth.installBrowser
import com.zalvono.stubs.app.redirectIntent
import com.zalvono.sylibx.beestation.auth.ui.LibBsAuthManageDeviceActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The cloud login page opens, its redirect is caught and the station list loads; the station set-up calls the app back. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BrowserLoginTest {
    @Test
    fun cloudLoginRedirectLoadsStations() {
        val stations = StationFixture.cloudSignIn()
        assertEquals(listOf("station-1", "station-2"), stations.map { it.id })
        assertEquals(StationFixture.server.state.info.hostname, stations.first().name)
        assertEquals("user-admin", BSAuthManager.getLocalInfo()!!.first.id)

        // Manage stations: the portal opens in the phone's browser; when set-up ends it calls the app's set-up scheme,
        // which the system hands to the page that opened it.
        installBrowser()
        val manage = Robolectric.buildActivity(LibBsAuthManageDeviceActivity::class.java).setup()
        assertEquals(BSAuthManager.configuration.manageStationUrl, shadowOf(manage.get()).nextStartedActivity.data.toString())
        val callback = Uri.parse("${BSAuthManager.configuration.appType.setupScheme}://callback?fti_sn_correct_region=true&user_id=user-admin")
        val open = redirectIntent(callback)
        assertEquals(LibBsAuthManageDeviceActivity::class.java.name, open.component!!.className)
        manage.pause().stop().newIntent(open).restart().resume()
        assertEquals(Activity.RESULT_OK, shadowOf(manage.get()).resultCode)
        assertEquals(callback, shadowOf(manage.get()).resultIntent.data)
    }
}

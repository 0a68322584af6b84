package com.zalvono.dscam.homemode

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.content.Intent
import android.location.LocationManager
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.location.Geofence
import com.zalvono.bee.cam.domain.BCPushManager
import com.zalvono.dscam.utils.HomeModeUtils
import com.zalvono.dscam.utils.PrefUtils
import com.zalvono.stubs.app.AppSession
import com.zalvono.stubs.gms.ShadowGoogleApiAvailability
import com.zalvono.stubs.station.StationServer
import com.zalvono.sylibx.beestation.auth.waitFor
import java.time.Duration
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A geofence enter sends enter-home; a call that failed is sent again by its alarm. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGoogleApiAvailability::class], instrumentedPackages = ["com.google.android.gms.common"])
class GeoLocationManagerTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun geofenceEnterSendsEnterHomeAndAFailedCallIsRetriedByItsAlarm() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        AppSession.signIn()
        var server = AppSession.server
        val state = server.state
        waitFor { BCPushManager.getInstance().getUUID().ifEmpty { null } } // the push service's id for this phone
        // This phone bound for the automatic switch with the location trigger (as the auto-switch page does).
        PrefUtils.setGeoFenceEnabled(true)
        var bound = false
        HomeModeManager.getInstance().bindHomeMode({ bound = true }, { throw it })
        waitFor { bound.takeIf { it } }
        waitFor { state.homeMode.mobiles.singleOrNull() }
        assertTrue(HomeModeUtils.isThisDeviceBinding())

        // The station is out of reach when the phone crosses the fence: the call fails, a retry alarm is set.
        server.stop()
        enterGeofence()
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        val retry = waitFor { alarms.nextScheduledAlarm }
        assertFalse(state.homeMode.on)

        // Back in reach: the alarm sends enter-home again.
        server = StationServer.start(server.port, state)
        try {
            retry.operation!!.send()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
            waitFor { state.homeMode.mobiles.single().atHome.takeIf { it } }
            assertTrue(state.homeMode.on)
            waitFor { HomeModeManager.getInstance().isHomeModeIn.takeIf { it } }
        } finally {
            server.stop()
        }
    }

    /** What Play services send to the geofence's PendingIntent on an enter transition. */
    private fun enterGeofence() {
        val fence = Geofence.Builder().setRequestId("GeoLocationManager").setCircularRegion(1.0, 2.0, 100f)
            .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build()
        val bytes = Parcel.obtain().run { (fence as Parcelable).writeToParcel(this, 0); marshall().also { recycle() } }
        val event = Intent().putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
            .putExtra("com.google.android.location.intent.extra.geofence_list", arrayListOf(bytes))
        HomeModeUtils.getPendingIntent(Intent(app, GeofenceReceiver::class.java)).send(app, 0, event)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
    }
}

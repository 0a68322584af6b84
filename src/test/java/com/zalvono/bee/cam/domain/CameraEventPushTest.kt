/*
 * Runs one camera-event push from end to end against the stub server. It signs in, pairs the phone
 * and then delivers a data message to the push service. It then checks the posted notification,
 * the history database and the activity that the notification's tap opens.
 */
package com.zalvono.bee.cam.domain

import android.app.NotificationManager
import androidx.core.app.NotificationCompat
import com.zalvono.bee.cam.data.local.BCPushDataManager
import com.zalvono.bee.cam.ui.bulletin.model.BulletinCategory
import com.zalvono.dscam.activities.MainActivity
import com.zalvono.dscam.models.FloatingPlayerManager
import com.zalvono.stubs.app.AppSession
import com.zalvono.sylibx.beestation.auth.StationFixture
import com.zalvono.sylibx.beestation.auth.dataMessage
import com.zalvono.sylibx.beestation.auth.pushService
import com.zalvono.sylibx.beestation.auth.waitFor
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A camera event pushed to the app's messaging service becomes a notification with its snapshot and a history row; its tap opens the camera's player. */
@RunWith(RobolectricTestRunner::class)
class CameraEventPushTest {
    @Test
    fun cameraEventBecomesNotificationWithSnapshotAndHistory() {
        AppSession.signIn()
        val station = runBlocking { BCPushManager.getInstance().getBeeStation() }
        val state = AppSession.server.state
        // The main page pairs the phone with the stations (and keeps the station list).
        BCPushManager.getInstance().checkToPairAllStations()
        // Waits until the stub server has a push target registered, so pairing has finished before
        // the push is delivered.
        waitFor { state.pushTargets.firstOrNull() }
        val snapshot = state.snapshots.first()
        // event_id 42 becomes the notification id and the history row's eventId. camid "1" becomes
        // the player's camera list. snapshotid names the snapshot picture to attach.
        val extra = mapOf("bee_station_id" to station.id, "bee_station_name" to station.name!!, "camid" to "1",
            "event_category" to "BeeCam", "event_id" to "42", "notification_type_id" to "10", "snapshotid" to snapshot.id.toString())
        // raw_data becomes the notification text.
        pushService().onMessageReceived(dataMessage("raw_data" to "Sound on Front Door", "extra_data" to JSONObject(extra).toString()))

        val manager = shadowOf(StationFixture.app.getSystemService(NotificationManager::class.java))
        // The notification counts as ready only once it has a picture extra, that is, once the
        // snapshot has been fetched and attached.
        val shown = waitFor { manager.getNotification(42)?.takeIf { it.extras.containsKey(NotificationCompat.EXTRA_PICTURE) } }
        assertEquals("Sound on Front Door", shown.extras.getString(NotificationCompat.EXTRA_TEXT))
        val user = runBlocking { BCPushManager.getInstance().getBeeUserInfo().id }
        // Reads the event history for the signed-in user and this station.
        val history = runBlocking { BCPushDataManager.getInstance().getNotificationHistory(BulletinCategory.Event, user, station.id).first() }
        assertEquals(listOf(42), history.map { it.eventId })

        // The tap opens the main page, which plays the event's camera.
        val tap = shadowOf(shown.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component!!.className)
        // Launches MainActivity with the tap's saved intent, as the system would after a tap.
        Robolectric.buildActivity(MainActivity::class.java, tap).setup()
        // Waits until the floating player holds event 42.
        val player = waitFor { FloatingPlayerManager.floatingPlayer?.takeIf { it.notificationModel?.eventId == 42 } }
        assertEquals(listOf(1), player.notificationModel!!.camIds)
    }
}

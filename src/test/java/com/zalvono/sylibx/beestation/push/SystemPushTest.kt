package com.zalvono.sylibx.beestation.push

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import com.google.gson.JsonObject
import com.zalvono.bee.cam.domain.SystemSettingsPushNotifier
import com.zalvono.sylibx.beestation.auth.StationFixture
import com.zalvono.sylibx.beestation.auth.dataMessage
import com.zalvono.sylibx.beestation.auth.pushService
import com.zalvono.sylibx.beestation.auth.waitFor
import com.zalvono.sylibx.beestation.auth.pushManager
import com.zalvono.sylibx.beestation.push.domain.model.BSPushConfiguration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A station system message pushed to the app's messaging service becomes a notification and a history row. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SystemPushTest {
    @Test
    fun systemMessageBecomesNotificationAndHistory() = runBlocking {
        val station = StationFixture.signIn()
        // The app reads station system pushes with its own notifier (as SystemSettingManager starts the library).
        BSPushManager.initialize(StationFixture.app, BSPushConfiguration("1.0", "BeeStation"), SystemSettingsPushNotifier(StationFixture.app))
        val manager = StationFixture.pushManager()
        val uuid = manager.pushUseCase.uuid.first()!!
        manager.pair()
        val state = StationFixture.server.state
        assertEquals(uuid, state.pushPairings.values.single().get("uuid").asString)

        // The station sends a system event: the push service holds it and pushes its text (raw_data alone) to the phone.
        val text = "The hard drive in ${station.name} has an issue."
        state.pushQueue[uuid] = mutableListOf(JsonObject().apply {
            add("notification", JsonObject().apply { addProperty("raw_data", text) })
            addProperty("sn", station.sn)
            addProperty("servertime", System.currentTimeMillis() / 1000)
            addProperty("eventtime", "now")
            addProperty("event_category", "BeeStation")
            addProperty("event_id", 7L)
            addProperty("hostname", station.name)
        })
        pushService().onMessageReceived(dataMessage("raw_data" to text))

        val history = waitFor { runBlocking { manager.notificationHistory.first() }?.takeIf { it.events.isNotEmpty() } }
        assertEquals(listOf(7L to text), history.events.map { it.eventID to it.notification.message })
        val shown = shadowOf(StationFixture.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        assertEquals(1, shown.size)
    }
}

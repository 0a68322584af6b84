package com.zalvono.sylibx.beestation.push

import android.app.Application
import com.google.gson.JsonObject
import com.zalvono.sylibx.beestation.auth.StationFixture
import com.zalvono.sylibx.beestation.auth.pushManager
import com.zalvono.sylibx.beestation.auth.waitFor
import com.zalvono.sylibx.beestation.push.presentation.ui.devicelist.NotificationDeviceListUiState.DeviceList.Devices
import com.zalvono.sylibx.beestation.push.presentation.ui.devicelist.NotificationDeviceListViewModel
import com.zalvono.sylibx.beestation.push.presentation.ui.history.NotificationHistoryUiState
import com.zalvono.sylibx.beestation.push.presentation.ui.history.NotificationHistoryViewModel
import com.zalvono.sylibx.beestation.push.presentation.ui.settings.NotificationSettingsViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** J32: email alerts and push toggled, the paired station listed, its history shown and marked read. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NotificationCentreTest {
    @Test
    fun settingsDevicesAndHistory() = runBlocking<Unit> {
        val station = StationFixture.signIn()
        val manager = StationFixture.pushManager()
        val state = StationFixture.server.state

        val settings = NotificationSettingsViewModel(manager)
        settings.loadData()
        waitFor { settings.uiState.value.takeIf { it.emailNotificationSwitchState.isEnable } }
        settings.toggleEmailNotification()
        waitFor { state.push.mail }
        assertEquals(state.user("admin")!!.email, state.push.mail)
        assertTrue(state.push.mailEnabled)
        // The push switch as the loaded page shows it. (Asked from this thread, isPaired() can wait on a
        // save that the page's own coroutines have queued on the main looper, which this thread runs.)
        if (!settings.uiState.value.pushNotificationSwitchState.isChecked) settings.togglePushNotification()
        waitFor { settings.uiState.value.pushNotificationSwitchState.takeIf { it.isChecked && it.isEnable } }

        val devices = NotificationDeviceListViewModel(manager)
        devices.loadDeviceList()
        val listed = waitFor { devices.uiState.value as? Devices }
        assertEquals(station.name, (listed.items.first() as Devices.Item.Device).name)

        val uuid = manager.pushUseCase.uuid.first()!!
        state.pushQueue[uuid] = mutableListOf(JsonObject().apply {
            add("notification", JsonObject().apply { addProperty("raw_data", "Storage is almost full.") })
            addProperty("sn", station.sn)
            addProperty("servertime", System.currentTimeMillis() / 1000)
            addProperty("eventtime", "now")
            addProperty("event_category", "BeeStation")
            addProperty("event_id", 21L)
            addProperty("hostname", station.name)
        })
        val history = NotificationHistoryViewModel(manager)
        history.loadData(station.id)
        // As on the screen, a refresh follows the load (it checks the station that the load sets).
        waitFor { history.uiState.value.takeIf { it.stationName == station.name && !it.isRefreshing } }
        history.refreshHistory()
        history.enterScreen()
        val shown = waitFor { history.uiState.value as? NotificationHistoryUiState.Events }
        assertTrue(shown.items.any { it is NotificationHistoryUiState.Events.Item.Event && it.event == "Storage is almost full." })
        waitFor<Any> { runBlocking { manager.getNotificationReadStatus().first() }?.takeIf { it.hasRead(21L) } }
    }
}

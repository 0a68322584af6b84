package com.zalvono.bee.cam.ui.eventplayer

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.lifecycle.ViewModelProvider
import com.zalvono.bee.cam.domain.polling.PollingDataManager
import com.zalvono.bee.cam.ui.component.beecamplayer.rememberBeeCamPlayerState
import com.zalvono.bee.cam.ui.event.EventUiState
import com.zalvono.bee.cam.ui.event.EventViewModel
import com.zalvono.bee.cam.ui.event.model.Event
import com.zalvono.bee.cam.ui.eventplayer.model.PlayerDataState
import com.zalvono.bee.cam.ui.eventplayer.osd.EventPlayerOSD
import com.zalvono.bee.cam.ui.eventplayer.osd.EventPlayerOSDState
import com.zalvono.bee.cam.ui.eventplayer.osd.rememberEventPlayerOSDState
import com.zalvono.dscam.debug.DebugUtility
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.dscam.fragments.all
import com.zalvono.dscam.synoplayer.BeeCamRecordingPlayerConfig
import com.zalvono.stubs.app.AppSession
import com.zalvono.svs.synoplayer.SynoPlayer
import com.zalvono.sylibx.beestation.auth.waitFor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** An event opens in the player and plays its recording from the web stream, a snapshot of it is saved on the station while it plays, and the player goes on to the next one. */
@RunWith(RobolectricTestRunner::class)
class EventPlayerFragmentTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    /** The station's cameras fetched, then the Event tab's events as its player gets them, in a new activity. */
    private fun openEvents(): Pair<AppCompatActivity, List<Event>> {
        PollingDataManager.getInstance().fetchData()
        waitFor { CameraDataManager.getInstance().getCameraById(2) }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        return activity to ViewModelProvider(activity, EventViewModel.FACTORY)[EventViewModel::class.java].run {
            CoroutineScope(Dispatchers.Main).launch { uiState.collect {} }
            load()
            waitFor { uiState.value as? EventUiState.EventOverview }
            getAllEventsForPlayer()
        }
    }

    @Test
    fun opensPlaysOnToTheNextAndSavesASnapshot() {
        AppSession.signIn()
        val state = AppSession.server.state
        // Short clips (6 s): the web stream sends a recording's frames, a second each, over its length.
        state.recordings.forEach { it.stopTime = it.startTime + 6 }
        state.events.forEach { it.endTime = it.startTime + 6 }
        val (activity, events) = openEvents()
        // Two events: each clip plays to its end, so the player turns from the first to the second by itself, and stops there (the last).
        val fragment = EventPlayerFragment.newInstance(events[0], events.take(2))
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val player = ViewModelProvider(fragment)[EventPlayerViewModel::class.java]

        // Waits with both the main looper (the player's callbacks) and the screen's recomposition going on.
        fun until(condition: () -> Boolean) = waitFor { rule.waitForIdle(); condition().takeIf { it } }
        fun shows(page: Int): PlayerDataState.Fetched {
            until { player.uiState.value.currentPage == page }
            return waitFor { player.uiState.value.items[page].playerDataState as? PlayerDataState.Fetched }
        }
        assertEquals(events[0].id, shows(0).playerData.playerConfigs.single().recordingId)
        // While it plays, the top bar's snapshot button (after back and favourite) saves the frame on the station for its camera.
        val before = state.snapshots.size
        val snapshot = rule.onAllNodes(hasClickAction() and hasAnySibling(hasText(state.camera(events[0].cameraId)!!.name)))[2]
        rule.waitUntil(20_000) { runCatching { snapshot.assertIsEnabled() }.isSuccess }
        snapshot.performClick()
        until { state.snapshots.size > before }
        val saved = state.snapshots.last()
        assertEquals(events[0].cameraId to state.camera(events[0].cameraId)!!.name, saved.camId to saved.camName)
        // The event opened first plays without a swipe, to its end; the next one then plays its recording from the web stream to its end.
        assertEquals(events[1].id, shows(1).playerData.playerConfigs.single().recordingId)
        fun playing() = activity.window.decorView.all().filterIsInstance<SynoPlayer>().any {
            (it.config as? BeeCamRecordingPlayerConfig)?.recordingId == events[1].id && it.config!!.isUseWebSocket && it.isPlaying
        }
        until { playing() }
        until { !playing() }
        assertEquals(events[1], player.getCurrentEvent())
    }

    /** A double tap's seek hint stays up for a moment instead of fading out as soon as it comes. */
    @Test
    fun fastSeekHintStaysShown() {
        lateinit var osd: EventPlayerOSDState
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            EventPlayerOSD(osdState = rememberEventPlayerOSDState().also { osd = it }, playerState = rememberBeeCamPlayerState(), onRotateClick = {})
        }
        rule.waitForIdle()
        rule.mainClock.autoAdvance = false
        osd.setRewinding(true)
        Snapshot.sendApplyNotifications()
        rule.mainClock.advanceTimeBy(600)
        rule.onNodeWithText("10 seconds").assertExists()
    }

    @After
    fun stopApp() { DebugUtility.setForceDisableWebSocket(false); stopKoin() }

    /** With the cameras online their live tiles play over HTTP, which turns web sockets off: the clip then plays through the EventStream web API. */
    @Test
    fun playsThroughTheEventStreamWithWebSocketsOff() {
        DebugUtility.setForceDisableWebSocket(true)
        AppSession.signIn()
        val state = AppSession.server.state
        val (activity, events) = openEvents()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, EventPlayerFragment.newInstance(events[0], events.take(1))).commitNow()
        // The snapshot button comes on once the clip plays.
        val snapshot = rule.onAllNodes(hasClickAction() and hasAnySibling(hasText(state.camera(events[0].cameraId)!!.name)))[2]
        rule.waitUntil(20_000) { runCatching { snapshot.assertIsEnabled() }.isSuccess }
        val played = activity.window.decorView.all().filterIsInstance<SynoPlayer>().map { it.config as BeeCamRecordingPlayerConfig }
        assertEquals(events[0].id, played.single().recordingId)
        assertFalse(played.single().isUseWebSocket)
    }

    /** Deleting the player's only (so last) event through More > Delete removes it on the station and closes the player without a crash. */
    @Test
    fun deletingTheLastEventClosesThePlayer() {
        AppSession.signIn()
        val state = AppSession.server.state
        val (activity, events) = openEvents()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, EventPlayerFragment.newInstance(events[0], events.take(1))).commitNow()
        val more = rule.onAllNodes(hasClickAction() and hasAnySibling(hasText(state.camera(events[0].cameraId)!!.name)))[3]
        rule.waitUntil(20_000) { runCatching { more.assertIsEnabled() }.isSuccess }
        more.performClick()
        val delete = activity.getString(com.zalvono.bee.cam.R.string.str_delete)
        rule.onAllNodesWithText(delete).onFirst().performClick()
        rule.onAllNodesWithText(delete).onFirst().performClick()
        waitFor { rule.waitForIdle(); activity.isFinishing.takeIf { it } }
        assertTrue(state.events.none { it.id.toLong() == events[0].id })
        // The event list's reload after the delete ends here, not in the next test.
        val eventViewModel = ViewModelProvider(activity, EventViewModel.FACTORY)[EventViewModel::class.java]
        waitFor { eventViewModel.getAllEventsForPlayer().takeIf { all -> all.none { it.id == events[0].id } } }
    }
}

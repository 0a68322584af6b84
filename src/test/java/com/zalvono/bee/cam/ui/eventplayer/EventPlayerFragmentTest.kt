package com.zalvono.bee.cam.ui.eventplayer

import android.graphics.Bitmap
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.lifecycle.ViewModelProvider
import com.zalvono.bee.cam.domain.polling.PollingDataManager
import com.zalvono.bee.cam.ui.component.beecamplayer.BeeCamPlayerState
import com.zalvono.bee.cam.ui.event.EventUiState
import com.zalvono.bee.cam.ui.event.EventViewModel
import com.zalvono.bee.cam.ui.eventplayer.model.PlayerDataState
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.dscam.fragments.all
import com.zalvono.dscam.synoplayer.BeeCamRecordingPlayerConfig
import com.zalvono.stubs.app.AppSession
import com.zalvono.svs.synoplayer.SynoPlayer
import com.zalvono.sylibx.beestation.auth.waitFor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** J25: an event opens in the player and plays its recording from the web stream, the player goes on to the next one, and a snapshot of it is saved on the station. */
@RunWith(RobolectricTestRunner::class)
class EventPlayerFragmentTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun opensPlaysOnToTheNextAndSavesASnapshot() {
        AppSession.signIn()
        val state = AppSession.server.state
        PollingDataManager.getInstance().fetchData()
        waitFor { CameraDataManager.getInstance().getCameraById(2) }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val events = ViewModelProvider(activity, EventViewModel.FACTORY)[EventViewModel::class.java].run {
            CoroutineScope(Dispatchers.Main).launch { uiState.collect {} }
            load()
            waitFor { uiState.value as? EventUiState.EventOverview }
            getAllEventsForPlayer()
        }
        // Two events: each clip plays to its end at once (the stand-in's clips hold no frames), so the player turns from the first to
        // the second by itself, and stops there (the last).
        val fragment = EventPlayerFragment.newInstance(events[0], events.take(2))
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val player = ViewModelProvider(fragment)[EventPlayerViewModel::class.java]

        fun shows(page: Int): PlayerDataState.Fetched {
            val title = state.camera(events[page].cameraId)!!.name
            rule.waitUntil(20_000) { rule.onAllNodes(hasText(title)).fetchSemanticsNodes().isNotEmpty() }
            return waitFor { player.uiState.value.items[page].playerDataState as? PlayerDataState.Fetched }
        }
        assertEquals(events[0].id, shows(0).playerData.playerConfigs.single().recordingId)
        // The event opened first plays without a swipe, to its end; the next one then plays its recording from the web stream to its end.
        assertEquals(events[1].id, shows(1).playerData.playerConfigs.single().recordingId)
        rule.waitUntil(20_000) {
            activity.window.decorView.all().filterIsInstance<SynoPlayer>().any {
                (it.config as? BeeCamRecordingPlayerConfig)?.recordingId == events[1].id && it.config!!.isUseWebSocket && it.isEOF
            }
        }
        assertEquals(events[1], player.getCurrentEvent())

        // The frame the player captures (the native decoder's part) is handed to the screen's snapshot action.
        val before = state.snapshots.size
        player.saveSnapshot(1, BeeCamPlayerState.Snapshot(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888), events[1].startTime))
        val saved = waitFor { state.snapshots.takeIf { it.size > before }?.last() }
        assertEquals(events[1].cameraId, saved.camId)
        assertEquals(state.camera(events[1].cameraId)!!.name, saved.camName)
    }
}

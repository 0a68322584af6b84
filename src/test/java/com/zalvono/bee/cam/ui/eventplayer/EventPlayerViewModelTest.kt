package com.zalvono.bee.cam.ui.eventplayer

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.zalvono.bee.cam.data.local.ConnectivityRepository
import com.zalvono.bee.cam.data.local.ResourceRepository
import com.zalvono.bee.cam.data.local.preference.EventPreference
import com.zalvono.bee.cam.data.remote.BeeCamApiManager
import com.zalvono.bee.cam.data.remote.CameraRepository
import com.zalvono.bee.cam.data.remote.EventRepository
import com.zalvono.bee.cam.domain.eventfavorite.EventFavoriteManager
import com.zalvono.bee.cam.domain.polling.PollingDataManager
import com.zalvono.bee.cam.ui.component.beecamplayer.BeeCamPlayerState
import com.zalvono.bee.cam.ui.component.beecamplayer.DefaultBeeCamPlayerFactory
import com.zalvono.bee.cam.ui.event.EventUiState
import com.zalvono.bee.cam.ui.event.EventViewModel
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.stubs.app.AppSession
import com.zalvono.stubs.station.Jpeg
import com.zalvono.svs.synoplayer.SynoPlayer.PlayerStatus
import com.zalvono.sylibx.beestation.auth.waitFor
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J25: an event's clip plays through the player stand-in, the next event is swiped to, and a snapshot of it is saved on the station. */
@RunWith(RobolectricTestRunner::class)
class EventPlayerViewModelTest {
    @Test
    fun playSwipeToNextAndSaveASnapshot() {
        AppSession.signIn()
        PollingDataManager.getInstance().fetchData()
        waitFor { CameraDataManager.getInstance().getCameraById(1) }
        val app = ApplicationProvider.getApplicationContext<Application>()
        val tab = ViewModelProvider(ViewModelStore(), EventViewModel.FACTORY)[EventViewModel::class.java]
        CoroutineScope(Dispatchers.Main).launch { tab.uiState.collect {} }
        tab.load()
        waitFor { tab.uiState.value as? EventUiState.EventOverview }
        val events = tab.getAllEventsForPlayer()
        // Each recording's clip carries one frame: its picture.
        AppSession.server.state.recordings.forEach { it.image = Jpeg.make(it.id) }
        // As EventPlayerFragment builds it for the event tapped.
        val viewModel = EventPlayerViewModel(events[0], events, EventFavoriteManager.getInstance(),
            EventRepository(EventPreference.getInstance(), BeeCamApiManager), CameraRepository(CameraDataManager.getInstance()),
            ResourceRepository(app), ConnectivityRepository(app))
        CoroutineScope(Dispatchers.Main).launch { viewModel.uiState.collect {} }
        val player = DefaultBeeCamPlayerFactory.create(app)
        val statuses = mutableListOf<PlayerStatus>()
        player.addPlayerStatusListener { _, status -> statuses += status }

        for (page in 0..1) {
            viewModel.setPage(page)
            viewModel.checkToFetchPlayerData(page)
            val data = waitFor { viewModel.uiState.value.items[page].playerDataState.playerDataOrNull }
            player.play(data.playerConfigs.first())
            waitFor { statuses.lastOrNull()?.takeIf { it == PlayerStatus.EOF } }
            statuses.clear()
        }
        assertEquals(1, viewModel.uiState.value.currentPage)

        val before = AppSession.server.state.snapshots.size
        viewModel.saveSnapshot(1, BeeCamPlayerState.Snapshot(player.getSnapshot()!!, events[1].startTime))
        val saved = waitFor { AppSession.server.state.snapshots.drop(before).firstOrNull() }
        assertEquals(events[1].cameraId, saved.camId)
    }
}

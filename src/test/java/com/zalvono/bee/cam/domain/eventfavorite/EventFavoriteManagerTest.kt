/*
 * Uses the events screen's view model to favourite, un-favourite and delete events. It waits on
 * the stub station's state after each action. It then checks that downloading an event starts
 * DownloadService.
 */
package com.zalvono.bee.cam.domain.eventfavorite

import android.app.Application
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import com.zalvono.bee.cam.download.DownloadService
import com.zalvono.bee.cam.ui.event.EventUiState
import com.zalvono.bee.cam.ui.event.EventViewModel
import com.zalvono.stubs.app.AppSession
import com.zalvono.sylibx.beestation.auth.waitFor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Favouriting, un-favouriting and deleting an event change the station; downloading one starts the download service. */
@RunWith(RobolectricTestRunner::class)
class EventFavoriteManagerTest {
    @Test
    fun favouriteUnfavouriteDeleteAndDownload() {
        AppSession.signIn()
        // Builds the view model from a fresh store with its own factory, with no activity
        // involved.
        val viewModel = ViewModelProvider(ViewModelStore(), EventViewModel.FACTORY)[EventViewModel::class.java]
        // Collects uiState on Main while the test waits on its value.
        CoroutineScope(Dispatchers.Main).launch { viewModel.uiState.collect {} }
        viewModel.load()
        waitFor { viewModel.uiState.value as? EventUiState.EventOverview }
        // Takes the first three events: one to favourite, one to delete and one to download.
        val (fav, gone, kept) = viewModel.getAllEventsForPlayer()
        // Keys the station's events by Long id to match the view model's ids. The locked flag is
        // read again on each waitFor pass.
        val station = AppSession.server.state.events.associateBy { it.id.toLong() }

        viewModel.favoriteEvent(fav.id, fav.type)
        waitFor { station.getValue(fav.id).locked.takeIf { it } }
        viewModel.unFavoriteEvent(fav.id, fav.type)
        waitFor { station.getValue(fav.id).locked.takeIf { !it } }

        viewModel.deleteEvent(gone.id, gone.type)
        waitFor { AppSession.server.state.events.none { it.id.toLong() == gone.id }.takeIf { it } }

        viewModel.downloadEvent(kept)
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Drains started services until DownloadService appears, since other services may be
        // started before it.
        waitFor { generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.component?.className == DownloadService::class.java.name } }
    }
}

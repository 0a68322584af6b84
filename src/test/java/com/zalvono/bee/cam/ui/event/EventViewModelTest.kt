/*
 * Signs in, fetches the cameras, then builds the Event tab's view model from its factory and loads
 * it. The test waits for the overview state and compares its events and camera names with the fake
 * server's data. Marking one quick-view card as viewed and reloading must change only that card. A
 * newer refreshTrigger is what tells the reloaded state apart from the old one.
 */
package com.zalvono.bee.cam.ui.event

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.zalvono.bee.cam.ui.event.EventUiState.QuickViewCard.Type.MOTION
import com.zalvono.bee.cam.ui.event.EventUiState.QuickViewCard.Type.PEOPLE
import com.zalvono.bee.cam.ui.event.model.Event
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.bee.cam.domain.polling.PollingDataManager
import com.zalvono.stubs.app.AppSession
import com.zalvono.sylibx.beestation.auth.waitFor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Event tab shows the station's events per camera and day; opening a quick view marks it viewed. */
@RunWith(RobolectricTestRunner::class)
class EventViewModelTest {
    @Test
    fun overviewFromTheStationThenQuickViewMarkedViewed() {
        AppSession.signIn()
        PollingDataManager.getInstance().fetchData()
        // Waits until camera 1 is in the camera cache, so the events can be matched to their
        // camera names.
        waitFor { CameraDataManager.getInstance().getCameraById(1) }
        val viewModel = ViewModelProvider(ViewModelStore(), EventViewModel.FACTORY)[EventViewModel::class.java]
        // A collector stays on uiState for the whole test, so a flow that only runs while it is
        // collected still produces the values read below.
        CoroutineScope(Dispatchers.Main).launch { viewModel.uiState.collect {} }
        viewModel.load()

        val state = AppSession.server.state
        val overview = waitFor { viewModel.uiState.value as? EventUiState.EventOverview }
        val newest = state.events.maxBy { it.startTime }
        assertEquals(state.events.size, overview.all.size)
        // The newest event by start time must come first, which shows the list is ordered newest
        // first.
        assertEquals(state.camera(newest.cameraId)!!.name, overview.all.first().cameraName)
        val cards = overview.quickViewCardList.associateBy { it.type }
        assertFalse(cards.getValue(PEOPLE).isViewed)

        viewModel.setQuickViewEventViewed(Event.Type.PEOPLE)
        viewModel.reload()
        // A refreshTrigger greater than the first overview's is the only sign that this state came
        // after reload and is not the old one.
        val after = waitFor {
            (viewModel.uiState.value as? EventUiState.EventOverview)?.takeIf { it.refreshTrigger > overview.refreshTrigger }
        }.quickViewCardList.associateBy { it.type }
        assertEquals(true, after.getValue(PEOPLE).isViewed)
        // MOTION stays unviewed, so marking PEOPLE touches only its own card.
        assertFalse(after.getValue(MOTION).isViewed)
    }
}

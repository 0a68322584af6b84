/*
 * Loads the station's events through the view model and applies the camera, type and date filters
 * in turn. After each filter the test waits for the listed ids to match what the same filter gives
 * on the server's data. Clearing the filters restores the full list. Stopping the server makes the
 * refresh fail, which is read from the action stream while the state is checked to keep the old
 * list.
 */
package com.zalvono.bee.cam.ui.eventlist

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.zalvono.bee.cam.ui.component.filters.model.SortOrder
import com.zalvono.bee.cam.ui.component.snackbar.BCSnackbarState
import com.zalvono.bee.cam.ui.event.model.Event
import com.zalvono.bee.cam.ui.eventlist.model.EventListUiAction
import com.zalvono.bee.cam.ui.eventlist.model.LoadConditions
import com.zalvono.stubs.app.AppSession
import com.zalvono.sylibx.beestation.auth.waitFor
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Camera, type and date filters narrow the station's event list; an empty result shows its empty state; a failed refresh keeps the list. */
@RunWith(RobolectricTestRunner::class)
class EventListViewModelTest {
    @Test
    fun filtersNarrowTheListThenAnEmptyResult() {
        AppSession.signIn()
        val viewModel = ViewModelProvider(ViewModelStore(), EventListViewModel.FACTORY)[EventListViewModel::class.java]
        CoroutineScope(Dispatchers.Main).launch { viewModel.uiState.collect {} }
        val actions = CopyOnWriteArrayList<EventListUiAction>()
        // Actions are appended on the main dispatcher while waitFor reads the list; the
        // copy-on-write list lets both happen together.
        CoroutineScope(Dispatchers.Main).launch { viewModel.uiAction.collect { actions += it } }
        val events = AppSession.server.state.events
        // Compares ids as sets, so order is ignored. It returns null until they match, which keeps
        // waitFor retrying.
        fun shows(expected: List<Int>) = waitFor {
            (viewModel.uiState.value as? EventListUiState.EventList)?.items?.values?.flatten()
                ?.filterIsInstance<EventListUiState.Item.Event>()?.map { it.eventId.toInt() }?.takeIf { it.toSet() == expected.toSet() }
        }

        viewModel.load("Events", LoadConditions.DEFAULT)
        shows(events.map { it.id })
        viewModel.filterByCameras(listOf(2))
        shows(events.filter { it.cameraId == 2 }.map { it.id })
        viewModel.filterByType(Event.Type.PEOPLE, null)
        // The filters stack: the type filter applies on top of camera 2, and PEOPLE corresponds to
        // type 4 in the server's data.
        shows(events.filter { it.cameraId == 2 && it.type == 4 }.map { it.id })
        // A range from 0 to 60,000 that none of the events fall in, so the stacked filters produce
        // an empty result.
        viewModel.filterByDate(0L..60_000L, SortOrder.DESCENDING, true)
        waitFor { viewModel.uiState.value as? EventListUiState.NoSearchedEvent }

        // A refresh that cannot reach the station keeps the shown events and reports the failure.
        viewModel.clearAllFilters()
        shows(events.map { it.id })
        // Once the server is stopped, the refresh cannot reach the station.
        AppSession.server.stop()
        viewModel.refresh()
        waitFor { actions.firstOrNull { (it as? EventListUiAction.ShowSnackbar)?.snackbarState == BCSnackbarState.NetworkConnection.CantConnect } }
        // The full list remains after the failed refresh.
        shows(events.map { it.id })
    }
}

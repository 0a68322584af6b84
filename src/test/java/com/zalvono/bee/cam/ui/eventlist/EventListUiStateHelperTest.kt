/*
 * Builds the helper with a real resource repository and feeds it hand-made view-model states with
 * no events. It checks which empty state the helper chooses. A camera filter leads to the "nothing
 * found" state; the default conditions with no cameras lead to the empty state and its message.
 */
package com.zalvono.bee.cam.ui.eventlist

import android.app.Application
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.test.core.app.ApplicationProvider
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.data.local.ResourceRepository
import com.zalvono.bee.cam.ui.eventlist.model.LoadConditions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** An empty list under a filter is "nothing found"; without filters it is the empty state. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EventListUiStateHelperTest {
    @Test
    fun emptyResultUnderAFilterIsNoSearchedEventElseTheEmptyState() {
        val app: Application = ApplicationProvider.getApplicationContext()
        val helper = EventListUiStateHelper(ResourceRepository(app))
        // The positional arguments are used as they stand; the named ones describe an admin who is
        // not deleting an event.
        val idle = EventListViewModelState(
            false, "Events", LoadConditions.DEFAULT, null, LoadConditions.DEFAULT,
            emptyList(), LazyGridState(), null, isAdmin = true, isDeletingEvent = false
        )
        // Differs from the idle state only in the camera filter, limited to camera 3.
        val filtered = idle.copy(loadConditions = LoadConditions.DEFAULT.copy(cameraIds = listOf(3)))
        // Camera 3 is named in the map, yet the empty result under that filter is still "nothing
        // found".
        assertTrue(helper.toUiState(filtered, mapOf(3 to "Door")) is EventListUiState.NoSearchedEvent)

        // With no filter and no camera names, the empty state's message is the camera-not-set
        // text.
        val empty = helper.toUiState(idle, emptyMap()) as EventListUiState.NoEvent
        assertEquals(app.getString(R.string.events_no_events__camera_not_set), empty.message)
    }
}

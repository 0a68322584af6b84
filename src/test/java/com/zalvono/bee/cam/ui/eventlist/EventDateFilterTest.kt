package com.zalvono.bee.cam.ui.eventlist

import android.view.View
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.zalvono.bee.cam.R
import com.zalvono.dscam.activities.MainActivity
import com.zalvono.stubs.app.AppSession
import com.zalvono.sylibx.beestation.auth.waitFor
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The event list's date filter takes a custom From date from the date picker's OK, and the list keeps only the events since then. */
@RunWith(RobolectricTestRunner::class)
class EventDateFilterTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun customFromDateIsSetByOkAndFiltersTheList() {
        AppSession.signIn()
        val events = AppSession.server.state.events
        // One event two months back: before any From date that can be picked in the previous month.
        events[0].startTime -= 60 * 86400L; events[0].endTime -= 60 * 86400L
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(com.zalvono.dscam.R.id.bc_nav_item_event).performClick()
        fun text(id: Int) = main.getString(id)
        rule.waitUntil(20_000) { rule.onAllNodesWithText(text(R.string.event_see_all)).fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodesWithText(text(R.string.event_see_all))[0].performClick()
        val list = waitFor { main.supportFragmentManager.fragments.filterIsInstance<EventListFragment>().firstOrNull() }
        fun listed() = (list.viewModel.uiState.value as? EventListUiState.EventList)?.items?.values?.flatten()
            ?.filterIsInstance<EventListUiState.Item.Event>()?.map { it.eventId.toInt() }?.toSet()
        rule.waitUntil(20_000) { listed() == events.map { it.id }.toSet() }

        // The Date chip, Custom, then From's date row opens the date picker.
        rule.onNode(hasText(text(R.string.str_date)) and hasClickAction()).performClick()
        rule.onNodeWithText(text(R.string.custom)).performScrollTo().performClick()
        // From's rows and To's are siblings under the sheet's list, From's first.
        val dateRow = hasText(text(R.string.str_date)) and hasClickAction() and hasAnySibling(hasText(text(R.string.filter_date_time_from_section_title)))
        rule.onAllNodes(dateRow)[0].performScrollTo().performClick()
        // The previous month's 15th, then OK.
        rule.onNode(hasContentDescription("previous month", substring = true, ignoreCase = true)).performClick()
        val picked = Calendar.getInstance().apply { add(Calendar.MONTH, -1); set(get(Calendar.YEAR), get(Calendar.MONTH), 15, 0, 0, 0); set(Calendar.MILLISECOND, 0) }
        rule.onNode(hasText(SimpleDateFormat("MMMM d, yyyy", Locale.getDefault()).format(picked.time), substring = true) and hasClickAction()).performClick()
        rule.onNodeWithText(main.getString(android.R.string.ok)).performClick()

        // From shows the picked day; Apply lists only the events since then.
        rule.onAllNodes(dateRow)[0].assert(hasText(SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault()).format(picked.time)))
        rule.onNodeWithText(text(R.string.common_apply)).performClick()
        rule.waitUntil(20_000) { listed() == events.drop(1).map { it.id }.toSet() }
        assertEquals(picked.timeInMillis, list.viewModel.uiState.value.dateFilterSheetState.range.first)
    }
}

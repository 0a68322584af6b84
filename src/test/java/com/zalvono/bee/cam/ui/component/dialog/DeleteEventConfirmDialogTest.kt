/*
 * The test owns the dialog state and opens the dialog by calling show with an event id and type.
 * Every confirmation is recorded as an id and type pair. Cancel and confirm must both hide the
 * dialog, but only confirm may report the event.
 */
package com.zalvono.bee.cam.ui.component.dialog

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.event.model.Event
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeleteEventConfirmDialogTest {
    @get:Rule
    val rule = createComposeRule()
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun onlyTheConfirmButtonDeletesTheEventItWasShownFor() {
        val state = DeleteEventConfirmDialogState()
        val deleted = mutableListOf<Pair<Long, Event.Type>>()
        rule.setContent { DeleteEventConfirmDialog(state = state, onConfirm = { id, type -> deleted += id to type }) }

        // The first show is cancelled, so it must add nothing to the deleted list.
        state.show(7, Event.Type.PETS)
        rule.onNodeWithText(app.getString(R.string.str_cancel)).performClick()
        rule.waitForIdle()
        assertFalse(state.isVisible)

        // The second show replaces the event the dialog targets.
        state.show(42, Event.Type.PEOPLE)
        rule.onNodeWithText(app.getString(R.string.str_delete)).performClick()
        rule.waitForIdle()
        assertFalse(state.isVisible)
        // Exactly one entry, for 42 and PEOPLE: cancel did not call onConfirm, and confirm used
        // the latest show rather than event 7.
        assertEquals(listOf(42L to Event.Type.PEOPLE), deleted)
    }
}

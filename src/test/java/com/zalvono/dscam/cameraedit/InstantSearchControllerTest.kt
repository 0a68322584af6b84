package com.zalvono.dscam.cameraedit

import android.graphics.Point
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import com.zalvono.dscam.R
import com.zalvono.dscam.activities.MainActivity
import com.zalvono.dscam.fragments.all
import com.zalvono.dscam.fragments.openTile
import com.zalvono.dscam.models.FloatingPlayerManager
import com.zalvono.dscam.models.SimpleSynoCamCandidate
import com.zalvono.dscam.reclist.PlayerRecListFragment
import com.zalvono.dscam.synoplayer.overlay.InstantSearchArea
import com.zalvono.stubs.app.AppSession
import com.zalvono.stubs.app.tap
import com.zalvono.stubs.station.Recording
import com.zalvono.svs.synoplayer.overlay.OverlayLayer
import com.zalvono.sylibx.beestation.auth.tick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate
import java.time.ZoneId

/**
 * The list beside the player: Search, By date, Today keeps today's recordings, clearing the filter shows all.
 * In the list beside the player a user starts an instant search (Search, By target, Motion): a region is drawn
 * on the player and searched over the WebSocket, the station's matches come back; a region dragged anew is searched;
 * the list shows the events found, newest first, and the timeline holds them.
 */
@RunWith(RobolectricTestRunner::class)
class InstantSearchControllerTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun startedFromThePlayersListTheDrawnRegionIsSearched() {
        val state = AppSession.server.state
        // Camera 1 is one of the maker's own cameras (the vendor they report), which the player sets up instant search for.
        state.camera(1)!!.vendor = SimpleSynoCamCandidate("", 0, 0, false, "", "BC500", true, null, "").vendor
        // It also recorded two days ago.
        val old = System.currentTimeMillis() / 1000 - 2 * 86400
        state.recordings += Recording(state.nextId(), 1, old, old + 120)
        AppSession.signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val player = main.openTile("Front Door")
        val search = player.instantSearchController
        // Out of full screen (the player's full-screen button), the list shows beside the player.
        player.osd.binding.playerOsdFullscreen.tap()

        fun click(vararg texts: Int) = texts.forEach { text ->
            val node = hasText(main.getString(text))
            tick { rule.onAllNodes(node).fetchSemanticsNodes().takeIf { it.isNotEmpty() } }
            rule.onAllNodes(node).onFirst().performClick()
        }

        // The list's search button, By date, Today, apply: the list keeps camera 1's recordings of today, newest first.
        val list = player.listFragment as PlayerRecListFragment
        fun rows() = list.adapter.listModel.filter { !it.isHeader }.map { it.getRecId() }
        val recs = state.recordings.filter { it.cameraId == 1 && it.timeLapseTaskId == 0 }.sortedByDescending { it.startTime }
        tick { rows().takeIf { it.size == recs.size } }
        click(R.string.str_search, R.string.str_by_date, R.string.todaytext, R.string.common_apply)
        val today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond()
        assertEquals(recs.filter { it.stopTime > today }.map { it.id }, rows())
        // The filter's clear button (beside the Today chip): all recordings again.
        rule.onAllNodes(hasClickAction() and hasAnySibling(hasText(main.getString(R.string.today)))).onFirst().performClick()
        assertEquals(recs.map { it.id }, rows())

        // The list's search button, its instant-search item, the tutorial shown the first time, the target, apply.
        click(R.string.str_search, R.string.str_by_target, R.string.got_it, R.string.motion, R.string.common_apply)
        val motion = state.events.filter { it.cameraId == 1 && it.type == 0 }.map { it.startTime }
        fun searched() = tick { search.instantSearchResult.takeIf { !search.isEarlierDataExist } }
        // The region drawn on the player (the whole picture at first) is searched for motion.
        assertEquals(motion.size, searched().size)
        val area = FloatingPlayerManager.synoPlayer!!.playerOverlay.all().filterIsInstance<OverlayLayer>().single().content as InstantSearchArea

        // The user drags a rectangle from cell (2,3) to (5,6) on that region: searched again in it.
        area.onSelectAreaChangeListener!!(Point(2, 3) to Point(5, 6))
        val found = searched()
        assertEquals(motion.sorted(), found.map { it.startDate.time / 1000 }.sorted())
        assertEquals("2,3,4,4", state.camera(1)!!.settings.get("instantSearchRegion").asString)
        // The events found: in the list beside the player, newest first, and in the timeline's search list.
        assertEquals(motion.sortedDescending(), list.adapter.listModel.filter { !it.isHeader }.map { it.startDate.time / 1000 })
        assertEquals(motion.sorted(), player.playerControlPanel.timelineController.timelineAction.map { it.startDate.time / 1000 })
    }
}

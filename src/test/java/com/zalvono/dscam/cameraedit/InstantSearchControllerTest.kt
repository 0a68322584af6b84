package com.zalvono.dscam.cameraedit

import android.graphics.Point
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
import com.zalvono.dscam.synoplayer.overlay.InstantSearchArea
import com.zalvono.stubs.app.AppSession
import com.zalvono.svs.synoplayer.overlay.OverlayLayer
import com.zalvono.sylibx.beestation.auth.tick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * J19: in the list beside the player a user starts an instant search (Search, By target, Motion): a region is drawn
 * on the player and searched over the WebSocket, the station's matches come back; a region dragged anew is searched.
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
        AppSession.signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val player = main.openTile("Front Door")
        val search = player.instantSearchController
        // Out of full screen (the player's full-screen button), the list shows beside the player.
        player.osd.binding.playerOsdFullscreen.performClick()

        // The list's search button, its instant-search item, the tutorial shown the first time, the target, apply.
        for (text in listOf(R.string.str_search, R.string.str_by_target, R.string.got_it, R.string.motion, R.string.common_apply)) {
            val node = hasText(main.getString(text))
            tick { rule.onAllNodes(node).fetchSemanticsNodes().takeIf { it.isNotEmpty() } }
            rule.onAllNodes(node).onFirst().performClick()
        }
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
    }
}

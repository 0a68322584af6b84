package com.zalvono.dscam.fragments

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zalvono.dscam.R
import com.zalvono.dscam.activities.MainActivity
import com.zalvono.dscam.models.FloatingPlayerManager
import com.zalvono.dscam.reclist.PlayerRecListFragment
import com.zalvono.dscam.views.MultiViewPlayerView
import com.zalvono.dscam.views.NewFloatingPlayer
import com.zalvono.stubs.app.AppSession
import com.zalvono.stubs.app.tap
import com.zalvono.sylibx.beestation.auth.tick
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

internal fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

/** Taps the Cameras grid's tile of camera [name] once its player is set up; the floating player it opens. */
internal fun MainActivity.openTile(name: String): NewFloatingPlayer {
    val grid = tick { supportFragmentManager.fragments.filterIsInstance<MultiViewFragment>().singleOrNull()?.takeIf { it.view != null } }
    val tile = tick {
        grid.childFragmentManager.fragments.filterIsInstance<MultiViewPageFragment>().firstOrNull { it.isResumed }?.view?.all()
            ?.filterIsInstance<MultiViewPlayerView>()?.firstOrNull { t -> t.findViewById<TextView>(R.id.name).text == name }
    }
    tick { tile.synoPlayer?.config }
    tile.tap()
    return tick { FloatingPlayerManager.floatingPlayer }
}

/**
 * A grid tile opens the floating player live, the list beside it shows that camera's recordings; its snapshot
 * shortcut saves the live picture on the station for that camera; the timeline's previous-event shortcut switches
 * the player to that event's recording. Camera 1 is another maker's (as the stand-in reports it), which instant search
 * does not serve: the list shows the base header, not the search header.
 */
@RunWith(RobolectricTestRunner::class)
class NewFloatingPlayerFragmentTest {
    @Test
    fun aTileOpensTheFloatingPlayerLive() {
        val state = AppSession.server.state
        AppSession.signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val player = main.openTile("Front Door")
        assertEquals("Front Door", player.camModel!!.name)
        // Live: camera 1's live stream plays (after the websocket the stand-in does not serve).
        val synoPlayer = FloatingPlayerManager.synoPlayer!!
        tick { synoPlayer.config?.takeIf { it.isLiveView && "LiveviewSrc" in it.url && "camera=1&" in it.url && synoPlayer.isPlaying } }
        // The list beside the player: the camera's recordings that its timeline holds, newest first.
        val list = player.listFragment as PlayerRecListFragment
        val recs = state.recordings.filter { it.cameraId == 1 && it.timeLapseTaskId == 0 }.sortedByDescending { it.startTime }.map { it.id }
        assertEquals(recs, tick { list.adapter.listModel.filter { !it.isHeader }.map { it.getRecId() }.takeIf { it.isNotEmpty() } })
        assertEquals(View.GONE, player.findViewById<View>(R.id.floating_player_list_header).visibility)
        fun shortcut(text: Int) = player.all().first { it.id == R.id.shortcut_button_text && (it as TextView).text == main.getText(text) }.parent as View

        // Snapshot: the live picture is saved on the station (SS.SnapShot Save) under this camera.
        val saved = state.snapshots.size
        shortcut(R.string.str_snapshot).tap()
        val snapshot = tick { state.snapshots.drop(saved).singleOrNull() }
        assertEquals(1, snapshot.camId)
        assertEquals("Front Door", snapshot.camName)
        // Its snackbar covers the bottom of the player for a moment.
        tick { player.rootView.all().none { "Snackbar" in it.javaClass.name }.takeIf { it } }

        // Timeline: the previous event is camera 1's latest; the player leaves live for that event's recording.
        val rec = state.recordings.filter { it.cameraId == 1 && it.timeLapseTaskId == 0 }.maxBy { it.startTime }
        shortcut(R.string.str_shortcut_prev_event).tap()
        tick { synoPlayer.config?.takeIf { !it.isLiveView && "EventStream" in it.url && "eventId=${rec.id}&" in it.url } }
        assertEquals(false, player.playerControlPanel.timelineController.isLiveView)
    }
}

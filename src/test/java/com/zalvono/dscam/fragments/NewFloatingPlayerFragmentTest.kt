package com.zalvono.dscam.fragments

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalvono.dscam.R
import com.zalvono.dscam.activities.MainActivity
import com.zalvono.dscam.models.FloatingPlayerManager
import com.zalvono.dscam.views.MultiViewPlayerView
import com.zalvono.stubs.app.AppSession
import com.zalvono.sylibx.beestation.auth.waitFor
import java.time.Duration
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** J16: a grid tile opens the floating player live; a snapshot is saved to the station; the previous event plays from the timeline. */
@RunWith(RobolectricTestRunner::class)
class NewFloatingPlayerFragmentTest {
    private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    /** Taps the shortcut button labelled [text] (its container holds the label), scrolling the panel's row to it. */
    private fun View.tapShortcut(text: String) {
        val row = findViewById<RecyclerView>(R.id.shortcut_panel_container)
        var position = 0
        val label = tick { row.all().firstOrNull { it is TextView && it.text.toString() == text } ?: null.also { row.scrollToPosition(position++ % row.adapter!!.itemCount) } }
        (label.parent as View).performClick()
    }

    private fun <T> tick(value: () -> T?): T = waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); value() }

    @Test
    fun aTileOpensThePlayerLiveThenASnapshotIsSavedAndThePreviousEventPlays() {
        AppSession.signIn()
        org.robolectric.shadows.ShadowLog.stream = System.out
        val state = AppSession.server.state
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val grid = tick { main.supportFragmentManager.fragments.filterIsInstance<MultiViewFragment>().singleOrNull()?.takeIf { it.view != null } }
        val tile = tick {
            grid.childFragmentManager.fragments.filterIsInstance<MultiViewPageFragment>().firstOrNull { it.isResumed }?.view?.all()
                ?.filterIsInstance<MultiViewPlayerView>()?.firstOrNull { t -> t.findViewById<TextView>(R.id.name).text == "Front Door" }
        }
        tick { tile.synoPlayer?.config }
        tile.performClick()

        val player = tick { FloatingPlayerManager.floatingPlayer }
        assertEquals("Front Door", player.camModel!!.name)
        tick { FloatingPlayerManager.synoPlayer?.takeIf { it.isPlaying && it.config!!.isLiveView } }

        val before = state.snapshots.size
        player.tapShortcut(main.getString(R.string.str_snapshot))
        tick { state.snapshots.takeIf { it.size == before + 1 }?.last() }.let { assertEquals(1, it.camId) }

        val latest = state.recordings.filter { it.cameraId == 1 && it.timeLapseTaskId == 0 }.maxBy { it.startTime }
        player.tapShortcut(main.getString(R.string.str_shortcut_prev_event))
        tick { FloatingPlayerManager.synoPlayer?.config?.takeIf { !it.isLiveView && "eventId" in it.url && "${latest.id}" in it.url } }
    }
}

package com.zalvono.dscam.fragments

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zalvono.dscam.R
import com.zalvono.dscam.activities.MainActivity
import com.zalvono.dscam.models.FloatingPlayerManager
import com.zalvono.dscam.views.MultiViewPlayerView
import com.zalvono.stubs.app.AppSession
import com.zalvono.stubs.app.laidOut
import com.zalvono.sylibx.beestation.auth.waitFor
import java.time.Duration
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** J16: a grid tile opens the floating player live; its snapshot action saves a snapshot; the timeline's previous event plays a recording. */
@RunWith(RobolectricTestRunner::class)
class NewFloatingPlayerFragmentTest {
    private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    private fun <T> tick(value: () -> T?): T = waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); value() }

    @Test
    fun aTileOpensTheFloatingPlayerLive() {
        org.robolectric.shadows.ShadowLog.stream = System.out
        AppSession.signIn()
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
        // Live: the player asks the station for camera 1's live stream (after the websocket the stand-in does not serve).
        val synoPlayer = FloatingPlayerManager.synoPlayer!!
        tick { synoPlayer.config?.takeIf { it.isLiveView && "LiveviewSrc" in it.url && "camera=1&" in it.url && synoPlayer.isPlaying } }
        println("PROBE live playing; shortcut texts: " + player.all().filterIsInstance<TextView>().map { it.text })
        fun shortcut(id: Int) = player.all().filterIsInstance<TextView>().first { it.id == R.id.shortcut_button_text && it.text == main.getText(id) }.parent as View

        val before = AppSession.server.state.snapshots.size
        shortcut(R.string.str_snapshot).performClick()
        val snap = tick { AppSession.server.state.snapshots.drop(before).singleOrNull() }
        println("PROBE snapshot ${snap.camId} ${snap.camName}")

        val rv = player.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.shortcut_panel_container)
        println("PROBE rv ${rv.width}x${rv.height} children=${rv.childCount} items=${rv.adapter?.itemCount} shown=${rv.isShown}")

        println("PROBE rv ${rv.width}x${rv.height} children=${rv.childCount} items=${rv.adapter?.itemCount} texts=" + rv.all().filterIsInstance<TextView>().map { it.text })
        shortcut(R.string.str_shortcut_prev_event).performClick()
        for (i in 0 until 100) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20); if (i % 10 == 0) println("PROBE $i live=${synoPlayer.config?.isLiveView} ${synoPlayer.playerStatus} ${synoPlayer.config?.url} tcLive=${player.playerControlPanel.timelineController.isLiveView} focus=${player.timelinePlayerManager.focusDate}") }
    }
}

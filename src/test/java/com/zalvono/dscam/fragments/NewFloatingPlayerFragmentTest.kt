package com.zalvono.dscam.fragments

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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

/** J16: a grid tile opens the floating player live. */
@RunWith(RobolectricTestRunner::class)
class NewFloatingPlayerFragmentTest {
    private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    private fun <T> tick(value: () -> T?): T = waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); value() }

    @Test
    fun aTileOpensTheFloatingPlayerLive() {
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
        tick { FloatingPlayerManager.synoPlayer?.config?.takeIf { it.isLiveView && "LiveviewSrc" in it.url && "camera=1&" in it.url } }
    }
}

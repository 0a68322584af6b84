package com.zalvono.dscam.fragments

import com.zalvono.stubs.app.texts
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zalvono.dscam.R
import com.zalvono.dscam.activities.MainActivity
import com.zalvono.dscam.preferences.MultiViewSharedPreference
import com.zalvono.stubs.app.AppSession
import com.zalvono.stubs.app.tap
import com.zalvono.sylibx.beestation.auth.tick
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The Cameras tab's grid shows the station's cameras; a layout is picked; a camera is disabled from its tile. */
@RunWith(RobolectricTestRunner::class)
class MultiViewFragmentTest {
    /** Clicks the option of the last popup menu with this text. */
    private fun popupClick(text: String) {
        val popup = tick { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.takeIf { it.isShowing } }
        val options = popup.contentView.findViewById<ViewGroup>(R.id.container)
        (0 until options.childCount).map { options.getChildAt(it) }.single { text in it.texts() }.performClick()
    }

    @Test
    fun gridShowsTheCamerasThenALayoutIsPickedAndACameraDisabled() {
        AppSession.signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val grid = tick { main.supportFragmentManager.fragments.filterIsInstance<MultiViewFragment>().singleOrNull()?.takeIf { it.view != null } }
        fun page() = grid.childFragmentManager.fragments.filterIsInstance<MultiViewPageFragment>().firstOrNull { it.isResumed && it.userVisibleHint }
        fun names() = page()?.view?.texts()?.filter { it in setOf("Front Door", "Garden", "Garage") }
        // Two a page, in the station's order; the disabled camera shows its state.
        tick { names()?.takeIf { it == listOf("Front Door", "Garage") } }
        assertTrue(main.getString(R.string.status_disabled) in page()!!.requireView().texts())
        // The grid fills the page: each tile is laid out with a size.
        val tiles = page()!!.requireView().findViewById<ViewGroup>(R.id.layout_player_items)
        tick { (0 until tiles.childCount).map { tiles.getChildAt(it) }.takeIf { t -> t.size == 2 && t.all { it.width > 0 && it.height > 0 } } }

        // The layout menu: one camera a page.
        main.findViewById<View>(R.id.ib_grid).tap()
        popupClick(main.getString(R.string.camera_layout_1x1))
        assertEquals(1, MultiViewSharedPreference.getInstance().getLayoutNum())
        tick { names()?.takeIf { it == listOf("Front Door") } }

        // The tile's menu (its actions are bound once the page's players are set): Disable; the station disables the camera.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        page()!!.requireView().findViewById<View>(R.id.img_more).tap()
        popupClick(main.getString(R.string.str_disable))
        tick { AppSession.server.state.camera(1)!!.enabled.takeIf { !it } }
        tick { page()?.view?.texts()?.takeIf { main.getString(R.string.status_disabled) in it } }
        assertTrue(AppSession.server.state.camera(2)!!.enabled)
    }
}

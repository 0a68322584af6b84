package com.zalvono.dscam.widgets

import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalvono.dscam.R
import com.zalvono.dscam.activities.MainActivity
import com.zalvono.dscam.fragments.openTile
import com.zalvono.dscam.models.CameraInfoModel
import com.zalvono.dscam.models.FloatingPlayerManager
import com.zalvono.dscam.activities.ShortcutEditActivity
import com.zalvono.dscam.adapters.ShortcutAdapter
import com.zalvono.dscam.fragments.all
import com.zalvono.stubs.app.AppSession
import com.zalvono.stubs.app.tap
import com.zalvono.stubs.app.touch
import com.zalvono.sylibx.beestation.auth.tick
import com.zalvono.sylibx.beestation.auth.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The player's shortcut bar opens the shortcut editor, and its PTZ button shows a pan/tilt camera's PTZ pad and zoom
 *  buttons, folding the control panel away; pressing the top of the pad moves the camera up on the station, pressing zoom-in zooms it in. */
@RunWith(RobolectricTestRunner::class)
class FloatingPlayerPtzPanelTest {
    @Test
    fun pressingThePadMovesTheCamera() {
        val camera = AppSession.server.state.camera(1)!!.apply { ptzCap = 1 }
        AppSession.signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val player = main.openTile(camera.name)
        tick { FloatingPlayerManager.synoPlayer?.isPlaying?.takeIf { it } }
        // The player asks the station what the camera can do: pan, tilt and zoom.
        waitFor { CameraInfoModel.getInstance().ptzString.takeIf { it == "PTZ" } }

        fun shortcut(text: Int) = tick { player.all().firstOrNull { it.id == R.id.shortcut_button_text && (it as TextView).text == main.getText(text) }?.parent as View? }
        // The bar's edit button (its last but one, with the bar scrolled to its end) opens the shortcut editor, whose rows hold PTZ.
        val bar = player.findViewById<View>(R.id.shortcut_panel_container)
        bar.scrollBy(10_000, 0)
        shortcut(R.string.str_edit).tap()
        val edit = shadowOf(main).nextStartedActivity
        assertEquals(ShortcutEditActivity::class.java.name, edit.component?.className)
        // Its rows, by section.
        val rows = Robolectric.buildActivity(ShortcutEditActivity::class.java, edit).setup().get().findViewById<RecyclerView>(R.id.recycler_view).adapter!!
        assertTrue(ShortcutAdapter.ButtonSection.PTZ.ordinal.toLong() in (0 until rows.itemCount).map(rows::getItemId))
        // The bar's PTZ button (back at its start) turns PTZ on and shows its pad.
        bar.scrollBy(-10_000, 0)
        shortcut(R.string.str_ptz).tap()
        val pad = player.ptzPanel.findViewById<View>(R.id.floating_player_osd_ptz_panel)
        tick { pad.takeIf { it.isShown && it.width > 0 && player.ptzPanel.alpha == 1f } }
        // The control panel folds away (no height) and leaves the whole player to the picture and its pad.
        tick { player.playerControlPanel.takeIf { it.height == 0 } }
        pad.touch(MotionEvent.ACTION_DOWN, pad.width / 2f, 1f)
        waitFor { camera.ptz.position.takeIf { it == "up" } }
        pad.touch(MotionEvent.ACTION_UP, pad.width / 2f, 1f)
        val zoomIn = player.ptzPanel.findViewById<View>(R.id.floating_player_osd_zoom_in)
        zoomIn.touch(MotionEvent.ACTION_DOWN)
        waitFor { camera.ptz.position.takeIf { it == "zoom in" } }
        zoomIn.touch(MotionEvent.ACTION_UP)
    }
}

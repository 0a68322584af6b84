package com.zalvono.dscam.widgets

import android.view.MotionEvent
import android.view.View
import com.zalvono.dscam.R
import com.zalvono.dscam.activities.MainActivity
import com.zalvono.dscam.fragments.openTile
import com.zalvono.dscam.models.CameraInfoModel
import com.zalvono.dscam.models.FloatingPlayerManager
import com.zalvono.dscam.utils.PrefUtils
import com.zalvono.stubs.app.AppSession
import com.zalvono.stubs.app.tap
import com.zalvono.stubs.app.touch
import com.zalvono.sylibx.beestation.auth.tick
import com.zalvono.sylibx.beestation.auth.waitFor
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** J17: with PTZ on, a tap on a pan/tilt camera's live picture shows the PTZ pad and zoom buttons; pressing the top of the
 *  pad moves the camera up on the station, pressing zoom-in zooms it in. */
@RunWith(RobolectricTestRunner::class)
class FloatingPlayerPtzPanelTest {
    @Test
    fun pressingThePadMovesTheCamera() {
        val camera = AppSession.server.state.camera(1)!!.apply { ptzCap = 1 }
        AppSession.signIn()
        // PTZ was turned on in the player before (its shortcut's setting).
        PrefUtils.setPTZEnabled(true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val player = main.openTile(camera.name)
        tick { FloatingPlayerManager.synoPlayer?.isPlaying?.takeIf { it } }
        // The player asks the station what the camera can do: pan, tilt and zoom.
        waitFor { CameraInfoModel.getInstance().ptzString.takeIf { it == "PTZ" } }

        player.tap()
        val pad = player.ptzPanel.findViewById<View>(R.id.floating_player_osd_ptz_panel)
        tick { pad.takeIf { it.isShown && it.width > 0 && player.ptzPanel.alpha == 1f } }
        pad.touch(MotionEvent.ACTION_DOWN, pad.width / 2f, 1f)
        waitFor { camera.ptz.position.takeIf { it == "up" } }
        pad.touch(MotionEvent.ACTION_UP, pad.width / 2f, 1f)
        val zoomIn = player.ptzPanel.findViewById<View>(R.id.floating_player_osd_zoom_in)
        zoomIn.touch(MotionEvent.ACTION_DOWN)
        waitFor { camera.ptz.position.takeIf { it == "zoom in" } }
        zoomIn.touch(MotionEvent.ACTION_UP)
    }
}

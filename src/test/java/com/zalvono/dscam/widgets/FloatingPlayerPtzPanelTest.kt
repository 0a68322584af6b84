package com.zalvono.dscam.widgets

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.zalvono.dscam.R
import com.zalvono.dscam.activities.MainActivity
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.dscam.models.CameraInfoModel
import com.zalvono.dscam.models.FloatingPlayerManager
import com.zalvono.stubs.app.AppSession
import com.zalvono.sylibx.beestation.auth.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** J17: on a pan/tilt camera's live view, pressing the top of the PTZ pad moves the camera up on the station. */
@RunWith(RobolectricTestRunner::class)
class FloatingPlayerPtzPanelTest {
    private fun View.touch(action: Int) =
        dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 0f, 0f, 0))

    @Test
    fun pressingThePadMovesTheCamera() {
        val camera = AppSession.server.state.camera(1)!!.apply { ptzCap = 1 }
        AppSession.signIn()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val player = FloatingPlayerManager.play(waitFor { CameraDataManager.getInstance().getCameraById(1) })!!
        // The player asks the station what the camera can do: pan, tilt and zoom.
        waitFor { CameraInfoModel.getInstance().ptzString.takeIf { it == "PTZ" } }

        val pad = player.ptzPanel.findViewById<View>(R.id.floating_player_osd_ptz_panel)
        pad.touch(MotionEvent.ACTION_DOWN)
        waitFor { camera.ptz.position.takeIf { it == "up" } }
        pad.touch(MotionEvent.ACTION_UP)
        assertEquals("up", camera.ptz.position)
    }
}

package com.zalvono.dscam.camera

import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zalvono.dscam.R
import com.zalvono.dscam.activities.MainActivity
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.stubs.app.AppSession
import com.zalvono.sylibx.beestation.auth.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Talking through a camera is refused while its speaker is occupied; otherwise the phone's audio reaches it until stopped. */
@RunWith(RobolectricTestRunner::class)
class TwoWayAudioControllerTest {
    @Test
    fun occupiedIsRefusedThenAudioFlowsUntilStopped() {
        // This is the server-side camera object, and the test flips its busy flag in place.
        val camera = AppSession.server.state.camera(1)!!.apply { audioChannelBusy = true }
        AppSession.signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // This is the app-side camera model, which is present only once the data manager has
        // loaded camera 1 after the activity starts.
        val cam = waitFor { CameraDataManager.getInstance().getCameraById(1) }
        var calls = 0

        TwoWayAudioController.startStopTwoWayAudioCall(cam, main) { calls++ }
        // The refusal arrives asynchronously, so the dialog is only inspected after the callback
        // has run.
        waitFor { calls.takeIf { it == 1 } }
        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(main.getString(R.string.audio_output_occupied), alert.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertFalse(cam.isStartTwoWayAudio)

        // Freeing the channel on the same server object lets the second call through.
        camera.audioChannelBusy = false
        TwoWayAudioController.startStopTwoWayAudioCall(cam, main) { calls++ }
        // A non-zero byte count on the server shows that audio actually flowed, beyond the app's
        // own flag.
        waitFor { camera.audioOutBytes.takeIf { it > 0 } }
        // The same entry point toggles, so a call made while talking stops it.
        TwoWayAudioController.startStopTwoWayAudioCall(cam, main) { calls++ }
        assertFalse(cam.isStartTwoWayAudio)
        // The count is one refusal, plus the start and the stop: 1 + 1 + 1 = 3.
        assertEquals(3, calls)
    }
}

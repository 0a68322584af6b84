package com.zalvono.dscam.camera

import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import com.zalvono.dscam.R
import com.zalvono.dscam.activities.MainActivity
import com.zalvono.dscam.fragments.all
import com.zalvono.dscam.fragments.openTile
import com.zalvono.stubs.app.AppSession
import com.zalvono.stubs.app.tap
import com.zalvono.sylibx.beestation.auth.StationFixture
import com.zalvono.sylibx.beestation.auth.tick
import com.zalvono.sylibx.beestation.auth.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The player's microphone, tapped before the app may record, asks for the microphone; once the user allows it,
 *  talking starts without a second tap and the phone's audio reaches the camera. */
@RunWith(RobolectricTestRunner::class)
class TwoWayAudioPermissionTest {
    @Test
    fun allowingTheMicrophoneStartsTalking() {
        val camera = AppSession.server.state.camera(1)!!
        AppSession.signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val player = main.openTile("Front Door")
        val mic = tick {
            player.all().firstOrNull { it.id == R.id.shortcut_button_text && (it as TextView).text == main.getText(R.string.microphone) }
                ?.parent?.let { it as View }?.takeIf { it.isEnabled }
        }
        mic.tap()
        val asked = shadowOf(main).lastRequestedPermission
        assertEquals(android.Manifest.permission.RECORD_AUDIO, asked.requestedPermissions.first())
        assertFalse(player.isStartTwoWayAudio())

        // The user allows it; the system hands the answer to the activity.
        shadowOf(StationFixture.app).grantPermissions(*asked.requestedPermissions)
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        tick { player.isStartTwoWayAudio().takeIf { it } }
        waitFor { camera.audioOutBytes.takeIf { it > 0 } }
    }
}

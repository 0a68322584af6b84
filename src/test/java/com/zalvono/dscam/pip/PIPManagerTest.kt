package com.zalvono.dscam.pip

import android.app.AppOpsManager
import android.content.ComponentName
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import com.zalvono.dscam.activities.AutoPIPFragment
import com.zalvono.dscam.activities.AutoPIPModeSettingsActivity
import com.zalvono.dscam.activities.MainActivity
import com.zalvono.dscam.fragments.openTile
import com.zalvono.stubs.app.AppSession
import com.zalvono.stubs.app.tap
import com.zalvono.sylibx.beestation.auth.StationFixture
import com.zalvono.sylibx.beestation.auth.tick
import com.zalvono.sylibx.beestation.auth.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Auto picture-in-picture turned on in its settings page; leaving the app while a camera plays live puts it in picture-in-picture,
 *  with the player's control panel folded away. */
@RunWith(RobolectricTestRunner::class)
class PIPManagerTest {
    @Test
    fun leavingTheAppDuringLiveViewEntersPictureInPicture() {
        val app = StationFixture.app
        // A device with picture-in-picture, allowed for the app in the system settings.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ALLOWED)
        AppSession.signIn()
        val settings = Robolectric.buildActivity(AutoPIPModeSettingsActivity::class.java).setup().get()
        val fragment = waitFor { settings.supportFragmentManager.fragments.filterIsInstance<AutoPIPFragment>().firstOrNull() }
        fragment.tap("enable_auto_pip_mode")
        assertTrue(PIPManager.isEnableAutoPIPMode())

        // The manifest lets MainActivity go into picture-in-picture, else a device refuses it.
        assertTrue(app.packageManager.getActivityInfo(ComponentName(app, MainActivity::class.java), 0).flags and ActivityInfo.FLAG_SUPPORTS_PICTURE_IN_PICTURE != 0)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Camera 1's tile on the Cameras grid opens its player.
        val player = main.get().openTile("Front Door")
        // The live picture plays (after the websocket the stand-in does not serve, when the player tries its next mode).
        tick { player.timelinePlayerManager.synoPlayer.takeIf { it.isLiveView && it.isPlaying } }

        main.userLeaving()
        assertTrue(main.get().isInPictureInPictureMode)
        assertEquals(1, PIPManager.currentCamera!!.id)
        // Only the picture shows: the control panel under it is folded to no height.
        tick { player.playerControlPanel.takeIf { it.height == 0 } }
    }
}

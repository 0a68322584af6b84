package com.zalvono.dscam.pip

import android.app.AppOpsManager
import android.content.pm.PackageManager
import com.zalvono.dscam.activities.MainActivity
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.dscam.models.FloatingPlayerManager
import com.zalvono.stubs.app.AppSession
import com.zalvono.sylibx.beestation.auth.StationFixture
import com.zalvono.sylibx.beestation.auth.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J20: with auto picture-in-picture on, leaving the app while a camera plays live puts it in picture-in-picture. */
@RunWith(RobolectricTestRunner::class)
class PIPManagerTest {
    @Test
    fun leavingTheAppDuringLiveViewEntersPictureInPicture() {
        val app = StationFixture.app
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ALLOWED)
        PIPManager.setEnableAutoPIPMode(true)
        AppSession.signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val player = FloatingPlayerManager.play(waitFor { CameraDataManager.getInstance().getCameraById(1) })!!
        waitFor { player.timelinePlayerManager.synoPlayer.isPlaying.takeIf { it } }

        main.userLeaving()
        assertTrue(main.get().isInPictureInPictureMode)
        assertEquals(1, PIPManager.currentCamera!!.id)
    }
}

/*
 * Drives camera management against the stub station. One test works the settings hub through its
 * Compose UI. The other calls CameraControlManager directly and checks the station's state and the
 * app's camera cache after each call.
 */
package com.zalvono.bee.cam.domain.camera

import android.app.Application
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonObject
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.settings.CamSettingsActivity
import com.zalvono.dscam.activities.MainActivity
import com.zalvono.bee.cam.domain.polling.PollingDataManager
import com.zalvono.bee.cam.ui.settings.sdcard.await
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.stubs.app.AppSession
import com.zalvono.sylibx.beestation.auth.tick
import com.zalvono.sylibx.beestation.auth.waitFor
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Enabling, resetting and removing a camera change the station's cameras. */
@RunWith(RobolectricTestRunner::class)
class CameraControlManagerTest {
    /**
     * A compose rule without its own activity lets the test find nodes in activities it launches
     * itself.
     */
    @get:Rule
    val rule = createEmptyComposeRule()
    /**
     * Stops Koin's global context after each test, because startKoin throws if a context already
     * exists when the next test's app starts.
     */
    @After fun stopApp() = stopKoin()

    /** The settings hub of a disabled camera: Enable, the camera sets up, then the hub shows its normal status. */
    @Test
    fun theHubEnablesACamera() {
        AppSession.signIn()
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The Cameras tab has loaded the station's cameras; then the disabled one's settings.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // The stub station has three cameras; the test waits until all three are loaded.
        tick { CameraDataManager.getInstance().getCameraList().takeIf { it.size == 3 } }
        // Opens the settings of camera 3, the disabled one.
        Robolectric.buildActivity(CamSettingsActivity::class.java, CamSettingsActivity.createIntent(app, 3, true)).setup()
        // Waits up to 30 s until any node shows the given string.
        fun shown(text: Int) = rule.waitUntil(30_000) { rule.onAllNodes(hasText(app.getString(text))).fetchSemanticsNodes().isNotEmpty() }
        shown(R.string.cam_act_enable)
        rule.onNodeWithText(app.getString(R.string.cam_act_enable)).performClick()
        // The hub showing the normal status text means the camera has finished setting up.
        shown(CameraStatus.NORMAL.resId)
    }

    @Test
    fun enableResetAndRemoveReachTheStation() {
        AppSession.signIn()
        val state = AppSession.server.state
        // Loads the station's cameras into CameraDataManager.
        PollingDataManager.getInstance().fetchData()
        val cams = CameraDataManager.getInstance()
        waitFor { cams.getCameraById(3) }

        // getOrThrow rethrows any failure from the call, so the test stops here.
        await { CameraControlManager.enableCameras(listOf(cams.getCameraById(3)!!), true) }.getOrThrow()
        assertTrue(state.camera(3)!!.enabled)

        // Plants a setting, so the reset can be seen to remove it.
        state.camera(2)!!.settings.add("synocamSetting", JsonObject())
        await { CameraControlManager.resetCamera(cams.getCameraById(2)!!, false) }.getOrThrow()
        assertFalse(state.camera(2)!!.settings.has("synocamSetting"))

        await { CameraControlManager.deleteCamera(cams.getCameraById(1)!!, false) }.getOrThrow()
        // Deleting a camera removes it on the station, removes its recordings and removes the
        // app's cached copy.
        assertNull(state.camera(1))
        assertTrue(state.recordings.none { it.cameraId == 1 })
        assertNull(cams.getCameraById(1))
    }
}

package com.zalvono.bee.cam.domain.camera

import com.google.gson.JsonObject
import com.zalvono.bee.cam.domain.polling.PollingDataManager
import com.zalvono.bee.cam.ui.settings.sdcard.await
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.stubs.app.AppSession
import com.zalvono.sylibx.beestation.auth.waitFor
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J56: enabling, resetting and removing a camera change the station's cameras. */
@RunWith(RobolectricTestRunner::class)
class CameraControlManagerTest {
    @Test
    fun enableResetAndRemoveReachTheStation() {
        AppSession.signIn()
        val state = AppSession.server.state
        PollingDataManager.getInstance().fetchData()
        val cams = CameraDataManager.getInstance()
        waitFor { cams.getCameraById(3) }

        await { CameraControlManager.enableCameras(listOf(cams.getCameraById(3)!!), true) }.getOrThrow()
        assertTrue(state.camera(3)!!.enabled)

        state.camera(2)!!.settings.add("synocamSetting", JsonObject())
        await { CameraControlManager.resetCamera(cams.getCameraById(2)!!, false) }.getOrThrow()
        assertFalse(state.camera(2)!!.settings.has("synocamSetting"))

        await { CameraControlManager.deleteCamera(cams.getCameraById(1)!!, false) }.getOrThrow()
        assertNull(state.camera(1))
        assertTrue(state.recordings.none { it.cameraId == 1 })
        assertNull(cams.getCameraById(1))
    }
}

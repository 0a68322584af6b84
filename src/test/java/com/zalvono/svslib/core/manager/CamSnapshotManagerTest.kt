package com.zalvono.svslib.core.manager

import com.zalvono.bee.cam.data.local.BeeCamSnapshotStore
import com.zalvono.bee.cam.domain.polling.PollingDataManager
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.stubs.app.AppSession
import com.zalvono.sylibx.beestation.auth.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J75: a camera's snapshot, fetched from the station's SS.Camera GetSnapshot, fills the app's snapshot cache. */
@RunWith(RobolectricTestRunner::class)
class CamSnapshotManagerTest {
    @Test
    fun cameraSnapshotCacheFilledFromTheStation() {
        AppSession.signIn()
        PollingDataManager.getInstance().fetchData()
        val camera = waitFor { CameraDataManager.getInstance().getCameraById(2) }
        camera.querySnapshot(null)

        val snapshot = waitFor { CamSnapshotManager.getSnapshot(2) }
        assertTrue(BeeCamSnapshotStore.hasUpdatedSnapshot(camera))
        assertEquals(snapshot, camera.snapshot)
        assertTrue(waitFor { camera.blurredSnapshot } !== snapshot)
    }
}

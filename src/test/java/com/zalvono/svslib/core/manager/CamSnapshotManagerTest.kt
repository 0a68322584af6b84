/*
 * Signs in through AppSession, starts the polling fetch, waits for camera 2 to appear and asks it
 * for a snapshot. waitFor polls each lambda until it returns non-null; takeIf turns a false flag
 * or a missing file into null, so those waits keep polling. The test then checks that
 * CamSnapshotManager and the camera hold the same snapshot and that a file named by station id and
 * camera id exists under the cache directory.
 */
package com.zalvono.svslib.core.manager

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.zalvono.bee.cam.data.local.BeeCamSnapshotStore
import com.zalvono.bee.cam.domain.polling.PollingDataManager
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.stubs.app.AppSession
import com.zalvono.sylibx.beestation.auth.BSAuthManager
import com.zalvono.sylibx.beestation.auth.waitFor
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A camera's snapshot, fetched from the station's SS.Camera GetSnapshot, fills the app's snapshot cache. */
@RunWith(RobolectricTestRunner::class)
class CamSnapshotManagerTest {
    @Test
    fun cameraSnapshotCacheFilledFromTheStation() {
        AppSession.signIn()
        PollingDataManager.getInstance().fetchData()
        // Camera 2 has to be in the station's list; waitFor hands it back once the fetch has
        // filled CameraDataManager.
        val camera = waitFor { CameraDataManager.getInstance().getCameraById(2) }
        camera.querySnapshot(null)

        val snapshot = waitFor { CamSnapshotManager.getSnapshot(2) }
        waitFor { BeeCamSnapshotStore.hasUpdatedSnapshot(camera).takeIf { it } }
        assertEquals(snapshot, camera.snapshot)
        // Kept on disk per station and camera for the next start.
        val station = BSAuthManager.getLocalInfo()!!.second!!.id
        // The file name joins the station id and the camera id with an underscore, under
        // camera_preview_thumb in the cache directory.
        waitFor { File(ApplicationProvider.getApplicationContext<Application>().cacheDir, "camera_preview_thumb/${station}_2.jpg").takeIf { it.isFile } }
    }
}

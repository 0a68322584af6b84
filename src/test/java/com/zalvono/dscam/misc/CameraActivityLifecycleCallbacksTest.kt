/*
 * Opens FirmwareUpdateSettingActivity for camera 1 once the polled camera data is ready, then
 * marks that camera disconnected on the server. The app is expected to raise an alert whose
 * positive button starts MainActivity and finishes the edit page. The page is built directly by
 * Robolectric, so the redirect is read from the shadow's next started activity.
 */
package com.zalvono.dscam.misc

import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.zalvono.bee.cam.domain.polling.PollingDataManager
import com.zalvono.bee.cam.ui.firmware.update.setting.FirmwareUpdateSettingActivity
import com.zalvono.bee.cam.ui.settings.sdcard.await
import com.zalvono.dscam.activities.MainActivity
import com.zalvono.stubs.app.AppSession
import com.zalvono.sylibx.beestation.auth.waitFor
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** While a camera-edit page is open, a camera that leaves NORMAL on the station sends the user back to Main. */
@RunWith(RobolectricTestRunner::class)
class CameraActivityLifecycleCallbacksTest {
    @Test
    fun aDisconnectedCameraClosesItsEditPage() {
        AppSession.signIn()
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The main page fetches the cameras and waits for them before anything opens.
        PollingDataManager.getInstance().fetchData()
        // Blocks until isDataReady emits true, so the page opens with camera 1 already known to
        // the app.
        await { PollingDataManager.getInstance().isDataReady.first { it } }
        val intent = Intent(app, FirmwareUpdateSettingActivity::class.java).putExtra("camId", 1)
        val page = Robolectric.buildActivity(FirmwareUpdateSettingActivity::class.java, intent).setup().get()

        // The app learns of this change asynchronously, so the dialog is awaited rather than read
        // at once.
        AppSession.server.state.camera(1)!!.connected = false
        val dialog = waitFor { ShadowDialog.getLatestDialog() as? AlertDialog }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val next = waitFor { shadowOf(page).nextStartedActivity }
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(page.isFinishing)
    }
}

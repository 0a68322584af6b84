package com.zalvono.dscam.cameraedit

import android.os.Looper
import androidx.preference.Preference
import com.zalvono.bee.cam.domain.polling.PollingDataManager
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.stubs.app.AppSession
import com.zalvono.stubs.app.tap
import com.zalvono.svslib.ui.preference.SVSEditTextPreference
import com.zalvono.sylibx.beestation.auth.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

/**
 * A rename on the device-management page stays when the camera list is fetched again (as polling does) before
 * Change password is opened and closed with its Up arrow at once: the page sends no older name, and the name row and
 * the station keep the new one.
 */
@RunWith(RobolectricTestRunner::class)
class CamRenameKeptTest {
    @After fun stopApp() = stopKoin()

    @Test
    fun renameIsKeptWhenChangePasswordIsClosedBeforeTheNextPoll() {
        val cam = AppSession.server.state.camera(1)!!
        val (oldName, oldModel) = cam.name to cam.model
        cam.name = "Loft Cam"
        cam.model = "CC400W"
        try {
            val page = openCamPage(CamDeviceManagementActivity::class.java)
            val name = page.pref<SVSEditTextPreference>("camera_name")
            waitFor { name.takeIf { it.isSelectable && it.text.toString() == "Loft Cam" } }
            val listed = CameraDataManager.getInstance().getCameraById(1)
            waitFor { PollingDataManager.getInstance().fetchData(); CameraDataManager.getInstance().getCameraById(1).takeIf { it !== listed } } // a poll replaces the camera list

            page.renameCamera("Loft Skylight")
            waitFor { cam.name.takeIf { it == "Loft Skylight" } }

            waitFor { page.pref<Preference>("time_zone").takeIf { it.isSelectable && it.summary != "--" } }
            page.prefPage().tap("change_password")
            val started = waitFor { shadowOf(page).nextStartedActivityForResult }.intent
            val change = Robolectric.buildActivity(CamChangePasswordActivity::class.java, started).setup().get()
            change.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
            shadowOf(page).receiveResult(started, shadowOf(change).resultCode, shadowOf(change).resultIntent)
            repeat(100) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } // the page loads the camera again

            assertEquals("Loft Skylight", cam.name)
            assertEquals("Loft Skylight", name.text.toString())
        } finally { // the station stays as the other tests know it
            cam.name = oldName
            cam.model = oldModel
        }
    }
}

/*
 * Renames camera 1 on its device-management page to the name of another camera the station already
 * holds, then checks the station's refusal message and that the name is kept. The station's camera
 * state is changed first, so the page loads that name through openCamPage. renameCamera drives the
 * rename dialog, and the finally block puts the name and model back. Koin is stopped after each
 * test.
 */
package com.zalvono.dscam.cameraedit

import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zalvono.bee.cam.R
import com.zalvono.stubs.app.AppSession
import com.zalvono.svslib.ui.preference.SVSEditTextPreference
import com.zalvono.sylibx.beestation.auth.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** A camera renamed to another camera's name is refused by the station (420): the page shows the duplicate-name dialog and the name row keeps the old name. */
@RunWith(RobolectricTestRunner::class)
class CamRenameDuplicateTest {
    /**
     * Koin's context is global to the JVM, so it is stopped after each test and the next test's
     * app can start its own.
     */
    @After fun stopApp() = stopKoin()

    @Test
    fun anotherCamerasNameShowsTheDuplicateNameDialog() {
        val cam = AppSession.server.state.camera(1)!!
        // Compared by identity, so any other camera object qualifies; first throws if the station
        // holds only camera 1.
        val other = AppSession.server.state.cameras.first { it !== cam }.name
        val (oldName, oldModel) = cam.name to cam.model
        cam.name = "Loft Cam"
        cam.model = "CC400W"
        try {
            val page = openCamPage(CamDeviceManagementActivity::class.java)
            val name = page.pref<SVSEditTextPreference>("camera_name")
            // Renaming before the row is selectable and shows the station's name would race the
            // page's own load of the camera.
            waitFor { name.takeIf { it.isSelectable && it.text.toString() == "Loft Cam" } }

            val rename = page.renameCamera(other)

            // The rename dialog may still be the latest dialog, so it is excluded to wait for the
            // refusal dialog that follows it.
            val refused = waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it !== rename && it.isShowing } }
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_duplicate_camera_name_desc),
                refused.findViewById<TextView>(android.R.id.message)!!.text.toString())
            assertEquals("Loft Cam", cam.name)
            // Polled, since the row is refreshed after the refusal rather than at once.
            waitFor { name.takeIf { it.text.toString() == "Loft Cam" } }
        } finally { // the station stays as the other tests know it
            cam.name = oldName
            cam.model = oldModel
        }
    }
}

/*
 * Drives a camera firmware update end to end against the stub station. The test seeds an install
 * record, signs in, loads the camera list and starts polling. It then opens the setting page and
 * taps through to the update page. It waits until the stub camera's firmware equals the station's
 * latest version and the update page starts MainActivity. Last, it confirms the auto-update toggle
 * and reads it back from the camera's stored settings.
 */
package com.zalvono.bee.cam.ui.firmware.update

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.domain.polling.PollingDataManager
import com.zalvono.bee.cam.ui.firmware.update.setting.FirmwareUpdateSettingActivity
import com.zalvono.dscam.activities.MainActivity
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.stubs.app.AppSession
import com.zalvono.stubs.station.Install
import com.zalvono.sylibx.beestation.auth.waitFor
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The setting page finds the newer firmware, the update page installs it; auto-update is saved on the camera. */
@RunWith(RobolectricTestRunner::class)
class FirmwareUpdateTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun newerFirmwareInstalledAndAutoUpdateSaved() {
        val state = AppSession.server.state
        val cam = state.camera(1)!!
        // Seeds a completed "add" record for camera 1 whose old and new versions both equal its
        // current firmware, so the polling has an install entry for this camera to report.
        state.installs += Install("added-1", 1, "add", "completed", oldVersion = cam.firmware, newVersion = cam.firmware)
        AppSession.signIn()
        val app = ApplicationProvider.getApplicationContext<Application>()
        val polling = PollingDataManager.getInstance()
        polling.fetchData()
        waitFor { CameraDataManager.getInstance().getCameraById(1) }
        polling.startPolling()
        // The pages are opened only after polling has delivered an install status for camera 1;
        // waitFor keeps retrying the lookup until it finds one.
        waitFor { polling.installStatuses.value.firstOrNull { it.cameraId == 1 } }

        val latest = state.info.latestCameraFirmware
        val intent = Intent(app, FirmwareUpdateSettingActivity::class.java).putExtra("camId", 1)
        val setting = Robolectric.buildActivity(FirmwareUpdateSettingActivity::class.java, intent).setup().get()
        // The setting page has found the newer firmware once the station's latest version string
        // shows in any node.
        rule.waitUntil(20_000) { rule.onAllNodes(hasText(latest)).fetchSemanticsNodes().isNotEmpty() }
        // Update now asks for confirmation first; its Update button then starts the update page.
        rule.onNodeWithText(app.getString(R.string.firmware_update_now)).performClick()
        rule.onNodeWithText(app.getString(R.string.str_update)).performClick()

        // Robolectric records the started intent instead of launching it, so the update page is
        // built here from that same intent.
        val update = shadowOf(setting).nextStartedActivity
        assertEquals(FirmwareUpdateActivity::class.java.name, update.component!!.className)
        val page = Robolectric.buildActivity(FirmwareUpdateActivity::class.java, update).setup().get()
        // The stub station sets the camera's firmware to the latest version as the install runs,
        // and the test waits for that before expecting the page to leave.
        waitFor { cam.firmware.takeIf { it == latest } }
        // Once the station reports the install done, the page returns to the camera list.
        val next = waitFor { shadowOf(page).nextStartedActivity }
        assertEquals(MainActivity::class.java.name, next.component!!.className)

        // Relies on the toggle being the only toggleable node; enabling asks for confirmation, and
        // the test ends once camera 1's stored autoUpgradeEnabled reads true.
        rule.onNode(isToggleable()).performClick()
        rule.onNodeWithText(app.getString(R.string.str_enable)).performClick()
        waitFor { cam.settings.get("autoUpgradeEnabled")?.asBoolean?.takeIf { it } }
    }
}

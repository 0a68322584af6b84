/*
 * Opens the camera settings hub for camera 1 on the stub station and walks its Compose pages. Each
 * test signs in and waits for camera 1 in the camera list before building CamSettingsActivity from
 * createIntent, whose target class depends on the admin flag. The tests check that the hub lists
 * the camera's name, host and sections, and that both recording quality pages name where their
 * video profile is set. They also check that schedule and retention edits are saved back to the
 * camera's settings. Koin is stopped after every test, so the next one can start its app graph
 * again.
 */
package com.zalvono.bee.cam.ui.settings

import android.app.Application
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ApplicationProvider
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.domain.auth.BCPrivilegeManager
import com.zalvono.bee.cam.domain.polling.PollingDataManager
import com.zalvono.dscam.activities.MainActivity
import com.zalvono.dscam.cameraedit.CamDeviceManagementActivity
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.stubs.app.AppSession
import com.zalvono.sylibx.beestation.auth.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The settings hub opens for a camera and lists its settings; a non-admin gets device management. */
@RunWith(RobolectricTestRunner::class)
class CamSettingsActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    @After fun stopApp() = stopKoin()

    @Test
    fun opensForTheCameraWithItsSettings() {
        AppSession.signIn()
        val app = ApplicationProvider.getApplicationContext<Application>()
        val cam = AppSession.server.state.camera(1)!!
        PollingDataManager.getInstance().fetchData()
        waitFor { CameraDataManager.getInstance().getCameraById(1) }

        // Passes the signed-in user's admin flag; with it the intent must target
        // CamSettingsActivity itself.
        val intent = CamSettingsActivity.createIntent(app, 1, BCPrivilegeManager.userPrivilege.isAdmin)
        assertEquals(CamSettingsActivity::class.java.name, intent.component!!.className)
        Robolectric.buildActivity(CamSettingsActivity::class.java, intent).setup()
        // The hub is ready once the camera's name appears; performScrollToNode then fails the test
        // if no device sharing row can be reached.
        rule.waitUntil(20_000) { rule.onAllNodes(hasText(cam.name)).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText(cam.host).assertExists()
        rule.onNodeWithText(app.getString(R.string.settings_recording_and_detection)).assertExists()
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(app.getString(R.string.cam_settings_device_sharing)))

        // Without admin rights the same call yields an intent for device management instead of the
        // hub.
        val viewer = CamSettingsActivity.createIntent(app, 1, isAdmin = false)
        assertEquals(CamDeviceManagementActivity::class.java.name, viewer.component!!.className)
    }

    /** Recording & detection → recording quality → continuous, then detection recording: each page names where its profile is set. */
    @Test
    fun opensContinuousAndDetectionRecordingQuality() {
        AppSession.signIn()
        val app = ApplicationProvider.getApplicationContext<Application>()
        PollingDataManager.getInstance().fetchData()
        waitFor { CameraDataManager.getInstance().getCameraById(1) }
        val settings = Robolectric.buildActivity(CamSettingsActivity::class.java,
            CamSettingsActivity.createIntent(app, 1, BCPrivilegeManager.userPrivilege.isAdmin)).setup().get()
        // Retries the scroll until the first scrollable list is composed and holds the row, then
        // clicks it; each call opens a page one level deeper.
        fun open(text: String) {
            rule.waitUntil(20_000) { runCatching { rule.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(text)) }.isSuccess }
            rule.onNodeWithText(text).performClick()
        }
        // Both quality pages must show this sentence, the configured-location text filled with the
        // video profile's name.
        val location = app.getString(R.string.detail_configured_location, app.getString(R.string.location_video_profile))
        open(app.getString(R.string.settings_recording_and_detection))
        open(app.getString(R.string.cam_settings_recording_quality))
        for (page in listOf(R.string.str_continue_recording, R.string.str_detection_recording)) {
            open(app.getString(page))
            rule.waitUntil(20_000) { rule.onAllNodes(hasText(location)).fetchSemanticsNodes().isNotEmpty() }
            // Back returns to the recording quality list, so the next loop pass can open its page
            // from there.
            settings.onBackPressedDispatcher.onBackPressed()
        }
    }

    /** A schedule save and a retention save each end the edit page (and its Loading dialog) for the multi view. */
    @Test
    fun recordingSavesCloseTheEditPage() {
        AppSession.signIn()
        val app = ApplicationProvider.getApplicationContext<Application>()
        val settings = AppSession.server.state.camera(1)!!.settings
        PollingDataManager.getInstance().fetchData()
        waitFor { CameraDataManager.getInstance().getCameraById(1) }
        // Waits until exactly one node carries the text, so the click can hit neither a missing
        // nor an ambiguous node.
        fun tap(text: Int) = rule.waitUntil(20_000) { rule.onAllNodes(hasText(app.getString(text))).fetchSemanticsNodes().size == 1 }
            .also { rule.onNodeWithText(app.getString(text)).performClick() }
        // A fresh activity for camera 1 opened as admin, already moved on to the recording and
        // detection page.
        fun recordingPage() = Robolectric.buildActivity(CamSettingsActivity::class.java, CamSettingsActivity.createIntent(app, 1, true)).setup()
            .also { tap(R.string.settings_recording_and_detection) }
        // A save must finish the page and start MainActivity; the controller is then taken through
        // pause, stop and destroy so the next page runs alone.
        fun closedForTheMultiView(page: ActivityController<CamSettingsActivity>) {
            waitFor { page.get().isFinishing.takeIf { it } }
            assertEquals(MainActivity::class.java.name, shadowOf(page.get()).nextStartedActivity.component!!.className)
            page.pause().stop().destroy()
        }

        // Schedule: Friday 00:00 (fifth of the seven columns) set to no recording, saved.
        val schedulePage = recordingPage()
        tap(R.string.edit_recording_schedule)
        // Choosing None sets the mode that the next tap on the grid paints.
        tap(R.string.str_none)
        rule.waitForIdle()
        // After the 40 dp label column the width is split in seven. So x = 40 dp + 4.5 column
        // widths is the middle of the fifth column (index 4), and y = 12 dp lies in the first row,
        // hour 0.
        rule.onNode(hasScrollAction()).performTouchInput { click(Offset(40.dp.toPx() + (width - 40.dp.toPx()) / 7 * 4.5f, 12.dp.toPx())) }
        tap(R.string.str_save)
        closedForTheMultiView(schedulePage)
        // The schedule is 7×24 two-character cells, day after day; only cell 4*24 (day 4, hour 0)
        // is "00", and every other cell stays "11".
        assertEquals((0 until 7 * 24).joinToString("") { if (it == 4 * 24) "00" else "11" }, settings.get("recordSchedule").asString)

        // Retention by date turned off, saved.
        val retentionPage = recordingPage()
        // The recording page's list, once composed, scrolls to the retention row.
        rule.waitUntil(20_000) { runCatching { rule.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(app.getString(R.string.str_recording_file_retention))) }.isSuccess }
        tap(R.string.str_recording_file_retention)
        // The retention page must show exactly one toggle, and one click on it must leave
        // enableRecordingKeepDays false.
        rule.waitUntil(20_000) { rule.onAllNodes(isToggleable()).fetchSemanticsNodes().size == 1 }
        rule.onNode(isToggleable()).performClick()
        tap(R.string.str_save)
        closedForTheMultiView(retentionPage)
        assertFalse(settings.get("enableRecordingKeepDays").asBoolean)
    }
}

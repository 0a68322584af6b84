package com.zalvono.bee.cam.ui.settings

import android.app.Application
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ApplicationProvider
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.domain.auth.BCPrivilegeManager
import com.zalvono.bee.cam.domain.polling.PollingDataManager
import com.zalvono.dscam.cameraedit.CamDeviceManagementActivity
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.stubs.app.AppSession
import com.zalvono.sylibx.beestation.auth.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** J46: the settings hub opens for a camera and lists its settings; a non-admin gets device management. */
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

        val intent = CamSettingsActivity.createIntent(app, 1, BCPrivilegeManager.userPrivilege.isAdmin)
        assertEquals(CamSettingsActivity::class.java.name, intent.component!!.className)
        Robolectric.buildActivity(CamSettingsActivity::class.java, intent).setup()
        rule.waitUntil(20_000) { rule.onAllNodes(hasText(cam.name)).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText(cam.host).assertExists()
        rule.onNodeWithText(app.getString(R.string.settings_recording_and_detection)).assertExists()
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(app.getString(R.string.cam_settings_device_sharing)))

        val viewer = CamSettingsActivity.createIntent(app, 1, isAdmin = false)
        assertEquals(CamDeviceManagementActivity::class.java.name, viewer.component!!.className)
    }

    /** J47: Recording & detection → recording quality → continuous, then detection recording: each page names where its profile is set. */
    @Test
    fun opensContinuousAndDetectionRecordingQuality() {
        AppSession.signIn()
        val app = ApplicationProvider.getApplicationContext<Application>()
        PollingDataManager.getInstance().fetchData()
        waitFor { CameraDataManager.getInstance().getCameraById(1) }
        val settings = Robolectric.buildActivity(CamSettingsActivity::class.java,
            CamSettingsActivity.createIntent(app, 1, BCPrivilegeManager.userPrivilege.isAdmin)).setup().get()
        fun open(text: String) {
            rule.waitUntil(20_000) { runCatching { rule.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(text)) }.isSuccess }
            rule.onNodeWithText(text).performClick()
        }
        val location = app.getString(R.string.detail_configured_location, app.getString(R.string.location_video_profile))
        open(app.getString(R.string.settings_recording_and_detection))
        open(app.getString(R.string.cam_settings_recording_quality))
        for (page in listOf(R.string.str_continue_recording, R.string.str_detection_recording)) {
            open(app.getString(page))
            rule.waitUntil(20_000) { rule.onAllNodes(hasText(location)).fetchSemanticsNodes().isNotEmpty() }
            settings.onBackPressedDispatcher.onBackPressed()
        }
    }
}

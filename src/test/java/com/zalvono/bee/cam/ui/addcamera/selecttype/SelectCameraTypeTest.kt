/*
 * Drives the wired path across two screens: the view-based type picker runs under Robolectric, and
 * the guide it starts is relaunched through ActivityScenario so its Compose content can be
 * clicked. Robolectric does not start activities itself; the shadow records each started intent,
 * and the test launches that intent by hand. The guide's intent for the add page is checked and
 * answered with a faked result. The test then reads that result back through the scenario.
 */
package com.zalvono.bee.cam.ui.addcamera.selecttype

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.addcamera.model.CameraType
import com.zalvono.bee.cam.ui.fti.beforeaddcamera.FtiBeforeAddCamActivity
import com.zalvono.dscam.camera.add.wireless.SynoWifiCamAddActivity
import com.zalvono.stubs.app.tap
import com.zalvono.stubs.app.texts
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The page shows the two camera types' cards; a tap on the wired card opens the pre-add guide for a wired camera; its two steps lead to the add page, whose result closes the guide. */
@RunWith(RobolectricTestRunner::class)
class SelectCameraTypeTest {
    /**
     * An empty compose rule hosts no activity of its own; it attaches to the Compose content of
     * the activity launched later, so the clicks below reach the guide's screen.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun wiredCardThenGuideStepsOpenTheAddPage() {
        // setup() takes the activity through create, start and resume, so its views exist and
        // accept taps.
        val select = Robolectric.buildActivity(SelectCameraTypeActivity::class.java).setup().get()
        // Both cards show their choice; the wired one is tapped.
        assertEquals(listOf(select.getString(R.string.add_wired_cameras), select.getString(R.string.add_wireless_cameras)),
            listOf(R.id.mcv_wired_card, R.id.mcv_wireless_card).flatMap { select.findViewById<android.view.View>(it).texts() })
        select.findViewById<android.view.View>(R.id.mcv_wired_card).tap()
        // nextStartedActivityForResult pops the recorded intent, so calling it again would return
        // the next one, not this one.
        val guideIntent = shadowOf(select).nextStartedActivityForResult.intent
        assertEquals(FtiBeforeAddCamActivity::class.java.name, guideIntent.component!!.className)

        // launchActivityForResult is what makes scenario.result readable below; use() closes the
        // scenario even when an assertion fails.
        ActivityScenario.launchActivityForResult<FtiBeforeAddCamActivity>(guideIntent).use { scenario ->
            rule.onNodeWithText(select.getString(R.string.str_connected)).performClick()
            rule.onNodeWithText(select.getString(R.string.str_next)).performClick()
            // The clicks' recomposition and the activity start they trigger must settle before
            // onActivity reads the shadow's queue.
            rule.waitForIdle()
            scenario.onActivity { guide ->
                val add = shadowOf(guide).nextStartedActivityForResult
                assertEquals(SynoWifiCamAddActivity::class.java.name, add.intent.component!!.className)
                // The type extra must be Wired, matching the card tapped on the first screen.
                assertEquals(CameraType.Wired, add.intent.getSerializableExtra(CameraType.KEY_CAMERA_TYPE))
                // receiveResult delivers RESULT_OK with camId 7 to the guide's result callback, as
                // if the add page had returned; the guide is expected to finish in response.
                shadowOf(guide).receiveResult(add.intent, Activity.RESULT_OK, Intent().putExtra("camId", 7))
                assertEquals(true, guide.isFinishing)
            }
            // The guide's own result must carry the add page's camId through; the -1 default makes
            // a missing extra fail the check.
            assertEquals(7, scenario.result.resultData.getIntExtra("camId", -1))
        }
    }
}

package com.zalvono.dscam.cameraadd

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import com.zalvono.dscam.R
import com.zalvono.dscam.cameraadd.CameraAddViewModel.CameraAddStep
import com.zalvono.stubs.app.AppSession
import com.zalvono.stubs.station.LanCamera
import com.zalvono.sylibx.beestation.auth.waitFor
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J43: the add wizard finds a wired camera on the station's LAN, authenticates it and adds it to the station. */
@RunWith(RobolectricTestRunner::class)
class CameraAddTest {
    @Test
    fun addsTheCameraFoundOnTheLan() {
        AppSession.signIn()
        val state = AppSession.server.state
        state.lanCameras += LanCamera("192.0.2.31", 80, "00:11:32:aa:00:31", "BC500", "Synology", "0000VSR000031", password = "secret1")
        val activity = Robolectric.buildActivity(CameraAddActivity::class.java).setup().get()
        val wizard = ViewModelProvider(activity)[CameraAddViewModel::class.java]
        fun next() = activity.findViewById<View>(R.id.next_button).performClick()
        fun reach(step: CameraAddStep) = waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            wizard.step.takeIf { it == step }
        }

        // Wired cameras: the search lists the station's LAN camera; it is picked.
        activity.findViewById<View>(R.id.wired_card).performClick()
        reach(CameraAddStep.SEARCH)
        waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            wizard.searchViewModel.searchResult.takeIf { it.isNotEmpty() && activity.findViewById<View>(R.id.select_all_checkbox) != null }
        }
        activity.findViewById<View>(R.id.select_all_checkbox).performClick()
        assertEquals(listOf("0000VSR000031"), wizard.selectedCamera.map { it.serialNumber })

        // It is reachable, so the wizard asks for its account; the station checks it with the camera.
        next()
        reach(CameraAddStep.AUTHENTICATION)
        val page = activity.findViewById<View>(R.id.camera_account).parent as View
        page.findViewById<View>(R.id.camera_account).findViewById<EditText>(R.id.et_text).setText("admin")
        page.findViewById<View>(R.id.camera_password).findViewById<EditText>(R.id.et_text).setText("secret1")
        next()
        reach(CameraAddStep.PREVIEW)

        // Settings: the licence quota allows it; Done saves the camera on the station.
        next()
        reach(CameraAddStep.GENERAL_SETTING)
        waitFor { activity.findViewById<View>(R.id.next_button).isEnabled.takeIf { it } }
        next()
        val added = waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            state.cameras.firstOrNull { it.serialNumber == "0000VSR000031" }
        }
        assertEquals("192.0.2.31", added.host)
        assertEquals("BC500-001", added.name)
        waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            activity.isFinishing.takeIf { it }
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }
}

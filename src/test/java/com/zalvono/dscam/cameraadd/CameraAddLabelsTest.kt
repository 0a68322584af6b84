package com.zalvono.dscam.cameraadd

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.zalvono.dscam.R
import com.zalvono.dscam.cameraadd.CameraAddViewModel.CameraAddStep
import com.zalvono.stubs.app.AppSession
import com.zalvono.stubs.app.tap
import com.zalvono.stubs.station.LanCamera
import com.zalvono.sylibx.beestation.auth.waitFor
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** On the add wizard's Authentication page, the account and password boxes each carry their own title. */
@RunWith(RobolectricTestRunner::class)
class CameraAddLabelsTest {
    @Test
    fun authenticationBoxesAreTitled() {
        AppSession.signIn()
        // This gives the wizard's LAN search a camera to find.
        AppSession.server.state.lanCameras += LanCamera("192.0.2.31", 80, "00:11:32:aa:00:31", "BC500", "Synology", "0000VSR000031", password = "secret1")
        val activity = Robolectric.buildActivity(CameraAddActivity::class.java).setup().get()
        // The provider uses the activity's view model store, so the steps the wizard takes show up
        // in this instance.
        val wizard = ViewModelProvider(activity)[CameraAddViewModel::class.java]
        activity.findViewById<View>(R.id.wired_card).tap()
        waitFor {
            // Each poll moves the main looper's clock on 200 ms; otherwise the clock stands still
            // and delayed main-thread work never runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            // Both conditions must hold: results in the model, and the select-all row bound on
            // screen, before the row can be tapped.
            wizard.searchViewModel.searchResult.takeIf { it.isNotEmpty() && activity.findViewById<View>(R.id.select_all_checkbox) != null }
        }
        // Selecting all picks the single listed camera, which enables Next.
        activity.findViewById<View>(R.id.select_all_checkbox).tap()
        activity.findViewById<View>(R.id.next_button).tap()
        waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            // The step is read from the view model, not the screen, before any box is looked up.
            wizard.step.takeIf { it == CameraAddStep.AUTHENTICATION }
        }
        // The account box's parent is taken as the page that holds all three boxes.
        val page = activity.findViewById<View>(R.id.camera_account).parent as View
        // Reads the tv_title inside the given box, so each box's own title is checked rather than
        // the first one on the page.
        fun title(box: Int) = page.findViewById<View>(box).findViewById<TextView>(R.id.tv_title).text.toString()
        assertEquals(
            listOf(activity.getString(R.string.account), activity.getString(R.string.login_password), activity.getString(R.string.confirm_camera_password)),
            listOf(title(R.id.camera_account), title(R.id.camera_password), title(R.id.confirm_camera_password)),
        )
    }

    /**
     * Stops Koin's global context, so the next test's application can start it again.
     */
    @After
    fun stopApp() = stopKoin()
}

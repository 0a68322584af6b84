package com.zalvono.dscam.cameraadd

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup
import com.zalvono.dscam.camera.add.CameraAlternateAddWindow
import com.zalvono.dscam.views.BottomMenuListItemView
import com.zalvono.dscam.R
import com.zalvono.dscam.cameraadd.CameraAddViewModel.CameraAddStep
import com.zalvono.stubs.app.AppSession
import com.zalvono.stubs.app.tap
import com.zalvono.stubs.app.texts
import com.zalvono.stubs.station.LanCamera
import com.zalvono.sylibx.beestation.auth.waitFor
import java.time.Duration
import org.koin.core.context.stopKoin
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The add wizard (its cards, list rows and Next tapped on screen) finds a wired camera on the station's LAN (or takes its typed address), tests and authenticates it, and adds it. */
@RunWith(RobolectricTestRunner::class)
class CameraAddTest {
    @Test
    fun addsTheCameraFoundOnTheLan() {
        AppSession.signIn()
        val state = AppSession.server.state
        state.lanCameras += LanCamera("192.0.2.31", 80, "00:11:32:aa:00:31", "BC500", "Synology", "0000VSR000031", password = "secret1")
        val activity = Robolectric.buildActivity(CameraAddActivity::class.java).setup().get()
        val wizard = ViewModelProvider(activity)[CameraAddViewModel::class.java]
        fun next() = activity.findViewById<View>(R.id.next_button).tap()
        fun reach(step: CameraAddStep) = waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            wizard.step.takeIf { it == step }
        }

        // Wired cameras: the search lists the station's LAN camera; it is picked.
        activity.findViewById<View>(R.id.wired_card).tap()
        reach(CameraAddStep.SEARCH)
        waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            wizard.searchViewModel.searchResult.takeIf { it.isNotEmpty() && activity.findViewById<View>(R.id.select_all_checkbox) != null }
        }
        // The select-all row heads the list, and the camera's row shows below it.
        val selectAll = activity.findViewById<View>(R.id.select_all_checkbox)
        assertTrue("0000VSR000031" in generateSequence(selectAll) { it.parent as? View }.first { it is RecyclerView }.texts())
        selectAll.tap()
        assertEquals(listOf("0000VSR000031"), wizard.selectedCamera.map { it.serialNumber })

        // It is reachable, so the wizard asks for its account; the station checks it with the camera.
        next()
        reach(CameraAddStep.AUTHENTICATION)
        val page = activity.findViewById<View>(R.id.camera_account).parent as View
        page.findViewById<View>(R.id.camera_account).findViewById<EditText>(R.id.et_text).setText("admin")
        page.findViewById<View>(R.id.camera_password).findViewById<EditText>(R.id.et_text).setText("secret1")
        next()
        reach(CameraAddStep.PREVIEW)
        // The preview shows the picture that the station took of the camera with that account.
        waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            (activity.findViewById<ImageView>(R.id.camera_snapshot)?.drawable as? BitmapDrawable)?.bitmap
        }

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

    @Test
    fun aSearchEndingWithinItsFirstChunkStillListsTheCamera() {
        AppSession.signIn()
        val camera = LanCamera("192.0.2.33", 80, "00:11:32:aa:00:33", "BC500", "Synology", "0000VSR000033")
        AppSession.server.state.lanCameras += camera
        try {
            val activity = Robolectric.buildActivity(CameraAddActivity::class.java).setup().get()
            val wizard = ViewModelProvider(activity)[CameraAddViewModel::class.java]
            activity.findViewById<View>(R.id.wired_card).tap()

            // The main looper's clock stands still (idle only), so the search (two polls, about a
            // second) ends before its first 3-second chunk is due: the chunk must still come through.
            waitFor { wizard.step.takeIf { it == CameraAddStep.SEARCH } }
            waitFor { wizard.searchViewModel.isSearching.takeIf { !it } }
            repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
            assertEquals(listOf("0000VSR000033"), wizard.searchViewModel.searchResult.map { it.serialNumber })
        } finally {
            AppSession.server.state.lanCameras -= camera // the station's LAN is shared with the other cases
        }
    }

    @Test
    fun manualAddTakesAValidAddressAndTestsTheCamera() {
        AppSession.signIn()
        // A camera the search does not list (another vendor's), reached at its typed address.
        AppSession.server.state.lanCameras += LanCamera("192.0.2.32", 443, "00:11:32:aa:00:32", "BC500", "Zalvono", "CAM00032")
        val activity = Robolectric.buildActivity(CameraAddActivity::class.java).setup().get()
        val wizard = ViewModelProvider(activity)[CameraAddViewModel::class.java]
        activity.findViewById<View>(R.id.wired_card).tap()

        // Another way: the camera's IP address, typed in.
        CameraAlternateAddWindow(activity).apply {
            showPopupWindow()
            val option = ArrayList<View>().also { contentView.findViewsWithText(it, activity.getString(R.string.enter_camera_ip_address), View.FIND_VIEWS_WITH_TEXT) }
            generateSequence(option.first()) { it.parent as? View }.first { it is BottomMenuListItemView }.performClick()
        }
        val request = generateSequence { shadowOf(activity).nextStartedActivityForResult }
            .first { it.intent.component?.className == CameraAddManualActivity::class.java.name }
        val manual = Robolectric.buildActivity(CameraAddManualActivity::class.java, request.intent).setup().get()
        val form = manual.supportFragmentManager.fragments.filterIsInstance<PreferenceFragmentCompat>().single()
        val host = (0 until form.preferenceScreen.preferenceCount).asSequence().map { form.preferenceScreen.getPreference(it) }
            .filterIsInstance<PreferenceGroup>().first().let { g -> (0 until g.preferenceCount).map { g.getPreference(it) } }
            .first { it.key.startsWith("cam_host#") }
        host.callChangeListener("192.0.2.320")
        shadowOf(manual).clickMenuItem(R.id.cancelable_done)
        assertFalse(manual.isFinishing) // not an address: refused
        host.callChangeListener("192.0.2.32")
        shadowOf(manual).clickMenuItem(R.id.cancelable_done)
        assertEquals(Activity.RESULT_OK, shadowOf(manual).resultCode)

        // Back in the wizard: the typed camera is picked; the station's test reaches it, and it asks for its account.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(manual).resultIntent)
        assertEquals(listOf("192.0.2.32"), wizard.selectedCamera.map { it.host })
        waitFor { activity.findViewById<View>(R.id.next_button).isEnabled.takeIf { it } }
        activity.findViewById<View>(R.id.next_button).tap()
        val toAuthenticate = waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            wizard.authViewModel.needAuthCamera.takeIf { wizard.step == CameraAddStep.AUTHENTICATION }
        }
        assertEquals(listOf("192.0.2.32"), toAuthenticate.map { it.host })
    }

    @After
    fun stopApp() = stopKoin()
}

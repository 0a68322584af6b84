package com.zalvono.dscam.cameraedit

import androidx.preference.ListPreference
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.stubs.app.AppSession
import com.zalvono.stubs.station.LanCamera
import com.zalvono.stubs.station.Reply
import com.zalvono.stubs.station.SS
import com.zalvono.svslib.ui.preference.SVSEditNumberPreference
import com.zalvono.svslib.ui.preference.SVSInlineEditTextPreference
import com.zalvono.svslib.ui.preference.SVSInlinePasswordPreference
import com.zalvono.svslib.ui.preference.SVSTextPreference
import com.zalvono.sylibx.beestation.auth.tick
import com.zalvono.sylibx.beestation.auth.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.fakes.RoboMenuItem
import java.util.concurrent.atomic.AtomicInteger

/**
 * The camera's credentials typed on the authenticate page reach the station (SS.Camera Save, password encrypted);
 * the activate page gives a camera not yet activated its account, and stays open when the activation could not be sent or started;
 * the recording-file page shows its folder and settings and saves them, stays open with the edits when the station refuses,
 * and keeps a folder picked before the user left the app.
 */
@RunWith(RobolectricTestRunner::class)
class CamAuthTest {
    @After fun stopApp() = stopKoin()

    private val settings get() = AppSession.server.state.camera(1)!!.settings

    @Test
    fun typedCredentialsAreSavedForTheCamera() {
        val page = openCamPage(CamAuthActivity::class.java)
        page.pref<SVSInlineEditTextPreference>("account").callChangeListener("operator")
        page.pref<SVSInlinePasswordPreference>("password").callChangeListener("S3cret-pass")
        page.onOptionsItemSelected(RoboMenuItem(com.zalvono.svslib.ui.R.id.cancelable_done))

        waitFor { settings.get("password")?.asString?.takeIf { it == "S3cret-pass" } }
        assertEquals("operator", settings.get("userName").asString)
    }

    @Test
    fun activationGivesTheCameraItsAccount() {
        val page = openCamPage(CamActivateActivity::class.java)
        // The camera, at the address the app knows it by, has no account yet.
        val onLan = LanCamera(CameraDataManager.getInstance().getCameraById(1)!!.host, 80, "00:11:32:00:00:01", "BC500", "Zalvono", "CAM00001", activated = false)
        AppSession.server.state.lanCameras.add(0, onLan)
        page.pref<SVSInlineEditTextPreference>("account").callChangeListener("operator")
        page.pref<SVSInlinePasswordPreference>("password").callChangeListener("Act1vate-me!")
        page.pref<SVSInlinePasswordPreference>("confirm_password").callChangeListener("Act1vate-me!")
        page.onOptionsItemSelected(RoboMenuItem(com.zalvono.svslib.ui.R.id.cancelable_done))

        // The page polls the activation's result each second, then saves the account for the camera.
        tick { settings.get("password")?.asString?.takeIf { it == "Act1vate-me!" } }
        assertTrue(onLan.activated)
        assertEquals("operator" to "Act1vate-me!", onLan.username to onLan.password)
    }

    /** The station lends no encryption key, then does not start the activation: each time the page stays, says so, and nothing is reported activated. */
    @Test
    fun anActivationNotSentOrNotStartedKeepsThePageOpen() {
        val page = openCamPage(CamActivateActivity::class.java)
        fun typeAndApply() {
            page.pref<SVSInlineEditTextPreference>("account").callChangeListener("operator")
            page.pref<SVSInlinePasswordPreference>("password").callChangeListener("Act1vate-me!")
            page.pref<SVSInlinePasswordPreference>("confirm_password").callChangeListener("Act1vate-me!")
            page.onOptionsItemSelected(RoboMenuItem(com.zalvono.svslib.ui.R.id.cancelable_done))
        }
        answering("SYNO.API.Encryption", "getinfo") {
            typeAndApply()
            waitFor { page.errorDialog() }.dismiss()
        }
        assertFalse(page.isFinishing)
        answering("$SS.Camera.Synocam", "ActivateBatchStart") {
            typeAndApply()
            waitFor { page.errorDialog() }
        }
        assertFalse(page.isFinishing)
    }

    @Test
    fun recordingFileSettingsAreSaved() {
        // An earlier save gave the camera 7 seconds of post-recording; the page shows it and the default 5 before.
        settings.addProperty("postRecordTime", 7)
        val page = openCamPage(CamRecordingFileActivity::class.java)
        waitFor { page.pref<ListPreference>("camera_folder").entries?.takeIf { it.isNotEmpty() } }
        // The camera records to the station's share (as the camera list reports it).
        assertEquals("Recordings are saved to /volume1/surveillance", page.pref<SVSTextPreference>("camera_location").text.toString())
        assertEquals(5 to 7, page.pref<SVSEditNumberPreference>("pre_recording").value to page.pref<SVSEditNumberPreference>("post_recording").value)
        page.pref<SVSEditNumberPreference>("pre_recording").callChangeListener("10")
        page.onOptionsItemSelected(RoboMenuItem(com.zalvono.svslib.ui.R.id.cancelable_done))

        waitFor { settings.get("preRecordTime") }
        assertEquals(10, settings.get("preRecordTime").asInt)
        assertEquals("/volume1/surveillance", settings.get("recordSharePath").asString)
    }

    /** The station refuses the save: the page stays open with the edit, no longer loading, and says so. */
    @Test
    fun aRefusedRecordingFileSaveKeepsThePageAndItsEdit() {
        val page = openCamPage(CamRecordingFileActivity::class.java)
        waitFor { page.pref<ListPreference>("camera_folder").entries?.takeIf { it.isNotEmpty() } }
        page.pref<SVSEditNumberPreference>("pre_recording").callChangeListener("12")
        answering("$SS.Camera", "Save") {
            page.onOptionsItemSelected(RoboMenuItem(com.zalvono.svslib.ui.R.id.cancelable_done))
            waitFor { page.errorDialog() }
        }
        assertFalse(page.isFinishing)
        assertFalse(page.isLoading)
        assertEquals(12, page.pref<SVSEditNumberPreference>("pre_recording").value)
    }

    /** With two recording folders, the user picks the second, leaves the app and comes back: it stays picked and is saved. */
    @Test
    fun aFolderPickedBeforeLeavingTheAppIsKeptOnReturn() {
        fun share(name: String, volume: String, path: String) = JsonObject().apply {
            addProperty("shareName", name); addProperty("shareVolume", volume); addProperty("sharePath", path)
            addProperty("recLimitGB", 0); addProperty("enableRecLimit", false); addProperty("quota", 0)
        }
        val shares = JsonArray().apply { add(share("surveillance", "Volume 1", "/volume1/surveillance")); add(share("archive", "Volume 2", "/volume2/archive")) }
        val lists = AtomicInteger()
        val listed = { lists.incrementAndGet(); Reply.Ok(JsonObject().apply { addProperty("total", 2); add("sharelist", shares) }) }
        val kept = settings.deepCopy()
        try {
            answering("$SS.Share", "ListRecShare", { listed() }) {
                val controller = camPage(CamRecordingFileActivity::class.java)
                val page = controller.get()
                val folder = page.pref<ListPreference>("camera_folder")
                waitFor { folder.entries?.takeIf { it.size == 2 && !page.isLoading } }
                folder.callChangeListener("1")
                val before = lists.get()
                controller.pause().stop().restart().start().resume()
                waitFor { (lists.get() > before && !page.isLoading).takeIf { it } }

                assertEquals("1", folder.value)
                assertEquals("Recordings are saved to /volume2/archive", page.pref<SVSTextPreference>("camera_location").text.toString())
                page.onOptionsItemSelected(RoboMenuItem(com.zalvono.svslib.ui.R.id.cancelable_done))
                waitFor { settings.get("recordSharePath")?.asString?.takeIf { it == "/volume2/archive" } }
            }
        } finally {
            // The other cases see the camera's settings as they were.
            settings.keySet().toList().forEach { settings.remove(it) }
            kept.entrySet().forEach { (k, v) -> settings.add(k, v) }
        }
    }
}

package com.zalvono.dscam.cameraedit

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import androidx.recyclerview.widget.RecyclerView
import com.zalvono.dscam.R
import com.zalvono.stubs.app.AppSession
import com.zalvono.stubs.app.tap
import com.zalvono.stubs.app.laidOut
import com.zalvono.stubs.app.texts
import com.zalvono.stubs.station.WifiNetwork
import com.zalvono.svslib.ui.component.edit.SVSPasswordInputText
import com.zalvono.svslib.ui.preference.SVSEditTextPreference
import com.zalvono.svslib.ui.preference.SVSInlineEditIpPreference
import com.zalvono.sylibx.beestation.auth.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

/**
 * Device management shows the camera's name and saves a rename on the camera (an empty name is refused);
 * its time zone, password and network pages, opened from it, change the camera; a wireless camera's Wi-Fi page lists the
 * networks it sees.
 */
@RunWith(RobolectricTestRunner::class)
class CamDeviceManagementTest {
    @After fun stopApp() = stopKoin()

    /** Taps [key] on the device-management page once the camera's settings are shown; opens the page it starts. */
    private fun <T : Activity> CamDeviceManagementActivity.open(key: String, cls: Class<T>): Pair<T, Intent> {
        val zone = pref<Preference>("time_zone")
        // A selectable time-zone row whose summary is not -- marks the camera's settings as loaded
        // before any row is tapped.
        waitFor { zone.takeIf { it.isSelectable && it.summary != "--" } }
        prefPage().tap(key)
        val started = waitFor { shadowOf(this).nextStartedActivityForResult }.intent
        // Fails early if the row started a different page than the caller asked for.
        assertEquals(cls.name, started.component?.className)
        return Robolectric.buildActivity(cls, started).setup().get() to started
    }

    private fun Activity.done() = onOptionsItemSelected(RoboMenuItem(com.zalvono.svslib.ui.R.id.cancelable_done))

    /**
     * Read again on each access from the station state.
     */
    private val cam get() = AppSession.server.state.camera(1)!!

    @Test
    fun renameIsSavedAndAnEmptyNameRefused() {
        val page = openCamPage(CamDeviceManagementActivity::class.java)
        val name = page.pref<SVSEditTextPreference>("camera_name")
        waitFor { name.takeIf { it.isSelectable && it.text.toString() == "Front Door" } }

        page.prefPage().tap("camera_name")
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val input = waitFor { dialog.window!!.decorView.find(EditText::class.java) }
        val save = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        input.setText("Porch")
        // Save follows the field: enabled for a non-empty name, disabled for an empty one; the
        // valid name is typed back before the click.
        assertTrue(save.isEnabled)
        input.setText("")
        assertFalse(save.isEnabled)
        input.setText("Porch")
        save.performClick()

        val cam = AppSession.server.state.camera(1)!!
        waitFor { cam.name.takeIf { it == "Porch" } }
        assertEquals("Porch", name.text.toString())
    }

    @Test
    fun renameDialogOffersSaveForTheCurrentName() {
        val page = openCamPage(CamDeviceManagementActivity::class.java)
        val name = page.pref<SVSEditTextPreference>("camera_name")
        waitFor { name.takeIf { it.isSelectable && it.text.toString() == cam.name } }

        page.prefPage().tap("camera_name")
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        waitFor { dialog.window!!.decorView.find(EditText::class.java)?.takeIf { it.text.toString() == cam.name } }
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled) // the name as it stands is valid
    }

    @Test
    fun renameIsKeptAfterChangePasswordIsOpenedAndClosed() {
        val page = openCamPage(CamDeviceManagementActivity::class.java)
        val name = page.pref<SVSEditTextPreference>("camera_name")
        val oldName = cam.name
        waitFor { name.takeIf { it.isSelectable && it.text.toString() == oldName } }
        page.prefPage().tap("camera_name")
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        waitFor { dialog.window!!.decorView.find(EditText::class.java) }.setText("Stable North")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).tap()
        waitFor { cam.name.takeIf { it == "Stable North" } }

        val (change, started) = page.open("change_password", CamChangePasswordActivity::class.java)
        change.onBackPressedDispatcher.onBackPressed()
        // Back finishes the child, and its result is then handed to the page as the framework
        // would hand it.
        shadowOf(page).receiveResult(started, shadowOf(change).resultCode, shadowOf(change).resultIntent)
        repeat(150) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } // the page loads the camera again

        // Both the station and the row must still hold the new name after the page reloads.
        assertEquals("Stable North", cam.name)
        assertEquals("Stable North", name.text.toString())
        cam.name = oldName // the station stays as the other tests know it
    }

    @Test
    fun timeZonePickedOnItsPageIsSetOnTheCamera() {
        val page = openCamPage(CamDeviceManagementActivity::class.java)
        val (search, started) = page.open("time_zone", CamTimeZoneSearchActivity::class.java)
        val list = search.findViewById<RecyclerView>(R.id.recycler_view)
        // Only laid-out children are searched. If Taipei is not among them, the block scrolls half
        // a list height and yields null, so the next try sees new rows.
        val taipei = waitFor { (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { "Taipei" in it.texts() } ?: null.also { list.scrollBy(0, list.height / 2) } }
        // Scrolling by the row's top brings it to the list's top edge before it is tapped.
        list.scrollBy(0, taipei.top)
        taipei.tap()
        search.done()
        // RESULT_OK is passed directly; only the result intent is taken from the search page.
        shadowOf(page).receiveResult(started, Activity.RESULT_OK, shadowOf(search).resultIntent)

        // Reads the nested date_time object again on each call, so the wait sees the station's
        // latest value.
        val zone = { cam.settings.getAsJsonObject("synocamSetting").getAsJsonObject("date_time").get("time_zone").asString }
        waitFor { zone().takeIf { it == "Asia/Taipei" } }
    }

    @Test
    fun passwordChangedOnItsPageIsSaved() {
        val page = openCamPage(CamDeviceManagementActivity::class.java)
        val (change, _) = page.open("change_password", CamChangePasswordActivity::class.java)
        shadowOf(Looper.getMainLooper()).idle()
        // The old, new and confirm fields are each filled through the EditText inside the password
        // widget.
        mapOf(R.id.camera_old_password to "admin", R.id.camera_password to "N3w-Passw0rd!", R.id.confirm_camera_password to "N3w-Passw0rd!")
            .forEach { (id, text) -> change.findViewById<SVSPasswordInputText>(id).find(EditText::class.java)!!.setText(text) }
        change.done()

        waitFor { cam.settings.get("password")?.asString?.takeIf { it == "N3w-Passw0rd!" } }
        waitFor { change.takeIf { it.isFinishing } }
    }

    @Test
    fun staticAddressSetOnTheNetworkPageReachesTheCamera() {
        val page = openCamPage(CamDeviceManagementActivity::class.java)
        val (network, _) = page.open("ip_mode", CamEditNetworkActivity::class.java)
        val oldIp = cam.host
        val newIp = oldIp.substringBeforeLast('.') + ".99"
        network.pref<SVSInlineEditIpPreference>("ip_address").callChangeListener(newIp)
        network.done()

        waitFor { cam.host.takeIf { it == newIp } }
        // The address must also reach the camera's nested ipv4 settings, not only its host.
        val ipv4 = cam.settings.getAsJsonObject("synocamSetting").getAsJsonObject("security").getAsJsonObject("network").getAsJsonObject("ipv4")
        assertEquals(newIp, ipv4.get("ip").asString)
        cam.host = oldIp // the station stays as the other tests know it
    }

    @Test
    fun wifiPageListsTheNetworksTheWirelessCameraSees() {
        cam.model = "CC400W"
        cam.wifiSsid = "Home"
        cam.wifiNetworks += listOf(WifiNetwork("Home", signal = -40), WifiNetwork("Neighbour", "wpa-sae", -70))
        try {
            val page = openCamPage(CamDeviceManagementActivity::class.java)
            val (wifi, _) = page.open("wifi", CamEditWifiActivity::class.java)
            val list = wifi.prefPage().listView
            // Waits for Neighbour, the network not joined, and then checks that the joined Home is
            // listed too.
            val shown = waitFor { list.laidOut().texts().takeIf { "Neighbour" in it } }
            assertTrue(shown.toString(), "Home" in shown)
        } finally { // the station stays as the other tests know it
            cam.model = "BC500"
            cam.wifiSsid = ""
            cam.wifiNetworks.clear()
        }
    }
}

/*
 * Re-joins camera 1 to another network through device management's Wi-Fi row, the Wi-Fi list and
 * the network config page, then reopens device management to read the row. Robolectric does not
 * launch started activities itself, so each page is built from the intent the one before it
 * started. The config page's result goes back with receiveResult. The camera's model, SSID and
 * survey list are set on the station first and reset in finally.
 */
package com.zalvono.dscam.cameraedit

import android.app.Activity
import androidx.preference.Preference
import com.zalvono.dscam.activities.MainActivity
import com.zalvono.dscam.camera.add.wireless.WifiNetworkConfigActivity
import com.zalvono.stubs.app.AppSession
import com.zalvono.stubs.app.tap
import com.zalvono.stubs.station.WifiNetwork
import com.zalvono.svslib.ui.preference.SVSInlinePasswordPreference
import com.zalvono.sylibx.beestation.auth.tick
import com.zalvono.sylibx.beestation.auth.waitFor
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A wireless camera re-joined to another network on its Wi-Fi page (device management → Wi-Fi) shows that network on its Wi-Fi row. */
@RunWith(RobolectricTestRunner::class)
class CamWifiRejoinTest {
    @Test
    fun rejoinedNetworkIsShownOnTheWifiRow() {
        val cam = AppSession.server.state.camera(1)!!
        cam.model = "CC400W"
        cam.wifiSsid = "Home"
        // Appended to the station's survey list for the camera; LilyNet, the weaker of the two, is
        // the one joined below.
        cam.wifiNetworks += listOf(WifiNetwork("Home", signal = -40), WifiNetwork("LilyNet", signal = -60))
        try {
            val page = openCamPage(CamDeviceManagementActivity::class.java)
            // A summary of "Home" means the page has loaded the camera's current network before
            // the row is tapped.
            waitFor { page.pref<Preference>("wifi").takeIf { it.isSelectable && it.summary == "Home" } }
            page.prefPage().tap("wifi")
            val wifi = Robolectric.buildActivity(CamEditWifiActivity::class.java, waitFor { shadowOf(page).nextStartedActivityForResult }.intent).setup().get()
            val list = tick { wifi.supportFragmentManager.fragments.firstOrNull { it is CamEditWifiFragment } as CamEditWifiFragment? }
            // Picks the survey row whose data carries LilyNet's SSID; tick polls until the list is
            // filled.
            tick { list.secondaryCurrentPrefList.firstOrNull { it.data?.ssid == "LilyNet" } }.performClick()
            val request = tick { shadowOf(wifi).nextStartedActivityForResult }.intent
            val config = Robolectric.buildActivity(WifiNetworkConfigActivity::class.java, request).setup().get()
            // The password is handed in as a typed change would be; onComplete then builds the
            // result intent that goes back to the Wi-Fi page as RESULT_OK.
            config.pref<SVSInlinePasswordPreference>("wifi_password").callChangeListener("lily-pass1")
            config.onComplete()
            shadowOf(wifi).receiveResult(request, Activity.RESULT_OK, shadowOf(config).resultIntent)
            // The Wi-Fi page starts MainActivity once the re-join succeeds, so that start marks
            // the end of the re-join.
            tick { shadowOf(wifi).nextStartedActivity?.takeIf { it.component?.className == MainActivity::class.java.name } }

            // Device management opened again: the Wi-Fi row names the network the camera re-joined.
            val again = openCamPage(CamDeviceManagementActivity::class.java)
            waitFor { again.pref<Preference>("wifi").summary?.takeIf { it == "LilyNet" } }
        } finally { // the station stays as the other tests know it
            cam.model = "BC500"
            cam.wifiSsid = ""
            // Empties the whole list, including any networks it held before the two added above.
            cam.wifiNetworks.clear()
        }
    }
}

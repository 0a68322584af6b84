package com.zalvono.dscam.camera.add.wireless

import android.app.Activity
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.zalvono.bee.cam.ui.addcamera.AddCameraFragment
import com.zalvono.dscam.R
import com.zalvono.stubs.app.AppSession
import com.zalvono.stubs.app.texts
import com.zalvono.stubs.ble.BleCameraStandIn
import com.zalvono.stubs.ble.WifiSetup
import com.zalvono.stubs.ble.WifiSetup.Network
import com.zalvono.svslib.bleconnector.BleScanner
import com.zalvono.svslib.bleconnector.SynoWifiCamServicesDefine.DeviceInfoServiceType
import com.zalvono.svslib.ui.preference.SVSInlinePasswordPreference
import com.zalvono.sylibx.beestation.auth.tick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A new wireless camera found over Bluetooth joins the Wi-Fi network picked for it, and the wizard goes on to its settings. */
@RunWith(RobolectricTestRunner::class)
class WirelessCameraWifiJoinTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun aJoinedCameraGoesOnToItsSettingsWithNoNotConnectedDialog() {
        AppSession.signIn()
        shadowOf(app).grantPermissions(*BleScanner.getBluetoothPermissions())
        // Not activated, on no network; HomeNet is in range.
        val setup = WifiSetup("admin", "Cam-pass1", listOf(Network("HomeNet", "hunter22")), joined = null, ip = "192.0.2.46")
        BleCameraStandIn(app, "00:11:32:AA:BB:46", "22A0XJR000046", 0,
            mapOf(DeviceInfoServiceType.Model to "CC400W".toByteArray()), setup).start()

        val wizard = Robolectric.buildActivity(SynoWifiCamAddActivity::class.java).setup().get()
        // Taps the first camera row once the search lists one.
        wizard.tapFoundCamera()

        // The Wi-Fi page lists the camera's site survey; HomeNet with its password.
        val wifiPage = tick { wizard.supportFragmentManager.fragments.firstOrNull { it is SynoCamWifiSelectFragment } as SynoCamWifiSelectFragment? }
        // Waits until HomeNet appears in the Wi-Fi page's list, then clicks it, which is expected
        // to start the config activity for a result.
        tick { wifiPage.primaryCurrentPrefList.firstOrNull { it.data?.ssid == "HomeNet" } }.performClick()
        val request = tick { shadowOf(wizard).nextStartedActivityForResult }.intent
        // The config activity is built from the wizard's own request intent, so it gets the
        // request's extras.
        val config = Robolectric.buildActivity(WifiNetworkConfigActivity::class.java, request).setup().get()
        // Feeds the password through the preference's change listener, as typing it would.
        config.supportFragmentManager.fragments.filterIsInstance<WifiNetworkConfigFragment>().first()
            .findPreference<SVSInlinePasswordPreference>("wifi_password")!!.callChangeListener("hunter22")
        // Completes the config page directly instead of tapping a menu item.
        config.onComplete()
        // Robolectric does not route results between separately built activities, so the config
        // result is handed back against the same request intent, which matches its request code.
        shadowOf(wizard).receiveResult(request, Activity.RESULT_OK, shadowOf(config).resultIntent)

        // The camera joins, and the wizard goes on to its settings with no "not connected" dialog.
        val notConnected = app.getString(R.string.cam_wifi_partial_connect)
        // True while any showing dialog's view tree contains the partial-connect text.
        fun dialog() = ShadowDialog.getShownDialogs().any { it.isShowing && notConnected in it.window!!.decorView.texts() }
        // Stops at whichever comes first, the settings fragment or the dialog. If the dialog shows
        // first, the wait returns true and the assertion two lines on fails instead of timing out.
        tick { wizard.supportFragmentManager.fragments.firstOrNull { it is AddCameraFragment } ?: dialog().takeIf { it } }
        assertEquals("HomeNet", setup.joined?.ssid)
        assertFalse(dialog())
        // Waits for the settings fragment too, since the earlier wait may have ended on the
        // dialog.
        tick { wizard.supportFragmentManager.fragments.firstOrNull { it is AddCameraFragment } }
    }
}

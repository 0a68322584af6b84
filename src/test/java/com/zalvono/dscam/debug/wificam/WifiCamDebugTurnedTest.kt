package com.zalvono.dscam.debug.wificam

import android.content.Intent
import com.zalvono.dscam.R
import com.zalvono.dscam.camera.SynoCamBleAuthFragment
import com.zalvono.svslib.bleconnector.SynoWifiCamServicesDefine.NetworkInfoServiceType
import com.zalvono.sylibx.beestation.auth.tick
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

/** An activated camera: the page, turned while the camera's account is asked, verifies it, puts it in debug mode, and lets go of its BLE connection when it closes. (Its own class: the BLE connections are process-wide.) */
@RunWith(RobolectricTestRunner::class)
class WifiCamDebugTurnedTest {
    @Test
    fun pageTurnedAtAuthenticationReleasesTheCameraWhenItCloses() {
        val (_, camera) = startDebugCamera("00:11:32:AA:BB:71", "2350XJR000071", 1,
            NetworkInfoServiceType.AccountPassword to byteArrayOf(), NetworkInfoServiceType.AuthResult to byteArrayOf(1))

        val page = Robolectric.buildActivity(WifiCamDebugActivity::class.java, Intent()
            .putExtra(WifiCamDebugActivity.SERIAL_NUMBER, "2350XJR000071").putExtra(WifiCamDebugActivity.BLE_ADDRESS, camera.mac)
            .putExtra(WifiCamDebugActivity.ACTIVATED, true)).setup().recreate()
        // isResumed picks the fragment that belongs to the recreated, running activity.
        val auth = tick { page.get().supportFragmentManager.fragments.filterIsInstance<SynoCamBleAuthFragment>().singleOrNull()?.takeIf { it.isResumed } }
        // callChangeListener runs the preference's change listener as typed input would.
        auth.accountPref.callChangeListener("admin")
        auth.passwordPref.callChangeListener("secret")
        auth.onOptionsItemSelected(RoboMenuItem(R.id.cancelable_done))
        val opened = tick { shadowOf(page.get()).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW } }
        assertEquals("http://192.168.0.50/wifi-debug.html", opened.dataString)

        page.pause().stop().destroy()
        // isNotEmpty keeps the wait from passing when no GATT connection was ever opened.
        tick { shadowOf(camera.device).bluetoothGatts.takeIf { g -> g.isNotEmpty() && g.all { shadowOf(it).isClosed } } }
    }
}

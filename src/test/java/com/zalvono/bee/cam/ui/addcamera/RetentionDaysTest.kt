/*
 * Walks the wireless add wizard up to its Retention days step. A Bluetooth camera is simulated by
 * BleCameraStandIn, and views are found and tapped with tick and tap. The test picks 14 days,
 * applies them and checks the days value shown back in the settings.
 */
package com.zalvono.bee.cam.ui.addcamera

import android.app.Application
import android.graphics.Rect
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.zalvono.dscam.R
import com.zalvono.dscam.camera.add.wireless.tapFoundCamera
import com.zalvono.dscam.camera.add.wireless.SynoWifiCamAddActivity
import com.zalvono.stubs.app.AppSession
import com.zalvono.stubs.app.tap
import com.zalvono.stubs.ble.BleCameraStandIn
import com.zalvono.svslib.bleconnector.BleScanner
import com.zalvono.svslib.bleconnector.SynoWifiCamServicesDefine.DeviceInfoServiceType
import com.zalvono.svslib.bleconnector.SynoWifiCamServicesDefine.NetworkInfoServiceType
import com.zalvono.sylibx.beestation.auth.tick
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The add wizard's Retention days step applies the days picked there (its Apply tapped) and goes back to the camera's settings with them. */
@RunWith(RobolectricTestRunner::class)
class RetentionDaysTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun applyTakesThePickedDaysBackToTheSettings() {
        AppSession.signIn()
        // Grants the Bluetooth permissions that BleScanner asks for, so the wizard's scan can run
        // without a prompt.
        shadowOf(app).grantPermissions(*BleScanner.getBluetoothPermissions())
        BleCameraStandIn(app, "00:11:32:AA:BB:42", "22A0XJR000042", 2, mapOf(
            DeviceInfoServiceType.Model to "CC400W".toByteArray(),
            NetworkInfoServiceType.NetworkInfo to "0\n192.0.2.42\n80\nHomeNet".toByteArray())).start()
        val wizard = Robolectric.buildActivity(SynoWifiCamAddActivity::class.java).setup().get()
        // Selects the scanned camera in the wizard.
        wizard.tapFoundCamera()

        // Settings: the days row (30 days by default) opens the Retention days step; 14 days is picked and applied.
        val daysRow = tick { wizard.findViewById<View>(R.id.cl_days)?.takeIf { it.isShown } }
        daysRow.requestRectangleOnScreen(Rect(0, 0, daysRow.width, daysRow.height), true)  // scrolled up from under Done
        // Waits until layout has settled after scrolling, so the tap lands where the row finally
        // is.
        tick { daysRow.takeIf { it.isLaidOut && !it.isLayoutRequested } }.tap()
        tick { wizard.findViewById<View>(R.id.v_item_14_days)?.takeIf { it.isShown } }.tap()
        // The Apply item must be shown, enabled and measured to a non-zero width before a tap can
        // reach it.
        tick { wizard.findViewById<View>(R.id.menu_item_apply)?.takeIf { it.isShown && it.isEnabled && it.width > 0 } }.tap()
        val days = tick { wizard.findViewById<TextView>(R.id.tv_days_value)?.takeIf { it.isShown } }
        // The expected text is str_days formatted with 14.
        assertEquals(app.getString(R.string.str_days).format(14), days.text.toString())
    }
}

package com.zalvono.dscam.camera.add.wireless

import android.app.Activity
import android.app.Application
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.zalvono.dscam.R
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

/** A tap on the first camera that the wizard's search lists, once it lists one. */
internal fun SynoWifiCamAddActivity.tapFoundCamera() = tick {
    findViewById<RecyclerView>(R.id.recycler_view)?.let { list ->
        (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }.filterIsInstance<SynoCamSearchItemVH>().firstOrNull()
    }
}.swipeableContainerView!!.tap()

/** A new wireless camera on the home Wi-Fi is found over Bluetooth, named and added to the station. */
@RunWith(RobolectricTestRunner::class)
class WirelessCameraAddTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun addsTheWirelessCameraFoundOverBluetooth() {
        AppSession.signIn()
        val state = AppSession.server.state
        shadowOf(app).grantPermissions(*BleScanner.getBluetoothPermissions())
        // Not activated yet, on the Wi-Fi (connection state bit 2); its address is read over Bluetooth.
        BleCameraStandIn(app, "00:11:32:AA:BB:41", "22A0XJR000041", 2, mapOf(
            DeviceInfoServiceType.Model to "CC400W".toByteArray(),
            NetworkInfoServiceType.NetworkInfo to "0\n192.0.2.41\n80\nHomeNet".toByteArray())).start()

        val wizard = Robolectric.buildActivity(SynoWifiCamAddActivity::class.java).setup().get()
        // The search lists it; tapping it opens its settings (it is on the Wi-Fi already).
        wizard.tapFoundCamera()

        // Settings: the camera's name, then Done sends the add to the station.
        val name = tick { wizard.findViewById<EditText>(R.id.et_name) }
        name.setText("Porch")
        wizard.findViewById<android.view.View>(R.id.b_done).tap()
        val added = tick { state.cameras.firstOrNull { it.serialNumber == "22A0XJR000041" } }
        assertEquals("Porch", added.name)
        assertEquals("192.0.2.41", added.host)
        // The model follows from the serial number (XJR: CC400W).
        assertEquals("CC400W", added.model)
        tick { wizard.isFinishing.takeIf { it } }
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).resultCode)
    }
}

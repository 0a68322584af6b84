package com.zalvono.dscam.cameraadd

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.appcompat.view.menu.MenuBuilder
import com.zalvono.dscam.R
import com.zalvono.dscam.activities.MainActivity
import com.zalvono.dscam.camera.add.wireless.tapFoundCamera
import com.zalvono.dscam.camera.add.wireless.SynoWifiCamAddActivity
import com.zalvono.dscam.fragments.CameraFragment
import com.zalvono.dscam.fragments.info.SecondaryFragmentInfo
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.stubs.app.AppSession
import com.zalvono.stubs.app.tap
import com.zalvono.stubs.ble.BleCameraStandIn
import com.zalvono.svslib.bleconnector.BleScanner
import com.zalvono.svslib.bleconnector.SynoWifiCamServicesDefine.DeviceInfoServiceType
import com.zalvono.svslib.bleconnector.SynoWifiCamServicesDefine.NetworkInfoServiceType
import com.zalvono.sylibx.beestation.auth.tick
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A camera added in the wireless wizard that the add wizard (More → Cameras → Add camera) opens over itself closes the add wizard, which hands the camera list its count. */
@RunWith(RobolectricTestRunner::class)
class CameraAddWirelessCloseTest {
    @Test
    fun aCameraAddedInTheWirelessWizardClosesTheAddWizard() {
        AppSession.signIn()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(*BleScanner.getBluetoothPermissions())
        BleCameraStandIn(app, "00:11:32:AA:BB:46", "22A0XJR000046", 2, mapOf(
            DeviceInfoServiceType.Model to "CC400W".toByteArray(),
            NetworkInfoServiceType.NetworkInfo to "0\n192.0.2.46\n80\nHomeNet".toByteArray())).start()

        // More → Cameras → Add camera.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        tick { CameraDataManager.getInstance().getCameraList().takeIf { it.isNotEmpty() } }
        main.selectFragment(SecondaryFragmentInfo.CAMERA)
        val list = tick { main.supportFragmentManager.fragments.filterIsInstance<CameraFragment>().singleOrNull()?.takeIf { it.view != null } }
        list.onMenuItemSelected(MenuBuilder(main).add(0, R.id.menu_item_cam_add, 0, ""))
        val toAdd = shadowOf(main).nextStartedActivityForResult.intent
        val adding = Robolectric.buildActivity(CameraAddActivity::class.java, toAdd).setup()
        val add = adding.get()

        // The add wizard opens the wireless wizard over itself; there the Bluetooth camera is tapped, named and added.
        val toWireless = shadowOf(add).nextStartedActivityForResult.intent
        val wizard = Robolectric.buildActivity(SynoWifiCamAddActivity::class.java, toWireless).setup().get()
        wizard.tapFoundCamera()
        tick { wizard.findViewById<EditText>(R.id.et_name) }.setText("Shed")
        wizard.findViewById<View>(R.id.b_done).tap()
        tick { wizard.isFinishing.takeIf { it } }

        // Back in the add wizard (paused meanwhile): it closes and hands on the count that the camera list reads.
        adding.pause()
        shadowOf(add).receiveResult(toWireless, shadowOf(wizard).resultCode, shadowOf(wizard).resultIntent)
        adding.resume()
        assertTrue(add.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(add).resultCode)
        assertEquals(1, shadowOf(add).resultIntent.getIntExtra("camera_add", 0))
    }

    /** The stand-in station is shared: the camera added here leaves it again. */
    @After
    fun restore() {
        AppSession.server.state.cameras.removeIf { it.serialNumber == "22A0XJR000046" }
        stopKoin()
    }
}

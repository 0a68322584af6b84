package com.zalvono.dscam.camera.add

import android.app.Application
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.zalvono.dscam.R
import com.zalvono.dscam.camera.add.wireless.SynoCamBleInfo
import com.zalvono.dscam.views.BottomMenuListItemView
import com.zalvono.stubs.app.AppSession
import com.zalvono.stubs.ble.BleCameraStandIn
import com.zalvono.svslib.bleconnector.BleScanner
import com.zalvono.svslib.bleconnector.SynoWifiCamServicesDefine.DeviceInfoServiceType
import com.zalvono.sylibx.beestation.auth.waitFor
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * J44: a new camera nearby is detected and offered for adding. Its BLE half: the camera advertises
 * over Bluetooth (stand-in) while the station's detection socket is not served by the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class DetectCameraTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun aNewWirelessCameraNearbyIsOfferedForAdding() {
        AppSession.signIn()
        shadowOf(app).grantPermissions(*BleScanner.getBluetoothPermissions())
        BleCameraStandIn(app, "00:11:32:AA:BB:77", "22A0XJR000077", 0,
            mapOf(DeviceInfoServiceType.Model to "CC400W".toByteArray())).start()
        val main = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val detector = ViewModelProvider(main, DetectCameraViewModel.createFactory(main))[DetectCameraViewModel::class.java]
        detector.launchDetectSynoCamTask()
        val offered = waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            detector.newCamCandidates.replayCache.firstOrNull()?.takeIf { it.isNotEmpty() }
        }
        assertEquals("22A0XJR000077", offered.single().serialNumber)

        // The offer: adding wireless cameras hands the detected camera to the add wizard.
        var added: Array<SynoCamBleInfo>? = null
        DetectNewCamPopupWindow(main, offered).apply {
            onAddCamListener = { _, _, ble -> added = ble }
            showPopupWindow()
            val option = ArrayList<View>().also { contentView.findViewsWithText(it, main.getString(R.string.add_wireless_cameras), View.FIND_VIEWS_WITH_TEXT) }
            generateSequence(option.first()) { it.parent as? View }.first { it is BottomMenuListItemView }.performClick()
        }
        assertEquals("22A0XJR000077", added!!.single().serialNumber)
    }
}

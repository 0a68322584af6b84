package com.zalvono.dscam.camera.add

import android.app.Application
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
import com.zalvono.sylibx.beestation.auth.tick
import org.koin.core.context.stopKoin
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A new camera nearby is detected and offered for adding: one the phone hears over Bluetooth
 * (stand-in), or one the station tells of on its message socket.
 */
@RunWith(RobolectricTestRunner::class)
class DetectCameraTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    /** Starts the detection on the page's view model; the cameras it offers. */
    private fun FragmentActivity.detectedCameras() =
        ViewModelProvider(this, DetectCameraViewModel.createFactory(this))[DetectCameraViewModel::class.java].run {
            launchDetectSynoCamTask()
            tick { newCamCandidates.replayCache.firstOrNull()?.takeIf { it.isNotEmpty() } }
        }

    @Test
    fun aNewWirelessCameraNearbyIsOfferedForAdding() {
        AppSession.signIn()
        AppSession.server.state.lanCameras.clear() // the station hears of no new camera: Bluetooth alone
        shadowOf(app).grantPermissions(*BleScanner.getBluetoothPermissions())
        BleCameraStandIn(app, "00:11:32:AA:BB:77", "22A0XJR000077", 0,
            mapOf(DeviceInfoServiceType.Model to "CC400W".toByteArray())).start()
        val main = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val offered = main.detectedCameras()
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

    @Test
    fun aNewCameraTheStationFindsOnItsLanIsOffered() {
        AppSession.signIn() // no Bluetooth permission: the station's message socket alone
        val main = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val offered = main.detectedCameras()
        // The stand-in LAN's camera waiting for its account (the activated one is not offered).
        assertEquals(listOf("CAM00022" to "192.0.2.22"), offered.map { it.serialNumber to it.host })
    }

    @After
    fun stopApp() = stopKoin()
}

package com.zalvono.dscam.camera.add.wireless

import android.Manifest
import android.app.Application
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.GlobalHistogramBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.zalvono.dscam.R
import com.zalvono.dscam.views.BottomMenuListItemView
import com.zalvono.stubs.app.AppSession
import com.zalvono.stubs.app.tap
import com.zalvono.stubs.ble.BleCameraStandIn
import com.zalvono.stubs.lan.LanCamera
import com.zalvono.svslib.bleconnector.BleScanner
import com.zalvono.svslib.bleconnector.SynoWifiCamServicesDefine.DeviceInfoServiceType
import com.zalvono.sylibx.beestation.auth.tick
import com.zalvono.svslib.ui.preference.SVSInlinePasswordPreference
import com.zalvono.sylibx.beestation.auth.waitFor
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowWifiInfo

/** From the camera search, other add methods → QR code: the phone shows a QR code holding the Wi-Fi it is on and the password typed for it; the camera that read it is found on the LAN. */
@RunWith(RobolectricTestRunner::class)
class WifiQRCodeTest {
    @After fun stopApp() = stopKoin()  // App starts Koin for each test's application

    private val app: Application = ApplicationProvider.getApplicationContext()

    /** Signed in, location on and granted, and the phone on the Wi-Fi "HomeNet". */
    private fun signInOnHomeWifi() {
        AppSession.signIn()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        val network = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(network).setNetworkCapabilities(network.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) })
        shadowOf(app.getSystemService(WifiManager::class.java)).setConnectionInfo(ShadowWifiInfo.newInstance().apply { shadowOf(this).setSSID("HomeNet") })
    }

    @Test
    fun showsTheTypedWifiAsQRCode() {
        signInOnHomeWifi()

        // The search lists a camera not on the Wi-Fi yet; the footer's second link opens the other add methods.
        shadowOf(app).grantPermissions(*BleScanner.getBluetoothPermissions())
        BleCameraStandIn(app, "00:11:32:AA:BB:42", "22A0XJR000042", 0, mapOf(DeviceInfoServiceType.Model to "CC400W".toByteArray())).start()
        val search = Robolectric.buildActivity(SynoWifiCamAddActivity::class.java).setup().get()
        tick { search.findViewById<RecyclerView>(R.id.recycler_view)?.takeIf { it.childCount > 0 } }
        fun View.tree(): Sequence<View> = sequenceOf(this) + ((this as? ViewGroup)?.children?.flatMap { it.tree() } ?: emptySequence())
        val footer = search.window.decorView.tree().filterIsInstance<TextView>()
            .single { it.isShown && (it.text as? Spanned)?.getSpans(0, it.text.length, ClickableSpan::class.java)?.size == 2 }
        val links = (footer.text as Spanned).let { t -> t.getSpans(0, t.length, ClickableSpan::class.java).sortedBy { t.getSpanStart(it) } }
        links.last().onClick(footer) // the second link: other add methods
        val qrOption = tick {
            ArrayList<View>().also { shadowOf(app).latestPopupWindow?.contentView
                ?.findViewsWithText(it, app.getString(R.string.scan_qr_code), View.FIND_VIEWS_WITH_TEXT) }.firstOrNull()
        }
        generateSequence(qrOption) { it.parent as? View }.first { it is BottomMenuListItemView }.performClick()
        val started = shadowOf(search).nextStartedActivityForResult.intent

        // Welcome, then the form: the Wi-Fi the phone is on, and its password typed in.
        val welcome = Robolectric.buildActivity(SynoCamWifiQRCodeWelcomeActivity::class.java, started).setup().get()
        welcome.findViewById<android.view.View>(R.id.next_button).tap()
        val generate = Robolectric.buildActivity(SynoCamWifiQRCodeGenerateActivity::class.java,
            shadowOf(welcome).nextStartedActivityForResult.intent).setup().get()
        val form = generate.supportFragmentManager.fragments.filterIsInstance<PreferenceFragmentCompat>().single()
        assertEquals("HomeNet", waitFor { form.findPreference<androidx.preference.Preference>("wifi_ssid")!!.summary?.toString()?.ifEmpty { null } })
        form.findPreference<SVSInlinePasswordPreference>("wifi_password")!!.callChangeListener("s3cret-pw")

        // Generate: the code shown holds them, with this phone's id (the camera reports it back once it joined).
        generate.findViewById<android.view.View>(R.id.next_button).tap()
        val display = Robolectric.buildActivity(SynoCamWifiQRCodeDisplayActivity::class.java,
            shadowOf(generate).nextStartedActivityForResult.intent).setup().get()
        val code = JSONObject(decode((display.findViewById<ImageView>(R.id.qrcode).drawable as BitmapDrawable).bitmap))
        assertEquals("HomeNet", code.getString("SSID"))
        assertEquals("s3cret-pw", code.getString("Key"))
        assertEquals(deviceShortUUID, code.getString("ConfigToolUUID"))

        // The camera reads it: it joins that Wi-Fi and announces itself with this phone's id, which ends the page with it.
        val camera = LanCamera("127.0.0.1", "CC400W", "22A0XJR000042", activated = false, ssdpPort = 0,
            wifiSsid = code.getString("SSID"), configToolUuid = code.getString("ConfigToolUUID")).start()
        try {
            tick { camera.announce("127.0.0.1"); display.isFinishing.takeIf { it } }
        } finally {
            camera.stop()
        }
        assertTrue("22A0XJR000042" in shadowOf(display).resultIntent.getStringExtra("camInfo")!!)
    }

    /** Turned (each page re-created around its kept model) before Next and Generate: they still open the next page. */
    @Test
    fun generatesAfterThePageIsRecreated() {
        signInOnHomeWifi()

        val welcome = Robolectric.buildActivity(SynoCamWifiQRCodeWelcomeActivity::class.java).setup().recreate().get()
        welcome.findViewById<android.view.View>(R.id.next_button).tap()
        assertEquals(SynoCamWifiQRCodeGenerateActivity::class.java.name, shadowOf(welcome).nextStartedActivityForResult.intent.component!!.className)
        val generate = Robolectric.buildActivity(SynoCamWifiQRCodeGenerateActivity::class.java).setup().recreate().get()
        val form = generate.supportFragmentManager.fragments.filterIsInstance<PreferenceFragmentCompat>().single()
        waitFor { form.findPreference<androidx.preference.Preference>("wifi_ssid")!!.summary?.toString()?.ifEmpty { null } }
        generate.findViewById<android.view.View>(R.id.next_button).tap()
        assertEquals(SynoCamWifiQRCodeDisplayActivity::class.java.name, shadowOf(generate).nextStartedActivityForResult.intent.component!!.className)
    }

    private fun decode(bitmap: Bitmap): String {
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        // Dark modules (LC1, the text colour) on the light window colour.
        return QRCodeReader().decode(BinaryBitmap(GlobalHistogramBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
    }
}

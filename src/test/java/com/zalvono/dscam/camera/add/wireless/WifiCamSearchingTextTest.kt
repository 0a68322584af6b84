package com.zalvono.dscam.camera.add.wireless

import android.app.Application
import android.bluetooth.BluetoothManager
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.test.core.app.ApplicationProvider
import com.zalvono.dscam.R
import com.zalvono.stubs.app.AppSession
import com.zalvono.svslib.bleconnector.BleScanner
import com.zalvono.sylibx.beestation.auth.tick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** While the camera search runs, its page is AC4 and the searching texts and the list's footer read on it (at least 4.5:1). */
@RunWith(RobolectricTestRunner::class)
class WifiCamSearchingTextTest {
    /**
     * The application context is used both to grant permissions and to reach the Bluetooth
     * service.
     */
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun searchingTextsReadOnTheBluePage() {
        AppSession.signIn()
        shadowOf(app).grantPermissions(*BleScanner.getBluetoothPermissions())
        // The shadow adapter is switched on; permissions alone leave Bluetooth off.
        shadowOf(app.getSystemService(BluetoothManager::class.java).adapter).setEnabled(true)

        // The search page stays searching until the stand-in answers the camera search, which waits for its lock.
        synchronized(AppSession.server.state) {
            // The activity is made visible so that isShown can become true, and it is built inside
            // the lock, so no search answer can end the loading state first.
            val wizard = Robolectric.buildActivity(SynoWifiCamAddActivity::class.java).setup().visible().get()
            // Waits until the loading title is actually on screen.
            val title = tick { wizard.findViewById<TextView>(R.id.loading_title)?.takeIf { it.isShown } }
            // The cast fails if that background is anything but a plain colour drawable.
            val page = ((title.parent.parent as View).background as ColorDrawable).color
            assertEquals(wizard.getColor(R.color.AC4), page)
            // The footer text is looked up inside its container rather than from the whole window.
            val footer = wizard.findViewById<View>(R.id.fl_footer_container).findViewById<TextView>(R.id.tv_footer)
            (listOf(R.id.loading_title, R.id.loading_text, R.id.loading_footer_text).map { wizard.findViewById<TextView>(it) } + footer).forEach {
                // This is the WCAG ratio, from 1 to 21; black on white gives 21. ColorUtils throws
                // if the page colour is not opaque.
                val contrast = ColorUtils.calculateContrast(it.currentTextColor, page)
                // On failure, the message names the view's resource entry and the ratio it
                // reached.
                assertTrue("${wizard.resources.getResourceEntryName(it.id)}: $contrast", contrast >= 4.5)
            }
        }
    }
}

package com.zalvono.dscam.fragments

import com.zalvono.stubs.app.laidOut
import com.zalvono.stubs.app.texts
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.zalvono.dscam.R
import com.zalvono.dscam.activities.MainActivity
import com.zalvono.dscam.camera.CamInfoActivity
import com.zalvono.dscam.fragments.info.SecondaryFragmentInfo
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.stubs.app.AppSession
import com.zalvono.sylibx.beestation.auth.waitFor
import java.time.Duration
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** J39: More→Cameras lists the station's cameras; the info page shows a camera's data. */
@RunWith(RobolectricTestRunner::class)
class CameraFragmentTest {
    private fun <T> tick(value: () -> T?): T = waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); value() }

    @Test
    fun camerasListedAndTheInfoPageShowsTheCamera() {
        AppSession.signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The Cameras tab has loaded the station's cameras; then More→Cameras.
        tick { CameraDataManager.getInstance().getCameraList().takeIf { it.size == 3 } }
        main.selectFragment(SecondaryFragmentInfo.CAMERA)
        val list = tick { main.supportFragmentManager.fragments.filterIsInstance<CameraFragment>().singleOrNull()?.view?.findViewById<View>(R.id.camera_list) }
        fun names() = list.laidOut().texts().filter { it in setOf("Front Door", "Garden", "Garage") }.toSet()
        tick { names().takeIf { it.size == 3 } }

        // The camera's info page (as the list's Info action opens it).
        val info = Robolectric.buildActivity(CamInfoActivity::class.java, Intent().putExtra("camId", 1)).setup().get()
        val page = tick { info.supportFragmentManager.fragments.filterIsInstance<PreferenceFragmentCompat>().singleOrNull() }
        assertEquals("Front Door", page.findPreference<Preference>("cam_name")!!.title)
        assertEquals("BC500", page.findPreference<Preference>("cam_model")!!.summary)
        assertEquals("192.0.2.11", page.findPreference<Preference>("cam_host")!!.summary)
    }
}

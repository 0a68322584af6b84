package com.zalvono.dscam.cameraedit

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import androidx.recyclerview.widget.RecyclerView
import com.zalvono.dscam.R
import com.zalvono.stubs.app.AppSession
import com.zalvono.stubs.app.tap
import com.zalvono.stubs.app.row
import com.zalvono.stubs.app.tapSliderEnd
import com.zalvono.sylibx.beestation.auth.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** Image adjustments (flip, colour, on-screen text, privacy mask) are saved to the camera at once (SS.Camera SaveOptimizeParam). */
@RunWith(RobolectricTestRunner::class)
class CamAdjustTest {
    /**
     * Read again on each access, so it sees the station's settings object as it is now; the !!
     * needs the station to hold a camera with id 1.
     */
    private val settings get() = AppSession.server.state.camera(1)!!.settings

    @After fun stopApp() = stopKoin()

    @Test
    fun flipIsSavedAndShown() {
        val page = openCamPage(CamAdjustActivity::class.java)
        page.prefPage()
        val flip = page.findViewById<View>(R.id.cam_flip)
        flip.tap()

        // The wait ends once any vdoFlip value is stored; only then are the value and the view's
        // selected state checked.
        waitFor { settings.get("vdoFlip") }
        assertEquals(true, settings.get("vdoFlip").asBoolean)
        assertEquals(true, flip.isSelected)
    }

    @Test
    fun colourBrightnessIsSaved() {
        val page = openCamPage(CamEditVideoActivity::class.java)
        val video = waitFor { page.supportFragmentManager.fragments.firstOrNull { it is CamEditVideoFragment } }
        val colour = waitFor { video.childFragmentManager.fragments.firstOrNull { it is CamEditColorFragment } as CamEditColorFragment? }
        colour.row("brightness").tapSliderEnd()

        waitFor { settings.get("brightness") }
        assertEquals(100, settings.get("brightness").asInt)
        assertEquals("100", colour.row("brightness").findViewById<TextView?>(android.R.id.summary)?.text?.toString())
    }

    @Test
    fun overlayTextTurnedOnIsSaved() {
        val page = openCamPage(CamEditOverlayActivity::class.java)
        page.pref<SwitchPreference>("show_description").callChangeListener(true)

        val format = waitFor { settings.get("osdFormat")?.asInt }
        // Masking with the text flag checks that one bit alone, so a stored osdFormat that also
        // has other flags set still passes.
        assertEquals(CamEditDefine.OsdFormatFlags.FORMAT_FLAG_TEXT.value, format and CamEditDefine.OsdFormatFlags.FORMAT_FLAG_TEXT.value)
    }

    @Test
    fun privacyMaskTurnedOnIsSaved() {
        val page = openCamPage(CamEditPrivacyMaskActivity::class.java)
        waitFor { page.findViewById<RecyclerView>(R.id.privacy_mask_list).adapter }
        page.findViewById<View>(R.id.privacy_mask_toggle).findViewById<CompoundButton>(R.id.btn_switch).isChecked = true

        waitFor { settings.get("privacyMaskEnabled") }
        assertEquals(true, settings.get("privacyMaskEnabled").asBoolean)
        // privacyRegion is a semicolon-separated list, and turning the mask on must store exactly
        // one region in it.
        assertEquals(1, settings.get("privacyRegion").asString.split(";").size)
    }
}

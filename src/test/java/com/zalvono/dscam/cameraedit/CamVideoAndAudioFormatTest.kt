package com.zalvono.dscam.cameraedit

import com.zalvono.stubs.app.AppSession
import com.zalvono.svslib.ui.preference.base.SVSSwitchPreference
import com.zalvono.sylibx.beestation.auth.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.fakes.RoboMenuItem

/** J53: the camera's audio setting is shown, turned off and saved on the camera (SS.Camera.Synocam SetMiscSetting). */
@RunWith(RobolectricTestRunner::class)
class CamVideoAndAudioFormatTest {
    @Test
    fun audioTurnedOffIsSaved() {
        val page = openCamPage(CamVideoAndAudioFormatActivity::class.java)
        val audio = page.pref<SVSSwitchPreference>("has_audio")
        waitFor { audio.isChecked.takeIf { it } }

        if (audio.callChangeListener(false)) audio.isChecked = false
        page.onOptionsItemSelected(RoboMenuItem(com.zalvono.svslib.ui.R.id.cancelable_done))

        val settings = AppSession.server.state.camera(1)!!.settings
        waitFor { settings.get("isEnableAudio") }
        assertEquals(false, settings.get("isEnableAudio").asBoolean)
        waitFor { page.isFinishing.takeIf { it } }
        assertTrue(page.isFinishing)
    }
}

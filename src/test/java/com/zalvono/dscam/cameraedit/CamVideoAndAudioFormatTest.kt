package com.zalvono.dscam.cameraedit

import com.zalvono.stubs.app.AppSession
import com.zalvono.svslib.ui.preference.base.SVSSwitchPreference
import com.zalvono.sylibx.beestation.auth.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.fakes.RoboMenuItem

/**
 * J53: the camera's audio setting and its video profile (smart codec) are changed and saved
 * on the camera (SS.Camera.Synocam SetMiscSetting).
 */
@RunWith(RobolectricTestRunner::class)
class CamVideoAndAudioFormatTest {
    private val settings get() = AppSession.server.state.camera(1)!!.settings
    private val done = RoboMenuItem(com.zalvono.svslib.ui.R.id.cancelable_done)

    @After fun stopApp() = stopKoin()

    @Test
    fun audioTurnedOffIsSaved() {
        val page = openCamPage(CamVideoAndAudioFormatActivity::class.java)
        val audio = page.pref<SVSSwitchPreference>("has_audio")
        waitFor { audio.isChecked.takeIf { it } }

        if (audio.callChangeListener(false)) audio.isChecked = false
        page.onOptionsItemSelected(done)

        waitFor { settings.get("isEnableAudio") }
        assertEquals(false, settings.get("isEnableAudio").asBoolean)
        waitFor { page.isFinishing.takeIf { it } }
        assertTrue(page.isFinishing)
    }

    @Test
    fun smartCodecTurnedOnIsSaved() {
        val page = openCamPage(CamVideoProfileActivity::class.java)
        val codec = page.pref<SVSSwitchPreference>("smart_codec")
        waitFor { codec.isVisible.takeIf { it } }

        if (codec.callChangeListener(true)) codec.isChecked = true
        page.onOptionsItemSelected(done)

        waitFor { settings.get("applyCodecOptimization") }
        assertEquals(true, settings.get("applyCodecOptimization").asBoolean)
    }
}

/*
 * Changes settings on the audio, video-profile and stream-profile pages, saves with the Done menu
 * item, and reads what the station stored in camera 1's settings JSON. Each test opens a page with
 * openCamPage and waits until a preference shows loaded data. It then changes the preference as a
 * click would, or taps its row, and selects Done. The stream tests pass the stream's profile and
 * the frame-rate and bitrate maps as intent extras, as the Video profile page's card does when
 * opening the page.
 */
package com.zalvono.dscam.cameraedit

import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.preference.PreferenceFragmentCompat
import com.squareup.moshi.adapter
import com.zalvono.dscam.cameraedit.CamVideoProfileViewModel.StreamInfo
import com.zalvono.stubs.app.AppSession
import com.zalvono.stubs.app.tap
import com.zalvono.stubs.app.row
import com.zalvono.stubs.app.tapSliderEnd
import com.zalvono.svslib.core.util.serializeMoshi
import com.zalvono.svslib.ui.preference.SVSCardPreference
import com.zalvono.svslib.ui.preference.SVSSliderPreference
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
 * The camera's audio setting, its video profile (smart codec) and a stream's profile are changed and saved
 * on the camera (SS.Camera.Synocam SetMiscSetting).
 */
@RunWith(RobolectricTestRunner::class)
class CamVideoAndAudioFormatTest {
    /**
     * A getter, so every read looks up camera 1 again and sees the settings object the station
     * holds after a save.
     */
    private val settings get() = AppSession.server.state.camera(1)!!.settings
    private val done = RoboMenuItem(com.zalvono.svslib.ui.R.id.cancelable_done)

    @After fun stopApp() = stopKoin()

    @Test
    fun audioTurnedOffIsSaved() {
        val page = openCamPage(CamVideoAndAudioFormatActivity::class.java)
        val audio = page.pref<SVSSwitchPreference>("has_audio")
        // Audio starts on for camera 1, so the switch becoming checked shows the page has loaded
        // before it is turned off.
        waitFor { audio.isChecked.takeIf { it } }

        // Mirrors a preference click: the value is set only when the change listener accepts it,
        // returning true.
        if (audio.callChangeListener(false)) audio.isChecked = false
        page.onOptionsItemSelected(done)

        // The key is absent until the save reaches the station, so get returns null and waitFor
        // keeps polling.
        waitFor { settings.get("isEnableAudio") }
        assertEquals(false, settings.get("isEnableAudio").asBoolean)
        waitFor { page.isFinishing.takeIf { it } }
        assertTrue(page.isFinishing)
    }

    @Test
    fun smartCodecTurnedOnIsSaved() {
        val page = openCamPage(CamVideoProfileActivity::class.java)
        val codec = page.pref<SVSSwitchPreference>("smart_codec")
        // The row is toggled only once it is visible.
        waitFor { codec.isVisible.takeIf { it } }

        if (codec.callChangeListener(true)) codec.isChecked = true
        page.onOptionsItemSelected(done)

        waitFor { settings.get("applyCodecOptimization") }
        assertEquals(true, settings.get("applyCodecOptimization").asBoolean)
    }

    @OptIn(ExperimentalStdlibApi::class)
    @Test
    fun streamFrameRateIsSaved() {
        // What the high-quality card gives for the stand-in's stream 1 (stm_info) and what it can do (CamCap).
        fun byReso(list: String) = listOf("1920x1080", "1280x720", "640x360").joinToString(",", "{", "}") { "\"$it\":$list" }
        // Starts at 15 FPS, 1920x1080 and variable bitrate, so moving to 30 FPS and CBR are both
        // real changes.
        val stream1 = StreamInfo(CamEditDefine.StreamCondition.HIGH_QUALITY, 1, 1024, 1024, 15, "1920x1080", CamEditDefine.BitrateControlMode.VARIABLE)
        val page = openCamPage(CamStreamProfileActivity::class.java, extras = bundleOf(
            CamVideoProfileViewModel.STREAM_PROFILE to serializeMoshi.adapter<StreamInfo>().toJson(stream1),
            CamVideoProfileViewModel.FPS_MAP_BY_RESO to byReso("[5,10,15,30]"),
            CamVideoProfileViewModel.CBR_MAP_BY_RESO to byReso("[512,1024,2048,4096]"), CamVideoProfileViewModel.VBR_MAP_BY_RESO to "[1,2,3,4,5]"))
        val fps = page.pref<SVSSliderPreference>("frame_rate")
        // A summary of 15 means the page has read the stream profile from its extras.
        waitFor { fps.summary?.toString()?.takeIf { it == "15" } }

        // The slider's far end is the last value of the 1920x1080 list, 30.
        page.prefPage().row("frame_rate").tapSliderEnd() // 5, 10, 15, 30 FPS
        page.prefPage().tap("bitrate_control_cbr")
        page.onOptionsItemSelected(done)

        // stream1 exists only after the save, so its presence marks the save as done.
        val stream = waitFor { settings.get("stream1")?.asJsonObject }
        assertEquals(30, stream.get("fps").asInt)
        assertEquals("1920x1080", stream.get("resolution").asString)
        assertEquals(CamEditDefine.BitrateControlMode.CONSTANT.type, stream.get("bitrateCtrl").asInt)
        // After saving, the row's shown summary matches the saved 30, not the starting 15.
        assertEquals("30", page.prefPage().row("frame_rate").findViewById<TextView?>(android.R.id.summary)?.text?.toString())
    }

    /** Stream 1 saved as VBR on its page (as the Video profile page's card opens it, now CBR) reads VBR on the Video profile page opened again. */
    @OptIn(ExperimentalStdlibApi::class)
    @Test
    fun streamSavedAsVbrReadsVbrAgain() {
        fun byReso(list: String) = listOf("1920x1080", "1280x720", "640x360").joinToString(",", "{", "}") { "\"$it\":$list" }
        // Starts as CBR, so the tap on VBR below is a change the page must save.
        val stream1 = StreamInfo(CamEditDefine.StreamCondition.HIGH_QUALITY, 1, 1024, 1024, 15, "1920x1080", CamEditDefine.BitrateControlMode.CONSTANT)
        try {
            val page = openCamPage(CamStreamProfileActivity::class.java, extras = bundleOf(
                CamVideoProfileViewModel.STREAM_PROFILE to serializeMoshi.adapter<StreamInfo>().toJson(stream1),
                CamVideoProfileViewModel.FPS_MAP_BY_RESO to byReso("[5,10,15,30]"),
                CamVideoProfileViewModel.CBR_MAP_BY_RESO to byReso("[512,1024,2048,4096]"), CamVideoProfileViewModel.VBR_MAP_BY_RESO to "[1,2,3,4,5]"))
            waitFor { page.pref<SVSSliderPreference>("frame_rate").summary?.toString()?.takeIf { it == "15" } }
            page.prefPage().tap("bitrate_control_vbr")
            page.onOptionsItemSelected(done)
            waitFor { settings.get("stream1")?.asJsonObject }

            // The Video profile page is opened fresh, so the card reads the saved stream from the
            // station rather than from the stream page.
            val profile = openCamPage(CamVideoProfileActivity::class.java)
            val card = profile.pref<SVSCardPreference>("stream_high_quality")
            val vbr = profile.getString(com.zalvono.dscam.R.string.vbr)
            // The card's label/value pairs are looked up by the bitrate-control label, and its
            // value must equal the VBR label.
            waitFor { card.dataPairs.toMap()[profile.getString(com.zalvono.dscam.R.string.bitrate_control)]?.takeIf { it == vbr } }
        } finally { // the station stays as the other tests know it
            // Removing stream1 deletes the key the save added to the camera's settings.
            settings.remove("stream1")
        }
    }
}

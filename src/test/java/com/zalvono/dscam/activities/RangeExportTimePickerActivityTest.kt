package com.zalvono.dscam.activities

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.google.android.material.R as MR
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.timepicker.MaterialTimePicker
import com.zalvono.bee.cam.download.DownloadManager
import com.zalvono.dscam.R
import com.zalvono.dscam.views.PlayerView
import com.zalvono.dscam.widgets.RangeExportPlayerOSD
import com.zalvono.stubs.app.tap
import com.zalvono.stubs.app.AppSession
import com.zalvono.stubs.station.Media
import com.zalvono.svslib.core.util.SVSDateUtils
import com.zalvono.sylibx.beestation.auth.waitFor
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar
import java.util.TimeZone

/** A range under 10 s is widened to the 10 s minimum; its time and date dialogs open; the player goes full screen; the chosen range is exported by the station and shared. */
@RunWith(RobolectricTestRunner::class)
class RangeExportTimePickerActivityTest {
    private val zone = TimeZone.getDefault()

    @After fun stopApp() {
        TimeZone.setDefault(zone)
        stopKoin()  // App starts Koin for each test's application
    }

    @Test
    fun aFiveSecondRangeBecomesTenAndIsExportedAndShared() {
        val state = AppSession.server.state
        AppSession.signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val rec = state.recordings.first { it.cameraId == 1 && it.timeLapseTaskId == 0 }
        val to = (rec.startTime + 30) * 1000
        DownloadManager.getInstance().getRangeExportTime(to - 5000, to, 1, DownloadManager.Type.SHARE)
        val toPicker = shadowOf(main).nextStartedActivityForResult.intent

        val picker = Robolectric.buildActivity(RangeExportTimePickerActivity::class.java, toPicker).setup().get()
        // The picker keeps the end (to the second) and moves the start back to make 10 s.
        val range = picker.timePickerFragment.let { it.fromTimeMs to it.toTimeMs }
        assertEquals(to / 1000 to 10_000L, range.second / 1000 to range.second - range.first)
        // The From time dialog, OK as it stands (the timeline's span follows); the From date dialog, Cancel: the range stays.
        picker.timePickerFragment.tap("from_time")
        waitFor { picker.supportFragmentManager.fragments.filterIsInstance<MaterialTimePicker>().singleOrNull()?.view }
            .findViewById<View>(MR.id.material_timepicker_ok_button).performClick()
        picker.timePickerFragment.tap("from_date")
        waitFor { picker.supportFragmentManager.fragments.filterIsInstance<MaterialDatePicker<*>>().singleOrNull()?.view }
            .findViewById<View>(MR.id.cancel_button).performClick()
        assertEquals(range, picker.timePickerFragment.let { it.fromTimeMs to it.toTimeMs })
        // While the clip plays, the video's big Play/Pause button shows Pause (what a tap will do), as the timeline's does.
        val osd = picker.findViewById<RangeExportPlayerOSD>(R.id.player_osd)
        val playPause = picker.findViewById<ImageView>(R.id.player_osd_playpause_img)
        waitFor { (osd.timelinePlayerManager.isPlaying() && shadowOf(playPause.drawable).createdFromResId == R.drawable.bc_ic_player_pause).takeIf { it } }
        // The full-screen button of the player's OSD (which sits in the player view) enlarges the player, and back.
        picker.findViewById<View>(R.id.player_osd_fullscreen).performClick()
        assertTrue(picker.findViewById<PlayerView>(R.id.player_view).isFullscreen)
        picker.findViewById<View>(R.id.player_osd_fullscreen).performClick()
        picker.findViewById<View>(com.zalvono.svslib.ui.R.id.cancelable_done).tap()
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)

        shadowOf(main).receiveResult(toPicker, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        val chooser = waitFor { shadowOf(main).nextStartedActivity?.takeIf { it.action == Intent.ACTION_CHOOSER } }
        @Suppress("DEPRECATION")
        val file = (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!).getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertArrayEquals(Media.clip(rec), main.contentResolver.openInputStream(file)!!.use { it.readBytes() })
    }

    /**
     * A start dragged to 2 s before now leaves the 10 s minimum, with the end not after now; in a zone whose date is not UTC's
     * (behind it early in the UTC day, else ahead), the date dialog allows the local today and not the local tomorrow.
     */
    @Test
    fun aStartJustBeforeNowKeepsTheEndNotAfterNow() {
        val utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)
        TimeZone.setDefault(TimeZone.getTimeZone(if (utcHour < 12) "Etc/GMT+12" else "Etc/GMT-14"))
        AppSession.signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val now = System.currentTimeMillis()
        DownloadManager.getInstance().getRangeExportTime(now - 60_000, now - 30_000, 1, DownloadManager.Type.DOWNLOAD)
        val picker = Robolectric.buildActivity(RangeExportTimePickerActivity::class.java, shadowOf(main).nextStartedActivityForResult.intent).setup().get()

        picker.timePickerFragment.setStartTime(System.currentTimeMillis() - 2000)
        val (from, to) = picker.timePickerFragment.let { it.fromTimeMs to it.toTimeMs }
        assertTrue("end $to is after now", to <= System.currentTimeMillis())
        assertTrue(to - from >= 10_000L)

        picker.timePickerFragment.tap("from_date")
        val dialog = waitFor { picker.supportFragmentManager.fragments.filterIsInstance<MaterialDatePicker<*>>().singleOrNull() }
        @Suppress("DEPRECATION")
        val days = dialog.requireArguments().getParcelable<CalendarConstraints>("CALENDAR_CONSTRAINTS_KEY")!!.dateValidator
        val today = SVSDateUtils.localDayAsUtcMidnight(now)
        assertTrue(days.isValid(today))
        assertFalse(days.isValid(today + 24 * 3600_000L))
    }
}

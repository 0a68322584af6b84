package com.zalvono.dscam.timeLapse

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import android.widget.Switch
import android.widget.TextView
import androidx.preference.ListPreference
import androidx.preference.Preference
import com.zalvono.dscam.activities.DateTimePickerActivity
import com.zalvono.stubs.app.tap
import com.zalvono.dscam.R
import com.zalvono.dscam.activities.MainActivity
import com.zalvono.dscam.fragments.info.SecondaryFragmentInfo
import com.zalvono.stubs.app.AppSession
import com.zalvono.stubs.station.Recording
import com.zalvono.stubs.station.TimeLapseTask
import com.zalvono.sylibx.beestation.auth.StationFixture
import com.zalvono.sylibx.beestation.auth.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The time-lapse page lists the station's time-lapse recordings under their task's name; its filter's To row takes a date and time from the picker, and its filter keeps one task's. */
@RunWith(RobolectricTestRunner::class)
class PageTimeLapseFragmentTest {
    @After fun stopApp() = stopKoin()  // App starts Koin for each test's application

    @Test
    fun timeLapseRecordingsOfTheStationAreListed() {
        val state = AppSession.server.state
        // A second task, recorded a day before the first.
        state.timeLapseTasks += TimeLapseTask(2, "Garage night", 3)
        val start = state.recordings.first { it.timeLapseTaskId == 1 }.startTime - 86400
        val garage = Recording(state.nextId(), 3, start, start + 600, timeLapseTaskId = 2)
        state.recordings += garage
        AppSession.signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.selectFragment(SecondaryFragmentInfo.TIMELAPSE)
        val fragment = waitFor { main.supportFragmentManager.fragments.filterIsInstance<PageTimeLapseFragment>().singleOrNull()?.takeIf { it.view != null } }
        val expected = state.recordings.filter { it.timeLapseTaskId != 0 }
        val shown = waitFor { fragment.adapter.listModel.filter { !it.isHeader }.takeIf { it.isNotEmpty() } }
        assertEquals(expected.map { it.id to it.cameraId }, shown.map { it.id to it.cameraId })
        state.timeLapseTasks.forEach { task -> assertEquals(task.name, waitFor { TimeLapseController.getLapseMap()[task.id] }) }

        // The toolbar's search opens the filter page; the second task picked, Done: its recording is listed alone.
        waitFor { fragment.requireView().findViewById<View>(R.id.menu_item_rec_search)?.takeIf { it.isShown && it.isEnabled && it.width > 0 } }.tap()
        val toFilter = shadowOf(main).nextStartedActivityForResult.intent
        val filter = Robolectric.buildActivity(TimeLapseFilterActivity::class.java, toFilter).setup().get()
        val filterFragment = filter.supportFragmentManager.fragments.filterIsInstance<TimeLapseFilterFragment>().single()
        // The To row opens the date/time picker at any time; its row turns Any time off, which shows today's date and
        // the time (now); back on the filter page the To row shows that date.
        val dateTo = filterFragment.findPreference<Preference>("dateTo")!!
        filterFragment.tap("dateTo")
        val toPicker = shadowOf(filter).nextStartedActivityForResult.intent
        val picker = Robolectric.buildActivity(DateTimePickerActivity::class.java, toPicker).setup().get()
        assertFalse(picker.findViewById<View>(R.id.date_desc).isShown)
        picker.findViewById<View>(R.id.layout_any_time).tap()
        assertFalse(picker.findViewById<Switch>(R.id.switch_any_time).isChecked)
        assertTrue(picker.findViewById<TextView>(R.id.date_desc).let { it.isShown && it.text.isNotEmpty() })
        picker.finish()
        shadowOf(filter).receiveResult(toPicker, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertNotEquals(TimeLapseFilterActivity.DEFAULT_DATE_TEXT, dateTo.summary)
        val lapseName = filterFragment.findPreference<ListPreference>("lapseName")!!
        filterFragment.tap("lapseName")
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.listView.performItemClick(null, lapseName.findIndexOfValue("2"), 0)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { lapseName.value.takeIf { it == "2" } }
        filter.findViewById<View>(R.id.toolbar_finish).tap()
        shadowOf(main).receiveResult(toFilter, shadowOf(filter).resultCode, shadowOf(filter).resultIntent)
        assertEquals(listOf(garage.id), waitFor { fragment.adapter.listModel.filter { !it.isHeader }.map { it.id }.takeIf { it.size == 1 } })
    }

    @Test
    fun filterPageOutlivesARotation() {
        AppSession.signIn()
        val filter = Robolectric.buildActivity(TimeLapseFilterActivity::class.java, TimeLapseController.buildIntentWithFilterModel(StationFixture.app)).setup()
        fun dateTo(page: TimeLapseFilterActivity) = page.supportFragmentManager.fragments.filterIsInstance<TimeLapseFilterFragment>().single().findPreference<Preference>("dateTo")!!.summary
        val shown = dateTo(filter.get())
        // A rotation recreates the page, the system first rebuilding the filter fragment it held.
        assertEquals(shown, dateTo(filter.recreate().get()))
    }
}

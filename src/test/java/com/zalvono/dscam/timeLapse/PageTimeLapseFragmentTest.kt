package com.zalvono.dscam.timeLapse

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.preference.ListPreference
import com.zalvono.dscam.R
import com.zalvono.dscam.activities.MainActivity
import com.zalvono.dscam.fragments.info.SecondaryFragmentInfo
import com.zalvono.stubs.app.AppSession
import com.zalvono.stubs.station.Recording
import com.zalvono.stubs.station.TimeLapseTask
import com.zalvono.sylibx.beestation.auth.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J34: the time-lapse page lists the station's time-lapse recordings under their task's name; its filter keeps one task's. */
@RunWith(RobolectricTestRunner::class)
class PageTimeLapseFragmentTest {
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
        waitFor { fragment.toolbar!!.menu.performIdentifierAction(R.id.menu_item_rec_search, 0).takeIf { it } }
        val toFilter = shadowOf(main).nextStartedActivityForResult.intent
        val filter = Robolectric.buildActivity(TimeLapseFilterActivity::class.java, toFilter).setup().get()
        val lapseName = filter.supportFragmentManager.fragments.filterIsInstance<TimeLapseFilterFragment>().single().findPreference<ListPreference>("lapseName")!!
        lapseName.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.listView.performItemClick(null, lapseName.findIndexOfValue("2"), 0)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { lapseName.value.takeIf { it == "2" } }
        filter.findViewById<View>(R.id.toolbar_finish).performClick()
        shadowOf(main).receiveResult(toFilter, shadowOf(filter).resultCode, shadowOf(filter).resultIntent)
        assertEquals(listOf(garage.id), waitFor { fragment.adapter.listModel.filter { !it.isHeader }.map { it.id }.takeIf { it.size == 1 } })
    }
}

package com.zalvono.dscam.timeLapse

import com.zalvono.dscam.activities.MainActivity
import com.zalvono.dscam.fragments.info.SecondaryFragmentInfo
import com.zalvono.stubs.app.AppSession
import com.zalvono.sylibx.beestation.auth.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** J34: the time-lapse page lists the station's time-lapse recordings under their task's name. */
@RunWith(RobolectricTestRunner::class)
class PageTimeLapseFragmentTest {
    @Test
    fun timeLapseRecordingsOfTheStationAreListed() {
        val state = AppSession.server.state
        AppSession.signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.selectFragment(SecondaryFragmentInfo.TIMELAPSE)
        val fragment = waitFor { main.supportFragmentManager.fragments.filterIsInstance<PageTimeLapseFragment>().singleOrNull()?.takeIf { it.view != null } }
        val expected = state.recordings.filter { it.timeLapseTaskId != 0 }
        val shown = waitFor { fragment.adapter.listModel.filter { !it.isHeader }.takeIf { it.isNotEmpty() } }
        assertEquals(expected.map { it.id to it.cameraId }, shown.map { it.id to it.cameraId })
        state.timeLapseTasks.forEach { task -> assertEquals(task.name, waitFor { TimeLapseController.getLapseMap()[task.id] }) }
    }
}

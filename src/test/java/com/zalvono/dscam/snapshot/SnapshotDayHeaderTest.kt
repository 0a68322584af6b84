/*
 * Checks that the first shown GridLayoutHeader on the Snapshots page holds exactly one text, the
 * date string for the newest snapshot's creation time. The expectation is computed from the stub
 * server's snapshot list before the app signs in.
 */
package com.zalvono.dscam.snapshot

import com.zalvono.bee.cam.ui.component.datetime.DateTimeStringHelper
import com.zalvono.dscam.R
import com.zalvono.dscam.activities.MainActivity
import com.zalvono.dscam.fragments.all
import com.zalvono.dscam.recording.openMoreEntry
import com.zalvono.stubs.app.AppSession
import com.zalvono.stubs.app.tap
import com.zalvono.stubs.app.texts
import com.zalvono.sylibx.beestation.auth.tick
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** More → Snapshots, the first day's header shows the day of the station's newest snapshot. */
@RunWith(RobolectricTestRunner::class)
class SnapshotDayHeaderTest {
    @Test
    fun theDayHeaderShowsItsDay() {
        // createdTm is in seconds, hence the * 1000 below; maxOf throws if the station has no
        // snapshots.
        val newest = AppSession.server.state.snapshots.maxOf { it.createdTm }
        AppSession.signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.openMoreEntry(R.id.bc_widget_more_snapshots)
        val page = tick { main.supportFragmentManager.fragments.filterIsInstance<SnapshotFragment>().singleOrNull()?.view }
        val header = tick { page.all().firstOrNull { it is GridLayoutHeader && it.isShown } }
        // The expected text comes from getDateString with the today-title resource and the time in
        // milliseconds; texts() must equal that one-element list exactly.
        assertEquals(listOf(DateTimeStringHelper.getDateString(main.getString(R.string.str_today_section_title), newest * 1000)), header.texts())
    }
}

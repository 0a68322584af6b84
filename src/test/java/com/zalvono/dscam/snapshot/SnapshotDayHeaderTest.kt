package com.zalvono.dscam.snapshot

import android.graphics.Rect
import android.view.View
import com.zalvono.bee.cam.ui.component.datetime.DateTimeStringHelper
import com.zalvono.bee.cam.ui.more.MoreFragment
import com.zalvono.dscam.R
import com.zalvono.dscam.activities.MainActivity
import com.zalvono.dscam.fragments.all
import com.zalvono.stubs.app.AppSession
import com.zalvono.stubs.app.tap
import com.zalvono.stubs.app.texts
import com.zalvono.sylibx.beestation.auth.tick
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** J36: More → Snapshots, the first day's header shows the day of the station's newest snapshot. */
@RunWith(RobolectricTestRunner::class)
class SnapshotDayHeaderTest {
    @Test
    fun theDayHeaderShowsItsDay() {
        val newest = AppSession.server.state.snapshots.maxOf { it.createdTm }
        AppSession.signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.bc_nav_item_more)!!.performClick()
        tick { main.supportFragmentManager.fragments.filterIsInstance<MoreFragment>().singleOrNull()?.view?.findViewById<View>(R.id.bc_widget_more_snapshots)?.takeIf { it.width > 0 } }
            .apply { requestRectangleOnScreen(Rect(0, 0, width, height), true) }.tap()
        val page = tick { main.supportFragmentManager.fragments.filterIsInstance<SnapshotFragment>().singleOrNull()?.view }
        val header = tick { page.all().firstOrNull { it is GridLayoutHeader && it.isShown } }
        assertEquals(listOf(DateTimeStringHelper.getDateString(main.getString(R.string.str_today_section_title), newest * 1000)), header.texts())
    }
}

/*
 * Adds a snapshot from a moment ago and one from noon the day before, so the list spans two days.
 * It long-presses the last thumbnail, deletes it through the bottom menu, and confirms the
 * deletion. It then taps the new last thumbnail and checks that the viewer opens on Front Door.
 * The added snapshots are removed in finally.
 */
package com.zalvono.dscam.snapshot

import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zalvono.bee.cam.ui.snapshot.SelectBottomMenu
import com.zalvono.dscam.R
import com.zalvono.stubs.app.AppSession
import com.zalvono.stubs.app.laidOut
import com.zalvono.stubs.app.tap
import com.zalvono.stubs.station.Jpeg
import com.zalvono.stubs.station.Snapshot
import com.zalvono.sylibx.beestation.auth.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/** After the last day's only snapshot is deleted, a tap on a snapshot of another day opens the viewer at that snapshot. */
@RunWith(RobolectricTestRunner::class)
class SnapshotDeleteDayTest {
    @Test
    fun tapAfterADaysLastSnapshotIsDeletedOpensTheOneTapped() {
        val state = AppSession.server.state
        // Local midnight in seconds; milliseconds are not cleared, but the division by 1000 drops
        // them. So midnight - 12 * 3600 is noon of the previous day.
        val midnight = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0) }.timeInMillis / 1000
        val added = listOf(Snapshot(state.nextId(), 2, "Porch", System.currentTimeMillis() / 1000 - 30, Jpeg.make(2)),
            Snapshot(state.nextId(), 2, "Shed", midnight - 12 * 3600, Jpeg.make(3)))
        state.snapshots += added
        try {
            val (main, list) = openSnapshotList()
            // Today: Porch, Front Door; yesterday: Shed alone, which goes.
            waitFor { list.laidOut().thumbnails().takeIf { it.size == 3 } }.last().performLongClick()
            // single fails if the long press opened no bottom menu or more than one.
            val menu = ShadowDialog.getShownDialogs().filterIsInstance<SelectBottomMenu>().single()
            menu.shown(R.id.delete).tap()
            waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }.shown(android.R.id.button1).tap()
            // Waits until the station's list has lost Shed before the list is laid out again, so
            // the next layout can reflect the deletion.
            waitFor { state.snapshots.takeIf { s -> s.none { it.camName == "Shed" } } }

            // A new layout pass lets the thumbnails catch up. The wait then needs two of them, the
            // last with a width, so it can take the tap.
            list.requestLayout()
            waitFor { list.thumbnails().takeIf { it.size == 2 && it.last().width > 0 } }.last().tap()
            // The started intent is fed to a real build of the viewer activity, so its title view
            // can be read.
            val viewer = Robolectric.buildActivity(SnapshotListViewerActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
            assertEquals("Front Door", viewer.findViewById<TextView>(R.id.snapshot_viewer_title).text.toString())
        } finally { // the station stays as the other tests know it
            // Removing the list is harmless for Shed, which is already gone; only Porch is still
            // there to remove.
            state.snapshots -= added
        }
    }
}

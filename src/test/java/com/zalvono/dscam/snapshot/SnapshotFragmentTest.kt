package com.zalvono.dscam.snapshot

import com.zalvono.stubs.app.tap
import com.zalvono.stubs.app.laidOut
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zalvono.bee.cam.ui.snapshot.SelectBottomMenu
import com.zalvono.dscam.R
import com.zalvono.dscam.activities.MainActivity
import com.zalvono.dscam.fragments.info.SecondaryFragmentInfo
import com.zalvono.stubs.app.AppSession
import com.zalvono.stubs.station.Jpeg
import com.zalvono.stubs.station.Snapshot
import com.zalvono.sylibx.beestation.auth.tick
import com.zalvono.sylibx.beestation.auth.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The snapshot thumbnails under this view, in layout order. */
internal fun View.thumbnails(): List<ThumbnailView> = when (this) {
    is ThumbnailView -> listOf(this)
    is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).thumbnails() }
    else -> emptyList()
}

/** The view [id] of this shown dialog once its window has laid it out (one of no size never is). */
internal fun Dialog.shown(id: Int): View = tick { findViewById<View>(id)?.takeIf { it.width > 0 && it.height > 0 } }

/** The app started signed in, switched to its Snapshots page: the main activity and that page's snapshot list. */
internal fun openSnapshotList(): Pair<MainActivity, View> {
    AppSession.signIn()
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    main.selectFragment(SecondaryFragmentInfo.SNAPSHOT)
    val fragment = waitFor { main.supportFragmentManager.fragments.filterIsInstance<SnapshotFragment>().singleOrNull()?.takeIf { it.view != null } }
    return main to fragment.requireView().findViewById(R.id.snapshot_list)
}

/** The snapshot page shows the station's snapshots; a long-pressed one is locked on the station; a tap opens the viewer at it;
 *  a long-pressed one is deleted on the station through the bottom menu's Delete and its confirmation. */
@RunWith(RobolectricTestRunner::class)
class SnapshotFragmentTest {
    @Test
    fun snapshotsShownOneLockedAndTheViewerOpened() {
        val state = AppSession.server.state
        state.snapshots += Snapshot(state.nextId(), 2, "Garden", System.currentTimeMillis() / 1000 - 60, Jpeg.make(2))
        val (main, list) = openSnapshotList()
        val shown = waitFor { list.laidOut().thumbnails().takeIf { it.size == 2 } }

        // Long press selects the first (newest: Garden); the bottom menu's lock locks it on the station.
        shown.first().performLongClick()
        val menu = ShadowDialog.getShownDialogs().filterIsInstance<SelectBottomMenu>().single()
        menu.shown(R.id.lock).tap()
        assertEquals("Garden", waitFor { state.snapshots.singleOrNull { it.locked } }.camName)

        // Outside selection mode a tap opens the viewer at that snapshot.
        list.requestLayout()
        waitFor { list.thumbnails().takeIf { it.size == 2 && it.last().width > 0 } }.last().tap()
        val viewer = shadowOf(main).nextStartedActivity
        assertEquals(SnapshotListViewerActivity::class.java.name, viewer.component!!.className)
        val pos = viewer.getIntExtra("viewer_snapshot_pos", -1)
        assertEquals("Front Door", SnapshotListViewController.getInstance().model[pos]!!.camName)
        val shownViewer = Robolectric.buildActivity(SnapshotListViewerActivity::class.java, viewer).setup().get()
        assertEquals("Front Door", shownViewer.findViewById<TextView>(R.id.snapshot_viewer_title).text.toString())

        // Long press selects Front Door (unlocked); the bottom menu's Delete asks first, OK deletes it on the station.
        list.thumbnails().last().performLongClick()
        menu.shown(R.id.delete).tap()
        waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }.shown(android.R.id.button1).tap()
        assertEquals(listOf("Garden"), waitFor { state.snapshots.map { it.camName }.takeIf { it.size == 1 } })
    }
}

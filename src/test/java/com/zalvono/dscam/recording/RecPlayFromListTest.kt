/*
 * Drives the signed-in app from the More tab to the recording list, taps the row bound to the
 * first recording with a positive id, and checks that the floating player plays that recording
 * with no error message. openMoreEntry is also used by the snapshot tests. It clicks the More nav
 * item, waits for the MoreFragment's entry to be laid out, scrolls it on screen, then taps it.
 */
package com.zalvono.dscam.recording

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zalvono.bee.cam.ui.more.MoreFragment
import com.zalvono.dscam.R
import com.zalvono.dscam.activities.MainActivity
import com.zalvono.dscam.adapters.SwipeListAdapter
import com.zalvono.dscam.fragments.all
import com.zalvono.dscam.models.FloatingPlayerManager
import com.zalvono.stubs.app.AppSession
import com.zalvono.stubs.app.tap
import com.zalvono.svslib.core.model.RecModel
import com.zalvono.sylibx.beestation.auth.tick
import com.zalvono.sylibx.beestation.auth.waitFor
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A tap on the More tab, then on its entry [id], scrolled into view as a finger would. */
internal fun MainActivity.openMoreEntry(id: Int) {
    findViewById<View>(R.id.bc_nav_item_more)!!.performClick()
    // The entry counts as ready only once it has a nonzero width; requestRectangleOnScreen with
    // immediate set brings its whole bounds into view before the tap.
    tick { supportFragmentManager.fragments.filterIsInstance<MoreFragment>().singleOrNull()?.view?.findViewById<View>(id)?.takeIf { it.width > 0 } }
        .apply { requestRectangleOnScreen(Rect(0, 0, width, height), true) }.tap()
}

/** More → Recording list, a tapped recording plays in the player, its video shown with no camera-status error over it. */
@RunWith(RobolectricTestRunner::class)
class RecPlayFromListTest {
    @Test
    fun aTappedRecordingPlaysWithNoStatusError() {
        AppSession.signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.openMoreEntry(R.id.bc_widget_more_recordings)
        val list = tick { main.supportFragmentManager.fragments.filterIsInstance<RecPageFragment>().singleOrNull()?.view }
        // Only a RecModel with an id above zero is picked, so other kinds of items in the
        // adapter's data list are skipped.
        val rec = waitFor { RecPageController.getInstance().adapter?.dataList?.filterIsInstance<RecModel>()?.firstOrNull { it.id > 0 } }
        // Matches the row whose view holder's swipeable is that same recording; height > 0 keeps
        // to rows that are laid out.
        tick { list.all().firstOrNull { (it.parent as? RecyclerView)?.getChildViewHolder(it)?.let { h -> (h as SwipeListAdapter.SwipeableViewHolder).swipeable } == rec && it.height > 0 } }.tap()
        val player = tick { FloatingPlayerManager.floatingPlayer }
        // Waits until the player is set up for playback rather than live view, its URL carries the
        // recording's id as an &id=…& parameter, and it is playing.
        val synoPlayer = tick { FloatingPlayerManager.synoPlayer?.takeIf { !it.config!!.isLiveView && "&id=${rec.id}&" in it.config!!.url && it.isPlaying } }
        // The error message is read from the floating player, while visibility is checked on the
        // inner player view.
        assertFalse(player.isErrorMessageVisible())
        assertTrue(synoPlayer.isShown)
    }
}

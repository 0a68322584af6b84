/*
 * Drives the camera grid from start to finish under Robolectric. A signed-in main activity shows
 * its grid fragment, and the grid menu's edit-order option starts the selection list for a result.
 * That list activity is built from the captured intent, its rows are changed, and Done returns OK
 * and writes the selected ids to the shared-preference singleton. Handing that result back to the
 * main activity makes the visible page redraw. The order matters: the page must show a camera
 * before the menu is tapped, and the result is delivered only after the ids are saved.
 */
package com.zalvono.dscam.activities

import com.zalvono.stubs.app.texts
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils
import com.zalvono.dscam.R
import com.zalvono.dscam.adapters.MultiViewSelectListAdapter
import com.zalvono.dscam.fragments.MultiViewFragment
import com.zalvono.dscam.fragments.MultiViewPageFragment
import com.zalvono.dscam.preferences.MultiViewSharedPreference
import com.zalvono.stubs.app.AppSession
import com.zalvono.stubs.app.tap
import com.zalvono.sylibx.beestation.auth.tick
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** From the grid's menu, a camera is left out and another moved up; Done saves the choice and the grid shows it. */
@RunWith(RobolectricTestRunner::class)
class MultiViewSelectListActivityTest {
    @Test
    fun aCameraLeftOutAndAnotherMovedUpAreSavedAndShownInTheGrid() {
        AppSession.signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits for the main activity to hold exactly one grid fragment whose view exists;
        // singleOrNull yields null for none or several, so the wait goes on.
        val grid = tick { main.supportFragmentManager.fragments.filterIsInstance<MultiViewFragment>().singleOrNull()?.takeIf { it.view != null } }
        // A function rather than a value, so each call finds the page that is resumed and visible
        // at that moment, even if pages were swapped.
        fun page() = grid.childFragmentManager.fragments.filterIsInstance<MultiViewPageFragment>().firstOrNull { it.isResumed && it.userVisibleHint }
        // Proves the grid has loaded the signed-in cameras before the menu is opened.
        tick { page()?.requireView()?.texts()?.takeIf { "Front Door" in it } }

        main.findViewById<View>(R.id.ib_grid).tap()
        val popup = tick { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.takeIf { it.isShowing } }
        // Looks at the container's direct children only; single fails if no row, or more than one,
        // carries the edit-order text.
        popup.contentView.findViewById<ViewGroup>(R.id.container).let { options ->
            (0 until options.childCount).map { options.getChildAt(it) }.single { main.getString(R.string.str_edit_camera_order) in it.texts() }.performClick()
        }
        // The captured intent is used twice: to build the list activity, and later to route its
        // result back to the main activity.
        val started = shadowOf(main).nextStartedActivityForResult
        val select = Robolectric.buildActivity(MultiViewSelectListActivity::class.java, started.intent).setup().get()
        // Waits until all three rows are laid out; getChildAt sees only the rows that are
        // attached.
        val list = tick { select.findViewById<RecyclerView>(R.id.recycler_view).takeIf { it.childCount == 3 } }
        fun rows() = (0 until list.childCount).map { list.getChildAt(it) }
        assertEquals(listOf("Front Door", "Garage", "Garden"), rows().map { it.findViewById<TextView>(R.id.camera_name).text.toString() })

        // Front Door left out; Garden dragged above Garage (the drag library's drop calls onMoveItem).
        rows()[0].findViewById<View>(R.id.container).performClick()
        // Starting from [Front Door, Garage, Garden], moving position 2 to 1 gives [Front Door,
        // Garden, Garage].
        WrapperAdapterUtils.findWrappedAdapter(list.adapter, MultiViewSelectListAdapter::class.java).onMoveItem(2, 1)
        select.findViewById<View>(R.id.select_finish).tap()
        assertEquals(Activity.RESULT_OK, shadowOf(select).resultCode)
        // Only two ids remain, because the clicked row was left out.
        assertEquals(listOf(2, 3), MultiViewSharedPreference.getInstance().getMultiViewSelectedIds())

        // Passes no result data, so the grid can only pick the choice up from the saved
        // preference.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null)
        // Keeps only the three camera names so other labels on the page don't matter, and expects
        // Garden before Garage with Front Door gone.
        tick { page()?.requireView()?.texts()?.filter { it in setOf("Front Door", "Garden", "Garage") }?.takeIf { it == listOf("Garden", "Garage") } }
    }
}

package com.zalvono.dscam.fragments

import com.zalvono.stubs.app.laidOut
import com.zalvono.stubs.app.texts
import com.zalvono.stubs.app.tap
import com.zalvono.stubs.app.touch
import android.app.Activity
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalvono.dscam.R
import com.zalvono.dscam.activities.CameraReorderActivity
import com.zalvono.dscam.activities.MainActivity
import com.zalvono.dscam.camera.CamInfoActivity
import com.zalvono.dscam.camera.CamStatusPickerActivity
import com.zalvono.dscam.camera.CameraFilterActivity
import com.zalvono.dscam.fragments.info.SecondaryFragmentInfo
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.dscam.models.SourceFilterListModel.SourceFilterType.CAMERALIST
import com.zalvono.dscam.preferences.CameraSharedPreference
import com.zalvono.dscam.recording.RecPageFilterModel
import com.zalvono.dscam.views.BottomMenuListItemView
import com.zalvono.stubs.app.AppSession
import com.zalvono.sylibx.beestation.auth.tick
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** More→Cameras lists the station's cameras, reorders and filters them (keyword; status on the status page); the info page shows a camera's data. */
@RunWith(RobolectricTestRunner::class)
class CameraFragmentTest {
    @Test
    fun camerasListedReorderedFilteredAndTheInfoPageShowsTheCamera() {
        AppSession.signIn()
        // Front Door keeps its recordings 14 days, in a folder of at most 25 GB.
        AppSession.server.state.camera(1)!!.settings.apply { addProperty("recordingKeepDays", 14); addProperty("recordingKeepSize", "25") }
        // Garden records on detection on Sundays, continuously on the other days.
        AppSession.server.state.camera(2)!!.settings.addProperty("recordSchedule", "1".repeat(6 * 48) + "2".repeat(48))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The Cameras tab has loaded the station's cameras; then More→Cameras.
        tick { CameraDataManager.getInstance().getCameraList().takeIf { it.size == 3 } }
        main.get().selectFragment(SecondaryFragmentInfo.CAMERA)
        val fragment = tick { main.get().supportFragmentManager.fragments.filterIsInstance<CameraFragment>().singleOrNull()?.takeIf { it.view != null } }
        val list = fragment.requireView().findViewById<View>(R.id.camera_list)
        fun names() = list.laidOut().texts().filter { it in setOf("Front Door", "Garden", "Garage") }
        assertEquals(listOf("Front Door", "Garage", "Garden"), tick { names().takeIf { it.size == 3 } })
        // Each row says how its camera records.
        val texts = list.laidOut().texts()
        assertEquals(1, texts.count { it == main.get().getString(R.string.camera_continuous_recording) })
        assertEquals(1, texts.count { it == main.get().getString(R.string.camera_scheduled_recording) })
        // A finger on the first row's more button opens that camera's menu.
        list.requestLayout()
        tick { list.findViewById<View>(R.id.camera_more)?.takeIf { it.isShown && it.width > 0 } }.tap()
        val rowMenu = tick { shadowOf(main.get().application).latestPopupWindow?.takeIf { it.isShowing } }
        assertTrue("Front Door" in rowMenu.contentView.texts())
        rowMenu.dismiss()

        // A page the list starts answers as the app gets it: Main paused meanwhile, the result, then resumed.
        fun <A : Activity> page(type: Class<A>, use: (A) -> Unit) {
            val started = shadowOf(main.get()).nextStartedActivityForResult.intent
            assertEquals(type.name, started.component!!.className)
            val page = Robolectric.buildActivity(type, started).setup().get().also(use)
            main.pause()
            shadowOf(main.get()).receiveResult(started, shadowOf(page).resultCode, shadowOf(page).resultIntent)
            main.resume()
            shadowOf(Looper.getMainLooper()).idle()
        }

        // More → Reorder: a finger drags Garden by its handle to the top (below the server's header) and taps Finish.
        fragment.onMenuItemSelected(MenuBuilder(main.get()).add(0, R.id.menu_item_cam_more, 0, ""))
        val reorder = tick {
            ArrayList<View>().also { shadowOf(main.get().application).latestPopupWindow?.contentView
                ?.findViewsWithText(it, main.get().getString(R.string.reorder_camera_list), View.FIND_VIEWS_WITH_TEXT) }.firstOrNull()
        }
        generateSequence(reorder) { it.parent as? View }.first { it is BottomMenuListItemView }.performClick()
        page(CameraReorderActivity::class.java) {
            val rows = tick { it.findViewById<RecyclerView>(R.id.recycler_view).takeIf { l -> l.childCount == 4 && l.height > 0 } } // [server, Front Door, Garage, Garden]
            val garden = rows.getChildAt(3)
            garden.findViewById<View>(R.id.drag_handle).drag(rows, -2 * garden.height)
            it.findViewById<View>(R.id.reorder_finish).tap()
        }
        assertEquals(listOf("Garden", "Front Door", "Garage"), names())

        // Search → filter page: a keyword, and on the status page Any off and Disabled; the list keeps only the matching camera.
        fragment.onMenuItemSelected(MenuBuilder(main.get()).add(0, R.id.menu_item_cam_search, 0, ""))
        page(CameraFilterActivity::class.java) {
            it.findViewById<EditText>(R.id.filter_edit_text).setText("gar")
            val status = ArrayList<View>().also { v -> it.window.decorView.findViewsWithText(v, it.getString(R.string.str_status), View.FIND_VIEWS_WITH_TEXT) }.single()
            (status.parent as View).tap()
            val toStatus = shadowOf(it).nextStartedActivityForResult.intent
            val statusPage = Robolectric.buildActivity(CamStatusPickerActivity::class.java, toStatus).setup().get()
            statusPage.findViewById<View>(R.id.layout_any).performClick()
            statusPage.findViewById<ListView>(R.id.list_filters).performItemClick(null, 2, 0) // Normal, Disconnected, Disabled, …
            statusPage.finish()
            shadowOf(it).receiveResult(toStatus, shadowOf(statusPage).resultCode, shadowOf(statusPage).resultIntent)
            it.findViewById<View>(R.id.filter_button_done).tap()
        }
        assertEquals(listOf("Garage"), names())

        // The camera's info page (as the list's Info action opens it).
        val info = Robolectric.buildActivity(CamInfoActivity::class.java, Intent().putExtra("camId", 1)).setup().get()
        val page = tick { info.supportFragmentManager.fragments.filterIsInstance<PreferenceFragmentCompat>().singleOrNull() }
        assertEquals("Front Door", page.findPreference<Preference>("cam_name")!!.title)
        assertEquals("BC500", page.findPreference<Preference>("cam_model")!!.summary)
        assertEquals("192.0.2.11", page.findPreference<Preference>("cam_host")!!.summary)
        assertEquals("25", page.findPreference<Preference>("cam_rec_folder_size")!!.summary)
        assertEquals("14", page.findPreference<Preference>("cam_rec_retention_day")!!.summary)
    }

    /** A finger put on this view's centre, moved [dy] px down in [steps] steps and lifted, sent through [list] (which stays put while
     *  the row moves). While a row is held the drag library asks for a frame after each frame, so meanwhile frames come only as the
     *  clock moves on (50 ms before each step), not at every idle. */
    private fun View.drag(list: View, dy: Int, steps: Int = 4) {
        val at = IntArray(2).also { getLocationInWindow(it) }
        val base = IntArray(2).also { list.getLocationInWindow(it) }
        val x = at[0] - base[0] + width / 2f
        val y = at[1] - base[1] + height / 2f
        ShadowChoreographer.setPaused(true)
        try {
            list.touch(MotionEvent.ACTION_DOWN, x, y)
            (1..steps).forEach {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                list.touch(MotionEvent.ACTION_MOVE, x, y + dy * it / steps)
            }
            list.touch(MotionEvent.ACTION_UP, x, y + dy)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))  // the row settles into its place
        } finally {
            ShadowChoreographer.setPaused(false)
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))  // the frame asked for while paused comes, and frames run as before
    }

    /** The filter and the order are the app's singletons: later tests start from none. */
    @After
    fun clearFilterAndOrder() {
        RecPageFilterModel.getInstance(CAMERALIST).reset(CAMERALIST)
        CameraSharedPreference.getInstance().setCameraSortedList(ArrayList())
    }
}

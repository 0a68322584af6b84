package com.zalvono.dscam.recording

import android.graphics.Rect
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import androidx.preference.CheckBoxPreference
import androidx.preference.PreferenceGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalvono.bee.cam.domain.polling.PollingDataManager
import com.zalvono.dscam.R
import com.zalvono.dscam.activities.MainActivity
import com.zalvono.dscam.fragments.info.SecondaryFragmentInfo
import com.zalvono.stubs.app.AppSession
import com.zalvono.stubs.app.laidOut
import com.zalvono.stubs.app.tap
import com.zalvono.svslib.core.model.RecModel
import com.zalvono.sylibx.beestation.auth.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The recording list's Recording mode filter, Motion detection alone picked on its page, lists the motion recordings alone. */
@RunWith(RobolectricTestRunner::class)
class RecModeFilterTest {
    @After fun stopApp() = stopKoin()  // App starts Koin for each test's application

    private fun shownIds() = RecPageController.getInstance().adapter!!.dataList.map { (it as RecModel).id }.filter { it > 0 }.sorted()

    /** The picker's mode rows, in list order. */
    private fun ListPickerPreferenceFragment.rows() = findPreference<PreferenceGroup>("layout_list")!!.let { g -> (0 until g.preferenceCount).map { g.getPreference(it) as CheckBoxPreference } }

    /** A finger's tap on the picker's row titled [title], its list scrolled to show it. */
    private fun ListPickerPreferenceFragment.tapRow(title: String) {
        val pref = rows().single { it.title == title }
        val at = (listView.adapter as PreferenceGroup.PreferencePositionCallback).getPreferenceAdapterPosition(pref)
        (listView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(at, 0)
        listView.measure(View.MeasureSpec.makeMeasureSpec(listView.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(listView.height, View.MeasureSpec.EXACTLY))
        listView.layout(listView.left, listView.top, listView.right, listView.bottom)
        listView.findViewHolderForAdapterPosition(at)!!.itemView.tap()
    }

    @Test
    fun motionDetectionModeListsTheMotionRecordingsAlone() {
        val state = AppSession.server.state
        val recorded = state.recordings.filter { it.timeLapseTaskId == 0 }
        recorded.first().eventType = 2 // motion detection; the others continuous
        try {
            AppSession.signIn()
            val main = Robolectric.buildActivity(MainActivity::class.java).setup()
            waitFor { PollingDataManager.getInstance().isDataReady.value.takeIf { it } }
            main.get().selectFragment(SecondaryFragmentInfo.RECORDING)
            val fragment = waitFor { main.get().supportFragmentManager.fragments.filterIsInstance<RecPageFragment>().singleOrNull()?.takeIf { it.view != null } }
            waitFor { shownIds().takeIf { it == recorded.map { it.id }.sorted() } }
            fragment.requireView().findViewById<View>(R.id.rec_list).laidOut(20000)

            // Search → Recording mode → Any off (the first mode checked) → Motion detection checked, the first unchecked → back → Done.
            // Tapped again when a menu rebuilt by the list's polling took the first tap's lift.
            val toFilter = waitFor {
                fragment.requireView().findViewById<View>(R.id.menu_item_rec_search)?.takeIf { it.isShown && it.isEnabled && it.width > 0 }?.tap()
                shadowOf(main.get()).nextStartedActivityForResult
            }.intent
            val filter = Robolectric.buildActivity(RecPageFilterActivity::class.java, toFilter).setup().get()
            filter.findViewById<View>(R.id.mode).apply { requestRectangleOnScreen(Rect(0, 0, width, height), true) }.tap()
            val modes = Robolectric.buildActivity(RecPageModePickerActivity::class.java, shadowOf(filter).nextStartedActivity).setup().get()
            val picker = modes.supportFragmentManager.fragments.filterIsInstance<ListPickerPreferenceFragment>().single()
            picker.tap("switch_any")
            val first = picker.rows().first().title.toString()
            val motionDetection = modes.getString(R.string.camera_motion_detection)
            picker.tapRow(motionDetection)
            picker.tapRow(first)
            assertEquals(listOf(motionDetection), picker.rows().filter { it.isChecked }.map { it.title })
            modes.findViewById<Toolbar>(R.id.toolbar).let { bar -> (0 until bar.childCount).map(bar::getChildAt).single { it is ImageButton } }.tap()
            modes.finish() // as a device's back press does, which Robolectric's only marks
            filter.findViewById<View>(R.id.toolbar_finish).tap()
            main.pause()
            shadowOf(main.get()).receiveResult(toFilter, shadowOf(filter).resultCode, null)
            main.resume()
            val motion = listOf(recorded.first().id)
            assertEquals(motion, waitFor { shownIds().takeIf { it == motion } })
        } finally { // the station stays as the other tests know it
            recorded.first().eventType = 1
        }
    }

    @Test
    fun modePickerOutlivesARotation() {
        AppSession.signIn()
        val modes = Robolectric.buildActivity(RecPageModePickerActivity::class.java).setup()
        val rows = modes.get().supportFragmentManager.fragments.filterIsInstance<ListPickerPreferenceFragment>().single().rows().map { it.title }
        // A rotation recreates the screen, the system first rebuilding the picker it held.
        val rotated = modes.recreate().get()
        assertEquals(rows, rotated.supportFragmentManager.fragments.filterIsInstance<ListPickerPreferenceFragment>().single().rows().map { it.title })
    }
}

package com.zalvono.dscam.recording

import com.zalvono.stubs.app.laidOut
import android.app.Activity
import android.content.DialogInterface
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.app.AlertDialog
import com.zalvono.dscam.models.SourceFilterListModel
import com.zalvono.stubs.app.texts
import com.zalvono.bee.cam.domain.polling.PollingDataManager
import com.zalvono.dscam.R
import com.zalvono.dscam.activities.CameraPickerActivity
import com.zalvono.dscam.activities.DateTimePeriodPickerActivity
import com.zalvono.dscam.activities.MainActivity
import com.zalvono.dscam.activities.SelectBooleanActivity
import com.zalvono.dscam.activities.SourcePickerActivity
import com.zalvono.dscam.activities.WeekdayPickerActivity
import com.zalvono.stubs.app.tap
import android.widget.CheckBox
import com.zalvono.dscam.fragments.info.SecondaryFragmentInfo
import com.zalvono.stubs.app.AppSession
import com.zalvono.stubs.station.Recording
import com.zalvono.sylibx.beestation.auth.waitFor
import com.zalvono.svslib.core.model.RecModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate
import java.util.TimeZone

/** The station's recordings are listed; lock and delete change them on the station; the lock and camera filters, picked on the filter pages, narrow the list; the weekday page's shortcuts check their days; the time and weekday pages narrow the list on the station. */
@RunWith(RobolectricTestRunner::class)
class RecPageFragmentTest {
    /** The first swipe option (a frame around its label) with this label, rows in list order. */
    private fun View.option(label: String): View? = when {
        this is ViewGroup && (0 until childCount).any { (getChildAt(it) as? TextView)?.text == label } -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).option(label) }
        else -> null
    }

    /** A finger's tap on the filter page's row [id], scrolled into view first as a user would. */
    private fun Activity.tapRow(id: Int) = findViewById<View>(id).apply { requestRectangleOnScreen(Rect(0, 0, width, height), true) }.tap()

    /** A finger's tap on the picker page's back arrow closes the page. Robolectric's back press only marks it finished, so
     *  the page's finish(), which a device's back press calls and which hands the picks back, is called after it. */
    private fun Activity.tapBack() {
        findViewById<Toolbar>(R.id.toolbar).let { bar -> (0 until bar.childCount).map(bar::getChildAt).single { it is ImageButton } }.tap()
        assertTrue(isFinishing)
        finish()
    }

    private fun shownIds() = RecPageController.getInstance().adapter!!.dataList.map { (it as RecModel).id }.filter { it > 0 }.sorted()

    @Test
    fun recordingsListedLockedDeletedAndFilteredByLock() {
        val state = AppSession.server.state
        state.recordings.forEach { it.eventType = 10 } // advanced continuous, the mode the filter picks below
        AppSession.signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The More tab opens once the camera data is in.
        waitFor { PollingDataManager.getInstance().isDataReady.value.takeIf { it } }
        main.get().selectFragment(SecondaryFragmentInfo.RECORDING)
        val fragment = waitFor { main.get().supportFragmentManager.fragments.filterIsInstance<RecPageFragment>().singleOrNull()?.takeIf { it.view != null } }
        val recorded = state.recordings.filter { it.timeLapseTaskId == 0 }.map { it.id }.sorted()
        waitFor { shownIds().takeIf { it == recorded } }

        // Lock the first row by its swipe option, delete the second.
        val list = fragment.requireView().findViewById<View>(R.id.rec_list)
        val first = waitFor { list.laidOut(20000).option(main.get().getString(R.string.str_lock)) }
        first.performClick()
        waitFor { state.recordings.singleOrNull { it.locked } }
        waitFor { list.laidOut(20000).option(main.get().getString(R.string.str_delete)) }.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { state.recordings.filter { it.timeLapseTaskId == 0 }.takeIf { it.size == recorded.size - 1 } }

        // The toolbar's search opens the filter page (each row once). The source picker lists the station; the mode picker:
        // Any off checks the first mode, which the mode row then names; the yes/no page: Any off, Yes. Done: the locked one alone.
        waitFor { fragment.requireView().findViewById<View>(R.id.menu_item_rec_search)?.takeIf { it.isShown && it.width > 0 } }.tap()
        val toFilter = shadowOf(main.get()).nextStartedActivityForResult.intent
        val filterPage = Robolectric.buildActivity(RecPageFilterActivity::class.java, toFilter).setup()
        val filter = filterPage.get()
        val rows = filter.findViewById<View>(R.id.filter_options_container).texts().filter { it != filter.getString(R.string.str_any) }
        assertEquals(rows.distinct(), rows)
        filter.tapRow(R.id.source)
        val sources = Robolectric.buildActivity(SourcePickerActivity::class.java, shadowOf(filter).nextStartedActivity).setup().get()
        assertTrue(filter.getString(R.string.str_local_host) in sources.findViewById<View>(R.id.list_filters).laidOut().texts())
        sources.tapBack()
        filter.tapRow(R.id.mode)
        val modes = Robolectric.buildActivity(RecPageModePickerActivity::class.java, shadowOf(filter).nextStartedActivity).setup().get()
        modes.supportFragmentManager.fragments.filterIsInstance<ListPickerPreferenceFragment>().single().tap("switch_any")
        modes.tapBack()
        filterPage.pause().resume()
        val firstMode = RecPageFilterModel.getInstance(SourceFilterListModel.SourceFilterType.RECLIST).getRecModeList().first()
        assertEquals(filter.getString(firstMode.nameResId), filter.findViewById<View>(R.id.mode).findViewById<TextView>(R.id.text_second_line).text)
        // The camera picker: its Any switch off shows the cameras; the locked recording's camera picked, which the camera row names.
        val camera = state.camera(state.recordings.single { it.locked }.cameraId)!!
        filter.tapRow(R.id.camera)
        val cameras = Robolectric.buildActivity(CameraPickerActivity::class.java, shadowOf(filter).nextStartedActivity).setup().get()
        val camPicker = cameras.supportFragmentManager.fragments.filterIsInstance<ListPickerPreferenceFragment>().single()
        camPicker.tap("switch_any")
        waitFor { camPicker.listView.let { l -> (0 until l.childCount).map { l.getChildAt(it) } }.firstOrNull { camera.name in it.texts() && it.height > 0 } }.tap()
        cameras.tapBack()
        filterPage.pause().resume()
        assertEquals(camera.name, filter.findViewById<View>(R.id.camera).findViewById<TextView>(R.id.text_second_line).text)
        filter.tapRow(R.id.lock)
        val toLock = shadowOf(filter).nextStartedActivityForResult.intent
        val yesNo = Robolectric.buildActivity(SelectBooleanActivity::class.java, toLock).setup().get()
        yesNo.findViewById<View>(R.id.layout_any).tap()
        yesNo.findViewById<View>(R.id.checktext_yes).tap()
        yesNo.tapBack()
        shadowOf(filter).receiveResult(toLock, shadowOf(yesNo).resultCode, shadowOf(yesNo).resultIntent)
        // The weekday page (left without a change): Any day off shows the days, Sunday checked; Workday checks Monday to
        // Friday alone, Weekend Saturday and Sunday alone.
        filter.tapRow(R.id.weekday_filter)
        val weekdays = Robolectric.buildActivity(WeekdayPickerActivity::class.java, shadowOf(filter).nextStartedActivityForResult.intent).setup().get()
        fun checked() = WeekdayPickerActivity.Weekdays.values().filter { weekdays.findViewById<CheckBox>(it.id).isChecked }
        weekdays.findViewById<View>(R.id.layout_any_day).tap()
        assertEquals(listOf(WeekdayPickerActivity.Weekdays.SUNDAY), checked())
        weekdays.findViewById<View>(R.id.layout_workday).tap()
        assertEquals(WeekdayPickerActivity.Weekdays.values().slice(1..5), checked())
        weekdays.findViewById<View>(R.id.layout_weekend).tap()
        assertEquals(listOf(WeekdayPickerActivity.Weekdays.SUNDAY, WeekdayPickerActivity.Weekdays.SATURDAY), checked())
        assertTrue(weekdays.findViewById<View>(R.id.checkbox_saturday).isShown)
        weekdays.tapBack()
        filter.findViewById<View>(R.id.toolbar_finish).tap()
        assertTrue(filter.isFinishing)
        main.pause()
        shadowOf(main.get()).receiveResult(toFilter, shadowOf(filter).resultCode, null)
        main.resume()
        val locked = state.recordings.single { it.locked }.id
        assertEquals(listOf(locked), waitFor { shownIds().takeIf { it.size == 1 } })

        // The lock filter back to Any: the picked camera's recordings alone.
        waitFor { fragment.requireView().findViewById<View>(R.id.menu_item_rec_search)?.takeIf { it.isShown && it.width > 0 } }.tap()
        val toFilterAgain = shadowOf(main.get()).nextStartedActivityForResult.intent
        val again = Robolectric.buildActivity(RecPageFilterActivity::class.java, toFilterAgain).setup().get()
        again.tapRow(R.id.lock)
        val toAnyLock = shadowOf(again).nextStartedActivityForResult.intent
        val anyLock = Robolectric.buildActivity(SelectBooleanActivity::class.java, toAnyLock).setup().get()
        anyLock.findViewById<View>(R.id.layout_any).tap()
        anyLock.tapBack()
        shadowOf(again).receiveResult(toAnyLock, shadowOf(anyLock).resultCode, shadowOf(anyLock).resultIntent)
        again.findViewById<View>(R.id.toolbar_finish).tap()
        main.pause()
        shadowOf(main.get()).receiveResult(toFilterAgain, shadowOf(again).resultCode, null)
        main.resume()
        val onCamera = state.recordings.filter { it.cameraId == camera.id && it.timeLapseTaskId == 0 }.map { it.id }.sorted()
        assertEquals(onCamera, waitFor { shownIds().takeIf { it == onCamera } })

        // The time page's Any off (its 00:00 ~ 00:15) and the weekday page's Workday: of the camera's recordings at a Wednesday
        // 00:05, a Wednesday 10:00 and a Saturday 00:05 (local), the first ones alone.
        val wednesday = LocalDate.of(2025, 1, 8).toEpochDay() * 86400 - TimeZone.getDefault().rawOffset / 1000
        state.recordings += Recording(state.nextId(), camera.id, 0, 0, eventType = 10)
        val recs = state.recordings.filter { it.cameraId == camera.id && it.timeLapseTaskId == 0 }
        recs.forEachIndexed { i, rec -> rec.startTime = wednesday + listOf(300L, 36000L, 3 * 86400 + 300L)[i % 3]; rec.stopTime = rec.startTime + 120 }
        waitFor { fragment.requireView().findViewById<View>(R.id.menu_item_rec_search)?.takeIf { it.isShown && it.width > 0 } }.tap()
        val toDays = shadowOf(main.get()).nextStartedActivityForResult.intent
        val days = Robolectric.buildActivity(RecPageFilterActivity::class.java, toDays).setup()
        fun pick(row: Int, page: Class<out Activity>, vararg taps: Int) {
            days.get().tapRow(row)
            val started = shadowOf(days.get()).nextStartedActivityForResult
            val picker = Robolectric.buildActivity(page, started.intent).setup().get()
            taps.forEach { picker.findViewById<View>(it).tap() }
            picker.tapBack()
            shadowOf(days.get()).receiveResult(started.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
            days.pause().resume()
        }
        pick(R.id.time_filter, DateTimePeriodPickerActivity::class.java, R.id.layout_any_time)
        pick(R.id.weekday_filter, WeekdayPickerActivity::class.java, R.id.layout_any_day, R.id.layout_workday)
        days.get().findViewById<View>(R.id.toolbar_finish).tap()
        main.pause()
        shadowOf(main.get()).receiveResult(toDays, shadowOf(days.get()).resultCode, null)
        main.resume()
        val inWindow = recs.filterIndexed { i, _ -> i % 3 == 0 }.map { it.id }.sorted()
        assertEquals(inWindow, waitFor { shownIds().takeIf { it == inWindow } })
    }
}

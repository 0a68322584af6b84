/*
 * Builds two pushed notifications through the app's push service and waits until both are stored
 * in the history. It then opens the bulletin page on the main screen and reads its rows from the
 * view tree. The test covers the tabs, the read-all menu and a tap on a row. History queries
 * against the push data manager check the stored state, and view checks confirm the screen shows
 * the same thing. Each step waits for the asynchronous loading and the pager's layout before
 * asserting, so the steps must run in this order.
 */
package com.zalvono.bee.cam.ui.bulletin

import com.zalvono.stubs.app.touch
import android.view.MotionEvent
import com.zalvono.stubs.app.laidOut
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.data.local.BCPushDataManager
import com.zalvono.bee.cam.domain.BCPushManager
import com.zalvono.bee.cam.domain.polling.PollingDataManager
import com.zalvono.bee.cam.ui.bulletin.model.BulletinCategory
import com.zalvono.bee.cam.ui.settings.CamSettingsActivity
import com.zalvono.dscam.activities.MainActivity
import com.zalvono.dscam.fragments.NotificationFragment
import com.zalvono.dscam.fragments.info.PrimaryFragmentInfo
import com.zalvono.stubs.app.AppSession
import com.zalvono.sylibx.beestation.auth.dataMessage
import com.zalvono.sylibx.beestation.auth.pushService
import com.zalvono.sylibx.beestation.auth.waitFor
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The bulletin lists the pushed history in its Detections and Cameras tabs; read-all marks a tab read; a tap opens the camera. */
@RunWith(RobolectricTestRunner::class)
class BulletinFragmentTest {
    /**
     * Walks the view tree depth-first and collects each swipeable container that holds a message
     * text. The search stops at a match, so a row's own children are never returned as extra rows.
     */
    private fun View.rows(): List<View> = when {
        id == com.zalvono.dscam.R.id.swipeable_container && findViewById<TextView>(com.zalvono.dscam.R.id.message) != null -> listOf(this)
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).rows() }
        else -> emptyList()
    }

    private fun View.message() = findViewById<TextView>(com.zalvono.dscam.R.id.message).text.toString()
    /**
     * A row counts as unread only while its unread marker is VISIBLE; GONE and INVISIBLE both mean
     * read.
     */
    private fun View.unread() = findViewById<View>(com.zalvono.dscam.R.id.iv_unread).visibility == View.VISIBLE

    /**
     * Builds the data message the push service receives: the station id and name come from the
     * signed-in station, and the camera and event ids are sent as strings in the extra data JSON.
     */
    private fun push(eventId: Int, type: String, camId: Int, text: String) = runBlocking {
        val station = BCPushManager.getInstance().getBeeStation()
        val extra = mapOf("bee_station_id" to station.id, "bee_station_name" to station.name!!, "camid" to "$camId",
            "event_category" to "BeeCam", "event_id" to "$eventId", "notification_type_id" to type)
        pushService().onMessageReceived(dataMessage("raw_data" to text, "extra_data" to JSONObject(extra).toString()))
    }

    @Test
    fun tabsListTheHistoryReadAllMarksATabReadAndATapOpensTheCamera() {
        AppSession.signIn()
        BCPushManager.getInstance().checkToPairAllStations()
        // Waits until pairing has registered a push target on the server before any push is sent.
        waitFor { AppSession.server.state.pushTargets.firstOrNull() }
        // The two type ids, "10" and "3", are used as they stand; the tab assertions below show
        // which tab each one lands in.
        push(42, "10", 1, "Sound on Front Door")
        push(43, "3", 2, "Garden lost its connection")
        val user = runBlocking { BCPushManager.getInstance().getBeeUserInfo().id }
        val station = runBlocking { BCPushManager.getInstance().getBeeStation().id }
        // Waits until both pushes appear under the All category for this user and station, so the
        // page opens with its history already stored.
        waitFor { runBlocking { BCPushDataManager.getInstance().getNotificationHistory(BulletinCategory.All, user, station).first() }.takeIf { it.size == 2 } }

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The bulletin is selected only after the polling data reports ready.
        waitFor { PollingDataManager.getInstance().isDataReady.value.takeIf { it } }
        main.selectFragment(PrimaryFragmentInfo.BULLETIN)
        // The bulletin fragment is only usable once its view exists; singleOrNull keeps waiting
        // while zero or several instances are attached.
        val bulletin = waitFor { main.supportFragmentManager.fragments.filterIsInstance<BulletinFragment>().singleOrNull()?.takeIf { it.view != null } }
        val tabs = waitFor { bulletin.requireView().findViewById<TabLayout>(R.id.tab_layout).takeIf { it.tabCount == 2 } }
        assertEquals(main.getString(R.string.bulletin_detects_page_title), tabs.getTabAt(0)!!.text)
        assertEquals(main.getString(R.string.bulletin_cameras_page_title), tabs.getTabAt(1)!!.text)
        // Finds the pager page tagged "f" plus the index. It returns only a non-empty list of
        // rows, so waitFor keeps idling the looper until the page has loaded and laid out its
        // rows.
        fun page(i: Int) = waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) // lets the pager's scroll and the list's refresh run
            bulletin.requireView().laidOut()
            bulletin.childFragmentManager.findFragmentByTag("f$i")?.takeIf { it is NotificationFragment }?.view?.laidOut()?.rows()?.takeIf { it.isNotEmpty() }
        }
        val detections = page(0)
        assertEquals(listOf("Sound on Front Door"), detections.map { it.message() })
        // A fresh push shows its unread marker.
        assertEquals(listOf(true), detections.map { it.unread() })

        tabs.getTabAt(1)!!.select()
        val cameras = page(1)
        assertEquals(listOf("Garden lost its connection"), cameras.map { it.message() })

        // Read all (the first entry of the more menu) marks the tab on screen read, in the history too.
        bulletin.requireView().findViewById<View>(R.id.ib_more).performClick()
        // The latest popup window is the more menu just opened; child 0 of its container is the
        // read-all entry.
        shadowOf(main.application).latestPopupWindow.contentView.findViewById<LinearLayout>(R.id.container).getChildAt(0).performClick()
        // Only the Camera category must become fully read in the stored history, because the
        // Cameras tab is the one on screen.
        waitFor { runBlocking { BCPushDataManager.getInstance().getNotificationHistory(BulletinCategory.Camera, user, station).first() }.takeIf { h -> h.all { it.isRead() } } }
        // Also waits until the screen itself shows no unread rows on that page.
        waitFor { page(1).takeIf { rows -> rows.none { it.unread() } } }
        // The Detections entry stays unread, which shows read-all does not reach the other tab.
        assertEquals(false, runBlocking { BCPushDataManager.getInstance().getNotificationHistory(BulletinCategory.Event, user, station).first() }.single().isRead())

        // A tap on the camera's row opens that camera's settings.
        page(1)
        bulletin.requireView().requestLayout() // back to the window's size for a finger
        // The tap needs the row's parent at real size and on screen; a zero-width or hidden row
        // would not receive the touch at a real position.
        val row = waitFor { bulletin.childFragmentManager.findFragmentByTag("f1")?.view?.rows()?.singleOrNull()?.takeIf { it.isShown && it.width > 0 }?.parent as View? }
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { row.touch(it, x = row.width - 10f) } // right of its text
        val opened = waitFor { shadowOf(main).nextStartedActivity?.takeIf { it.component?.className == CamSettingsActivity::class.java.name } }
        // camId 2 is the camera of the Cameras-tab push, event 43.
        assertEquals(2, opened.getIntExtra("camId", 0))
    }
}

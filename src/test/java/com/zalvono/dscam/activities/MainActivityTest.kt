/*
 * Signs in and builds the main activity with Event saved as the start tab. It then walks the
 * bottom tabs and the More page, waiting on the primary and secondary fragments after each click.
 * Next it delivers a data push through the push service, waits for its notification, shows the
 * Event tab's rows and destroys the activity. Last, it rebuilds the activity from the
 * notification's saved intent to check where it lands and that the notification was marked read.
 */
package com.zalvono.dscam.activities

import android.app.NotificationManager
import android.view.View
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import com.zalvono.bee.cam.ui.bulletin.BulletinFragment
import com.zalvono.bee.cam.ui.event.EventFragment
import com.zalvono.bee.cam.ui.event.EventUiState
import com.zalvono.bee.cam.ui.event.EventViewModel
import com.zalvono.bee.cam.ui.more.MoreFragment
import com.zalvono.bee.cam.domain.BCPushManager
import com.zalvono.bee.cam.data.local.BCPushDataManager
import com.zalvono.dscam.R
import com.zalvono.dscam.fragments.MultiViewFragment
import com.zalvono.dscam.fragments.info.PrimaryFragmentInfo
import com.zalvono.dscam.recording.RecPageFragment
import com.zalvono.dscam.snapshot.SnapshotFragment
import com.zalvono.dscam.utils.PrefUtils
import com.zalvono.stubs.app.AppSession
import com.zalvono.sylibx.beestation.auth.StationFixture
import com.zalvono.sylibx.beestation.auth.dataMessage
import com.zalvono.sylibx.beestation.auth.pushService
import com.zalvono.sylibx.beestation.auth.tick
import com.zalvono.sylibx.beestation.auth.waitFor
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The main page opens on the saved start tab, its four tabs switch, More opens a page, and a push tap lands on its page. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun tabsStartTabMorePageAndPushTap() {
        AppSession.signIn()
        val app = StationFixture.app
        // The start page chosen in the preferences (More → Preferences): the Event tab.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString(PrefUtils.SZK_SETTINGS_START_FRAGMENT, PrimaryFragmentInfo.EVENT.ordinal.toString()).commit()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        // Waits until the first primary fragment is EventFragment, showing the saved start tab was
        // used.
        waitFor { main.currentPrimaryFragment as? EventFragment }

        fun tab(id: Int) = main.findViewById<View>(id).performClick()
        tab(R.id.bc_nav_item_bulletin); waitFor { main.currentPrimaryFragment as? BulletinFragment }
        tab(R.id.bc_nav_item_cameras); waitFor { main.currentPrimaryFragment as? MultiViewFragment }
        tab(R.id.bc_nav_item_more)
        // More is waited on through its view, since its rows are searched next.
        val more = waitFor { (main.currentPrimaryFragment as? MoreFragment)?.view }
        more.findViewById<View>(R.id.bc_widget_more_recordings).performClick()
        waitFor { main.currentSecondaryFragment as? RecPageFragment }

        // A camera event arrives (the main page has paired the phone); its notification is tapped later.
        waitFor { AppSession.server.state.pushTargets.firstOrNull() }
        // The station's id and name come from the push manager, so the push names the station the
        // phone is paired with.
        val station = runBlocking { BCPushManager.getInstance().getBeeStation() }
        // event_id and notification_type_id are 45, the id the notification and its stored model
        // are looked up by below.
        val extra = mapOf("bee_station_id" to station.id, "bee_station_name" to station.name!!, "camid" to "1",
            "event_category" to "BeeCam", "event_id" to "45", "notification_type_id" to "45")
        pushService().onMessageReceived(dataMessage("raw_data" to "Snapshot taken", "extra_data" to JSONObject(extra).toString()))
        // Robolectric's NotificationManager keeps posted notifications by id; waitFor retries
        // until 45 is there.
        val shown = waitFor { shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(45) }
        // Back on the Event tab, its events shown (their pictures loading), the app is closed: it leaves without a fault.
        main.onBackPressedDispatcher.onBackPressed()
        tab(R.id.bc_nav_item_event)
        // The ComposeView's first child is cast to ViewRootForTest to reach its semantics tree.
        val events = waitFor { (main.currentPrimaryFragment as? EventFragment)?.view?.findViewById<ComposeView>(R.id.bc_compose_view)?.getChildAt(0) as? ViewRootForTest }
        val viewModel = ViewModelProvider(main, EventViewModel.FACTORY)[EventViewModel::class.java]
        // tick keeps advancing until a semantics node shows the first event's time string from the
        // view model. While the state holds no overview, the time is null and no node matches.
        tick {
            val time = (viewModel.uiState.value as? EventUiState.EventOverview)?.all?.firstOrNull()?.eventTimeString
            events.semanticsOwner.getAllSemanticsNodes(false).firstOrNull { time != null && it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == time } == true }
        }
        // pause, stop and destroy run in order; the test goes on only if none of them throws.
        controller.pause().stop().destroy()

        // The tap opens the main page (the app was closed) on the notification's page: Snapshots over Bulletin.
        val tapped = Robolectric.buildActivity(MainActivity::class.java, shadowOf(shown.contentIntent).savedIntent).setup().get()
        waitFor { tapped.currentSecondaryFragment as? SnapshotFragment }
        // The primary tab is Bulletin, not the Event tab saved as the start page.
        assertEquals(BulletinFragment::class.java, tapped.currentPrimaryFragment!!.javaClass)
        // The tap also marks notification 45 as read in the local push store.
        assertTrue(runBlocking { BCPushDataManager.getInstance().getNotificationModel(45)!!.isRead })
    }
}

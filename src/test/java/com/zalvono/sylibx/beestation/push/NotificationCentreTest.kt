package com.zalvono.sylibx.beestation.push

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import com.google.gson.JsonObject
import com.zalvono.bee.cam.ui.more.BCPushNotificationActivity
import com.zalvono.bee.cam.ui.more.MoreFragment
import com.zalvono.dscam.R
import com.zalvono.dscam.activities.MainActivity
import com.zalvono.stubs.app.AppSession
import com.zalvono.sylibx.beestation.auth.StationFixture
import com.zalvono.sylibx.beestation.auth.tick
import com.zalvono.sylibx.beestation.auth.waitFor
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** More's push icon opens the notification centre: the account's stations listed, the paired station's history shown and marked read; email alerts switched on. */
@RunWith(RobolectricTestRunner::class)
class NotificationCentreTest {
    @After fun stopApp() = stopKoin()

    // The screen's semantics, read as the compose test rule does (its eager effects would navigate before the NavHost has its graph).
    private fun Activity.nodes(): List<SemanticsNode> {
        fun find(v: View): ViewRootForTest? = v as? ViewRootForTest
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(window.decorView)?.semanticsOwner?.getAllSemanticsNodes(mergingEnabled = true).orEmpty()
    }
    private fun SemanticsNode.texts() = config.getOrElseNullable(SemanticsProperties.Text) { null }.orEmpty().map { it.text }
    private fun Activity.node(text: String) = waitFor { nodes().firstOrNull { text in it.texts() } }
    private fun SemanticsNode.click() = config[SemanticsActions.OnClick].action!!.invoke()

    @Test
    fun stationHistoryAndEmailAlerts() {
        AppSession.signIn()
        val state = AppSession.server.state
        val station = runBlocking { BSPushManager.getInstance().getBeeStation() }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The main page pairs the phone with the station's own push (BeeCam_system); the station then queues an event.
        val uuid = waitFor { state.pushPairings.values.firstOrNull { it.get("event_category").asString == "BeeCam_system" } }.get("uuid").asString
        state.pushQueue[uuid] = mutableListOf(JsonObject().apply {
            add("notification", JsonObject().apply {
                addProperty("raw_data", "Storage is almost full.")
                add("extra_data", JsonObject().apply { addProperty("event_category", "BeeCam_system") })
            })
            addProperty("sn", station.sn)
            addProperty("servertime", System.currentTimeMillis() / 1000)
            addProperty("eventtime", "now")
            addProperty("event_category", "BeeCam_system")
            addProperty("event_id", 21L)
            addProperty("hostname", station.name)
        })

        main.findViewById<View>(R.id.bc_nav_item_more).performClick()
        val more = waitFor { (main.currentPrimaryFragment as? MoreFragment)?.view }
        more.findViewById<View>(R.id.bsm_push_notification_icon).performClick()
        val centre = Robolectric.buildActivity(BCPushNotificationActivity::class.java,
            waitFor { shadowOf(main).nextStartedActivity?.takeIf { it.component?.className == BCPushNotificationActivity::class.java.name } }).setup().get()
        // The device list holds the account's stations; the paired station's row opens its history.
        centre.node(station.name!!).click()
        centre.node("Storage is almost full.")
        waitFor<Any> { runBlocking { BSPushManager.getInstance().getNotificationReadStatus().first() }?.takeIf { it.hasRead(21L) } }

        // Email alerts: the notification settings (as the station's settings page opens them) with the user's address.
        val settings = Robolectric.buildActivity(BCPushNotificationActivity::class.java,
            BCPushNotificationActivity.createSettingsIntent(StationFixture.app)).setup().get()
        val email = settings.node(settings.getString(com.zalvono.sylibx.beestation.resource.R.string.lib_bssettings_email_toggle_title))
        email.parent!!.children.first { SemanticsProperties.ToggleableState in it.config }.click()
        waitFor { state.push.mail }
        assertEquals(state.user("admin")!!.email, state.push.mail)
        assertTrue(state.push.mailEnabled)
    }

    @Test
    fun recreatedCentreStaysOnTheOpenedScreen() {
        AppSession.signIn()
        val controller = Robolectric.buildActivity(BCPushNotificationActivity::class.java,
            BCPushNotificationActivity.createSettingsIntent(StationFixture.app)).setup()
        val email = controller.get().getString(com.zalvono.sylibx.beestation.resource.R.string.lib_bssettings_email_toggle_title)
        val history = controller.get().getString(com.zalvono.sylibx.beestation.resource.R.string.lib_bssettings_notification_history)
        controller.get().node(email)
        // The settings' history row opens the history screen (same title, no email switch).
        controller.get().node(history).click()
        waitFor { controller.get().nodes().takeIf { n -> n.any { history in it.texts() } && n.none { email in it.texts() } } }

        // A rotation recreates the activity with its launch intent; the user stays where they went.
        val rotated = controller.recreate().get()
        rotated.node(history)
        repeat(25) { tick { Unit }; Thread.sleep(20) }
        assertTrue(rotated.nodes().none { email in it.texts() })
    }
}

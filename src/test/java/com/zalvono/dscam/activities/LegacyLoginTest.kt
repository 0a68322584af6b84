package com.zalvono.dscam.activities

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.wifi.WifiManager
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.zalvono.dscam.R
import com.zalvono.stubs.app.AppSession
import com.zalvono.stubs.app.texts
import com.zalvono.stubs.app.tap
import com.zalvono.stubs.findhost.FindHostLib
import com.zalvono.stubs.station.StationServer
import com.zalvono.svslib.core.util.SVSPrefUtils
import com.zalvono.sylib.libfindhost.core.data.model.NASInfo
import com.zalvono.sylib.libfindhost.core.util.FindHostTask
import com.zalvono.sylibx.beestation.auth.tick
import com.zalvono.sylibx.beestation.auth.waitFor
import com.zalvono.sylibx.gdprhelper.GDPRHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWifiInfo
import java.net.InetAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import com.zalvono.sylibx.login.ui.R as LoginR
import com.zalvono.sylibx.switchaccount.core.R as SwitchR

/** The legacy sign-in pages log in to the station by typed address and password (a wrong one told as such), switch saved connections, and sign in to a station picked in the LAN search; a LAN search stopped while it scans ends as interrupted. */
@RunWith(RobolectricTestRunner::class)
class LegacyLoginTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val server = StationServer.start()

    @After
    fun tearDown() = server.stop()

    /** The sign-in screen: the address step, then account and password; returns the screen after the login tap. */
    private fun typeAndLogin(intent: Intent, account: String, password: String = account): DScamLoginActivity {
        val login = Robolectric.buildActivity(DScamLoginActivity::class.java, intent).setup().get()
        login.findViewById<EditText>(LoginR.id.address_input).setText("127.0.0.1:${server.port}")
        login.findViewById<CompoundButton>(LoginR.id.https_switch).isChecked = false
        login.findViewById<View>(LoginR.id.next).performClick()
        waitFor { login.findViewById<EditText>(LoginR.id.account_input) }.setText(account)
        login.findViewById<EditText>(LoginR.id.password_input).setText(password)
        login.findViewById<View>(LoginR.id.login).performClick()
        return login
    }

    private fun Activity.started(): Intent = waitFor { shadowOf(this).nextStartedActivity }

    @Test
    fun typedAddressLogsInAndASavedConnectionIsSwitchedTo() {
        // The host's part (the manifest's providers, Firebase) and the consent given on first start.
        AppSession.host()
        GDPRHelper.setAgreePrivacyStatement(app, false)
        val portal = Robolectric.buildActivity(DScamLoginPortalActivity::class.java).setup().get()
        portal.findViewById<View>(LoginR.id.login_setting).tap()  // Login settings, from the sign-in page
        assertEquals(LoginSettingsActivity::class.java.name, portal.started().component!!.className)
        portal.findViewById<View>(LoginR.id.login_button).tap()
        val toLogin = shadowOf(portal).nextStartedActivity
        assertEquals(DScamLoginActivity::class.java.name, toLogin.component!!.className)

        // An empty address is refused before anything is sent.
        val empty = Robolectric.buildActivity(DScamLoginActivity::class.java, toLogin).setup().get()
        empty.findViewById<View>(LoginR.id.next).performClick()
        assertEquals(app.getString(LoginR.string.error_cannot_be_empty), empty.findViewById<EditText>(LoginR.id.address_input).error)
        // The LAN search (find-host) is a tap away on the address step.
        ArrayList<View>().also { empty.window.decorView.findViewsWithText(it, app.getString(LoginR.string.str_search), View.FIND_VIEWS_WITH_TEXT) }
            .single().performClick()
        assertEquals(ProfileListActivity::class.java.name, empty.started().component!!.className)

        // A wrong password: the station refuses it, the page says so and is no longer busy.
        val wrong = typeAndLogin(toLogin, "admin", "wrong")
        val refused = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        assertTrue(refused.findViewById<TextView>(android.R.id.message).text.startsWith(app.getString(SwitchR.string.error__login__wrong_account_password)))
        assertEquals(View.GONE, wrong.findViewById<View>(LoginR.id.progress_bar).visibility)

        assertEquals(MainActivity::class.java.name, typeAndLogin(toLogin, "admin").started().component!!.className)
        assertEquals("admin", SVSPrefUtils.getCurrentLoginData(app)!!.account)
        typeAndLogin(toLogin, "viewer").started()
        assertEquals("viewer", SVSPrefUtils.getCurrentLoginData(app)!!.account)

        // The saved connections list both; tapping the admin's switches back to it.
        val all = Robolectric.buildActivity(DScamAllConnectionActivity::class.java).setup().get()
        val list = all.findViewById<RecyclerView>(SwitchR.id.current_connections_recycler_view)
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val admin = (0 until list.childCount).map { list.getChildAt(it) }
            .single { it.findViewById<android.widget.TextView>(SwitchR.id.connection_account).text == "admin" }
        admin.performClick()
        assertEquals(MainActivity::class.java.name, all.started().component!!.className)
        assertEquals("admin", SVSPrefUtils.getCurrentLoginData(app)!!.account)

        // The LAN search on the Wi-Fi lists the station answering the find-host query; its pick fills the address
        // (with the station's port), and Next signs in to it.
        val loopback = InetAddress.getLoopbackAddress()
        shadowOf(app.getSystemService(WifiManager::class.java)).setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setInetAddress(loopback) })
        val nas = FindHostLib.Responder(mapOf("name" to "Basement NAS", "mac" to "00:11:32:0A:0B:0C", "ip" to loopback.hostAddress!!, "http" to "${server.port}")).start()
        val address = "${loopback.hostAddress}:${server.port}"
        val lan = Robolectric.buildActivity(DScamLoginActivity::class.java, toLogin).setup().get()
        ArrayList<View>().also { lan.window.decorView.findViewsWithText(it, app.getString(LoginR.string.str_search), View.FIND_VIEWS_WITH_TEXT) }
            .single().performClick()
        val toSearch = lan.started()
        val search = Robolectric.buildActivity(ProfileListActivity::class.java, toSearch).setup().get()
        val found = search.findViewById<ListView>(R.id.list_profiles)
        tick { (0 until found.childCount).map { found.getChildAt(it) }.firstOrNull { "Basement NAS" in it.texts() } }.tap()
        tick { shadowOf(search).resultIntent }  // a list row answers its tap once the pressed state has shown
        nas.stop()
        shadowOf(lan).receiveResult(toSearch, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        assertEquals(address, lan.findViewById<EditText>(LoginR.id.address_input).text.toString())
        lan.findViewById<CompoundButton>(LoginR.id.https_switch).isChecked = false
        lan.findViewById<View>(LoginR.id.next).performClick()
        waitFor { lan.findViewById<EditText>(LoginR.id.account_input) }.setText("viewer")
        lan.findViewById<EditText>(LoginR.id.password_input).setText("viewer")
        lan.findViewById<View>(LoginR.id.login).performClick()
        assertEquals(MainActivity::class.java.name, lan.started().component!!.className)
        assertEquals(address, SVSPrefUtils.getCurrentLoginData(app)!!.userInputAddress)
    }

    /** The LAN search stopped while it scans (the user leaves the list) ends as interrupted; one left to finish its scan does not. */
    @Test
    @Config(application = Application::class)  // the task alone: no App (and its Koin) for this test
    fun lanSearchStoppedWhileScanningEndsInterrupted() {
        shadowOf(app.getSystemService(WifiManager::class.java)).setConnectionInfo(
            ShadowWifiInfo.newInstance().also { shadowOf(it).setInetAddress(InetAddress.getLoopbackAddress()) })
        fun search(finished: LinkedBlockingQueue<Boolean>) = FindHostTask(app, object : FindHostTask.Callback {
            override fun onFindTaskFinished(isInterrupted: Boolean) { finished += isInterrupted }
            override fun onUpdateFoundDevice(foundList: List<NASInfo>) {}
        }).apply { startTask(app) }

        val stopped = LinkedBlockingQueue<Boolean>()
        val task = search(stopped)
        waitFor { task.isWorking.takeIf { it } }
        task.shutdown()
        assertEquals(true, stopped.poll(5, TimeUnit.SECONDS))

        val whole = LinkedBlockingQueue<Boolean>()
        search(whole)
        assertEquals(false, whole.poll(FindHostLib.SCAN_MS + 5000, TimeUnit.MILLISECONDS))
    }
}

package com.zalvono.bee.cam.ui.auth

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Binder
import android.os.Parcel
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalvono.bee.cam.domain.auth.BCLoginManager
import com.zalvono.bee.cam.ui.auth.model.RedirectRequest
import com.zalvono.bee.cam.ui.auth.model.SuccessIntentExtras
import com.zalvono.dscam.activities.MainActivity
import com.zalvono.stubs.app.AppSession
import com.zalvono.stubs.app.tap
import com.zalvono.stubs.app.handSignInRedirect
import com.zalvono.sylibx.beestation.auth.R
import com.zalvono.sylibx.beestation.auth.StationFixture
import com.zalvono.sylibx.beestation.auth.data.BeeStationAuthInfo
import com.zalvono.sylibx.beestation.auth.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import android.os.Looper
import com.zalvono.sylibx.beestation.auth.BSAuthManager

private const val TABS = "android.support.customtabs.action.CustomTabsService"

/** The host's part: the phone has a browser with custom tabs. */
internal fun installBrowser(pkg: String = "com.android.chrome") {
    val page = ComponentName(pkg, "$pkg.Main")
    val tabs = ComponentName(pkg, "$pkg.Tabs")
    shadowOf(StationFixture.app.packageManager).run {
        installPackage(PackageInfo().apply {
            packageName = pkg; versionName = "120.0"; applicationInfo = ApplicationInfo().apply { packageName = pkg }
            @Suppress("DEPRECATION") signatures = arrayOf(Signature("00"))
        })
        addActivityIfNotPresent(page).exported = true
        addServiceIfNotPresent(tabs).exported = true
        addIntentFilterForActivity(page, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_BROWSABLE); addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("http"); addDataScheme("https")
        })
        addIntentFilterForService(tabs, IntentFilter(TABS))
    }
    // Its custom-tabs service answers each call with success.
    shadowOf(StationFixture.app).setComponentNameAndServiceForBindServiceForIntent(Intent(TABS).setPackage(pkg), tabs, object : Binder() {
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int) = true.also { reply?.writeNoException(); reply?.writeInt(1) }
    })
}

/** The sign-in screen as the user opens it, Start then Sign in; returns the browser it opens. */
private fun openBrowser(auth: BCAuthActivity): ShadowActivity.IntentForResult {
    auth.findViewById<View>(R.id.tv_start).tap()
    auth.findViewById<View>(R.id.tv_signin).tap()
    return waitFor { shadowOf(auth).nextStartedActivityForResult }
}

@Suppress("DEPRECATION")
private fun pageOf(browser: ShadowActivity.IntentForResult) =
    BeeStationAuthInfo(browser.intent.getParcelableExtra<Intent>("authIntent")!!.data!!.toString())

private fun signInScreen(): BCAuthActivity {
    AppSession.host()
    installBrowser()
    return Robolectric.buildActivity(BCAuthActivity::class.java, BCAuthActivity.createIntent(StationFixture.app)).setup().get()
}

/** The sign-in screen signs in to the cloud, lists its stations, logs into the one tapped and opens the main page. */
@RunWith(RobolectricTestRunner::class)
class BCAuthActivityTest {
    @Test
    fun signInListsStationsAndLogsIntoTheTappedOne() {
        val auth = signInScreen()
        // The browser: the user signs in on the page the app opens, and the system hands its redirect to the app.
        val browser = openBrowser(auth)
        handSignInRedirect(auth, browser.intent, StationFixture.browserSignIn(pageOf(browser)))

        // The chooser lists the account's two stations; the user picks this server's.
        val list = auth.findViewById<RecyclerView>(R.id.recycler_view)
        val state = AppSession.server.state
        val rows = waitFor {
            list.measure(0, 0); list.layout(0, 0, 1000, 2000)
            (0 until list.childCount).map { list.getChildAt(it) }.associateBy { it.findViewById<TextView>(R.id.txt_name)?.text?.toString() }
                .takeIf { it.keys.containsAll(listOf(state.info.hostname, state.cloud.otherStation.hostname)) }
        }
        rows.getValue(state.info.hostname).performClick()

        val main = waitFor {
            generateSequence { shadowOf(auth).nextStartedActivity }.firstOrNull { it.component?.className == MainActivity::class.java.name }
        }
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertTrue(BCLoginManager.isLogin(StationFixture.app))
    }
}

/** A wrong password at the cloud page leaves the user on sign-in (its own JVM: the sign-in library keeps process-wide state). */
@RunWith(RobolectricTestRunner::class)
class BCAuthWrongPasswordTest {
    @Test
    fun wrongPasswordKeepsTheUserOnSignIn() {
        val auth = signInScreen()
        val browser = openBrowser(auth)
        // The page refuses the password (it shows its error and no redirect); the user closes the browser.
        val info = pageOf(browser)
        val page = info.authUrl.toHttpUrl().newBuilder().addQueryParameter("client_id", info.clientId)
            .addQueryParameter("redirect_uri", info.redirectUri).addQueryParameter("state", info.state).build()
        val form = FormBody.Builder().add("account", "admin").add("password", "wrong").build()
        assertNull(OkHttpClient.Builder().followRedirects(false).build().newCall(Request.Builder().url(page).post(form).build()).execute().header("Location"))
        shadowOf(auth).receiveResult(browser.intent, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(BSAuthManager.isLoginCloud())
        assertEquals(View.GONE, auth.findViewById<View>(R.id.layout_stations).visibility)
        assertEquals(View.VISIBLE, auth.findViewById<View>(R.id.tv_signin).visibility)
    }
}

/** The sign-in page opens in the browser the user chose as default, not in the first one the system lists. */
@RunWith(RobolectricTestRunner::class)
class BCAuthDefaultBrowserTest {
    @Test
    fun signInPageOpensInTheDefaultBrowser() {
        AppSession.host()
        installBrowser()
        installBrowser("org.mozilla.firefox")
        // The user has set Firefox as the phone's default browser.
        @Suppress("DEPRECATION")
        StationFixture.app.packageManager.addPreferredActivity(IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_BROWSABLE); addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("http"); addDataScheme("https")
        }, IntentFilter.MATCH_CATEGORY_SCHEME, null, ComponentName("org.mozilla.firefox", "org.mozilla.firefox.Main"))
        val auth = Robolectric.buildActivity(BCAuthActivity::class.java, BCAuthActivity.createIntent(StationFixture.app)).setup().get()

        @Suppress("DEPRECATION")
        assertEquals("org.mozilla.firefox", openBrowser(auth).intent.getParcelableExtra<Intent>("authIntent")!!.`package`)
    }
}

/** A station switch handed to the already open sign-in screen is the one it goes on with: after sign-in the main page gets its action. */
@RunWith(RobolectricTestRunner::class)
class BCAuthNewRedirectTest {
    @Test
    fun newRedirectBringsItsOwnMainPageAction() {
        AppSession.host()
        installBrowser()
        val screen = Robolectric.buildActivity(BCAuthActivity::class.java, BCAuthActivity.createIntent(StationFixture.app)).setup()
        val cloud = AppSession.server.state.cloud
        val request = RedirectRequest(id = cloud.otherStationId, name = cloud.otherStation.hostname)
        screen.newIntent(BCAuthActivity.createIntent(StationFixture.app, request, SuccessIntentExtras("open_event", null)))
        assertEquals("open_event", screen.get().onLoginSuccessIntent.action)
    }
}

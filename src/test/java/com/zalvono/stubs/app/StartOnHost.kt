package com.zalvono.stubs.app

import android.app.Activity
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zalvono.bee.cam.ui.auth.BCAuthActivity
import com.zalvono.dscam.activities.MainActivity
import com.zalvono.dscam.activities.SplashActivity
import com.zalvono.sylibx.beestation.auth.R
import com.zalvono.sylibx.beestation.auth.StationFixture
import com.zalvono.sylibx.beestation.auth.waitFor
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.config.ConfigurationRegistry
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * The README's start command (not a test: its name keeps it out of `mvn test`):
 * `mvn -B -ntp test -Dtest=StartOnHost`.
 * Robolectric is the host: it starts App, the stand-in server and the launcher, and a user goes from the consent
 * through sign-in to the main page. Each screen's visible text is printed and a screenshot is saved under target/start/.
 */
@RunWith(StartOnHost.Host::class)
class StartOnHost {
    /** Robolectric, drawing with its native graphics where that library is built for this machine (else no screenshots). */
    class Host(testClass: Class<*>) : RobolectricTestRunner(testClass) {
        companion object {
            init {
                val os = System.getProperty("os.name").lowercase().let { if ("linux" in it) "linux" else if ("mac" in it) "mac" else "windows" }
                val arch = if (System.getProperty("os.arch") in listOf("amd64", "x86_64")) "x86_64" else "aarch64"
                if (listOf("librobolectric-nativeruntime.so", "librobolectric-nativeruntime.dylib", "robolectric-nativeruntime.dll")
                        .any { Host::class.java.classLoader.getResource("native/$os/$arch/$it") != null }) {
                    System.setProperty("robolectric.graphicsMode", "NATIVE")
                }
            }
        }
    }

    @Test
    fun start() {
        AppSession.host()
        installBrowser()
        println("Stand-in server at ${AppSession.server.baseUrl} (sign in as admin/admin)")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val consent = ShadowDialog.getLatestDialog() as AlertDialog
        show("Consent", splash, consent.window!!.decorView)
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        val auth = Robolectric.buildActivity(BCAuthActivity::class.java, waitFor { shadowOf(splash).nextStartedActivity }).setup().get()
        waitFor { auth.findViewById<View>(R.id.tv_start)?.takeIf { it.isShown } }.performClick()
        show("Sign-in", auth)
        auth.findViewById<View>(R.id.tv_signin).performClick()
        // The browser: the sign-in page the app opens, where the user signs in; it redirects back to the app.
        val page = waitFor { shadowOf(auth).nextStartedActivityForResult?.intent?.takeIf { it.component?.className != BCAuthActivity::class.java.name } }
        val url = page.getParcelableExtra<Intent>("authIntent")!!.data!!
        val form = FormBody.Builder().add("account", "admin").add("password", "admin").build()
        val response = OkHttpClient.Builder().followRedirects(false).build()
            .newCall(Request.Builder().url(url.toString()).post(form).build()).execute()
        // The system hands the redirect to the app: an intent to its URI, which the package manager resolves.
        handSignInRedirect(auth, page, android.net.Uri.parse(response.header("Location")))

        // The account's stations: the user picks this server's; the app signs in to it and to its camera service, then opens the main page.
        val list = auth.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)
        val row = waitFor {
            list.measure(0, 0); list.layout(0, 0, 1000, 2000)
            (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.txt_name)?.text == AppSession.server.state.info.hostname }
        }
        show("Stations", auth)
        row.performClick()
        val mainIntent = waitFor { shadowOf(auth).nextStartedActivity?.takeIf { it.component?.className == MainActivity::class.java.name } }
        val main = Robolectric.buildActivity(MainActivity::class.java, mainIntent).setup().get()
        repeat(100) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        show("Main page", main)
    }

    /** The phone's browser (one that the sign-in accepts, with custom tabs); the browser's part is done above. */
    private fun installBrowser() {
        val pm = shadowOf(StationFixture.app.packageManager)
        val browser = ComponentName("com.brave.browser", "com.brave.browser.Main")
        pm.installPackage(PackageInfo().apply {
            packageName = browser.packageName; versionName = "1.0"; @Suppress("DEPRECATION") signatures = arrayOf(Signature("00"))
            applicationInfo = ApplicationInfo().apply { packageName = browser.packageName }
        })
        pm.addActivityIfNotPresent(browser)
        pm.addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_BROWSABLE); addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("http"); addDataScheme("https")
        })
        val tabs = ComponentName(browser.packageName, "com.brave.browser.CustomTabs")
        pm.addServiceIfNotPresent(tabs)
        pm.addIntentFilterForService(tabs, IntentFilter("android.support.customtabs.action.CustomTabsService"))
        shadowOf(StationFixture.app).declareActionUnbindable("android.support.customtabs.action.CustomTabsService") // no warm-up
    }

    private fun show(name: String, activity: Activity, root: View = activity.window.decorView) {
        println("\n=== $name (${activity.javaClass.simpleName}) ===")
        texts(root).forEach { println("  $it") }
        if (ConfigurationRegistry.get(GraphicsMode.Mode::class.java) != GraphicsMode.Mode.NATIVE) {
            return println("  (no screenshot: Robolectric's native graphics is not built for this machine)")
        }
        try {
            val (w, h) = root.width to root.height
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, w, h)
            val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/start/${name.replace(' ', '-').lowercase()}.png").apply { parentFile!!.mkdirs() }
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("  (screenshot: $file)")
        } catch (e: Throwable) {
            println("  (no screenshot on this machine: $e)")
        }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}

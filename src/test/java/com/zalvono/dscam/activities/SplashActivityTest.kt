/*
 * Runs what the manifest's providers would do, then builds the splash screen and advances the main
 * looper by one second so the consent dialog appears. The negative answer is pressed. The test
 * checks that the agreement is recorded while analytics collection stays off. It then polls for
 * the next activity the splash starts, expecting the sign-in activity because no one is signed in.
 */
package com.zalvono.dscam.activities

import android.app.Application
import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.zalvono.bee.cam.ui.auth.BCAuthActivity
import com.zalvono.dscam.utils.UdcManager
import com.zalvono.sylibx.gdprhelper.GDPRHelper
import com.google.firebase.FirebaseApp
import com.zalvono.sylibx.beestation.auth.BSAuthInitializer
import com.google.firebase.FirebaseOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The consent shows on first start; the answer is kept and the user, not signed in, goes to sign-in. */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    @Test
    fun consentOnFirstStartThenSignIn() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The host's part: the system runs the manifest's providers (startup, Firebase) before any activity.
        BSAuthInitializer().create(app)
        FirebaseApp.initializeApp(app, FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("local").setApiKey("local").build())
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // idleFor moves the looper's clock forward, so delayed posts due within one second run,
        // including the one that shows the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // The negative button still records the agreement but leaves analytics collection off, as
        // the next two asserts check.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()

        assertTrue(GDPRHelper.getAgreementInfo(app).isAgreed)
        assertFalse(UdcManager.getInstance().isAnalyticsCollectionEnabled())
        var started = shadowOf(splash).nextStartedActivity
        // The next intent may come from work off the main thread, so this idles and sleeps 20 ms
        // at a time, up to 200 rounds (about 4 s), and stops fetching once an intent has been
        // found.
        repeat(200) {
            if (started == null) {
                shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
                started = shadowOf(splash).nextStartedActivity
            }
        }
        // !! fails here if nothing was started within the polling window.
        assertEquals(BCAuthActivity::class.java.name, started.component!!.className)
    }
}

/*
 * Checks that a signed-in launch of the splash activity, with the privacy answer already stored,
 * shows no dialog and starts the main activity next.
 */
package com.zalvono.dscam.activities

import android.os.Looper
import com.zalvono.stubs.app.AppSession
import com.zalvono.sylibx.beestation.auth.StationFixture
import com.zalvono.sylibx.beestation.auth.waitFor
import com.zalvono.sylibx.gdprhelper.GDPRHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** A second start skips the consent (agreed on the first) and, signed in, goes to the main page. */
@RunWith(RobolectricTestRunner::class)
class SplashSecondStartTest {
    @Test
    fun secondStartSignedInSkipsConsentToMain() {
        AppSession.signIn()
        GDPRHelper.setAgreePrivacyStatement(StationFixture.app, false) // the first start's answer
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Moves the main looper's clock on by one second, so that work the splash posts with a
        // delay runs before the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Keeps polling until the shadow reports a started intent, and returns that intent.
        val started = waitFor { shadowOf(splash).nextStartedActivity }
        // No dialog was shown at all, which covers the consent prompt.
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(MainActivity::class.java.name, started.component!!.className)
    }
}

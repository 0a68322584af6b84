/*
 * Checks sign-out after both push clients have paired. It checks that the app returns to the
 * sign-in screen and that the stored login data is cleared. It also checks how each push client's
 * unpair-all ends: on the stub server for the station push, and as a flag for the camera push.
 */
package com.zalvono.bee.cam.domain.auth

import com.zalvono.bee.cam.domain.BCPushManager
import com.zalvono.bee.cam.ui.auth.BCAuthActivity
import com.zalvono.stubs.app.AppSession
import com.zalvono.svslib.core.util.SVSPrefUtils
import com.zalvono.sylibx.beestation.auth.BSAuthManager
import com.zalvono.sylibx.beestation.auth.StationFixture
import com.zalvono.sylibx.beestation.auth.waitFor
import com.zalvono.sylibx.beestation.push.BSPushManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Signing out clears the session's local data, returns to sign-in and unpairs the phone from push. */
@RunWith(RobolectricTestRunner::class)
class SignOutTest {
    @Test
    fun signOutClearsUnpairsAndReturnsToSignIn() = runBlocking<Unit> {
        AppSession.signIn()
        val app = StationFixture.app
        val stationPush = BSPushManager.getInstance()
        val cameraPush = BCPushManager.getInstance()
        stationPush.pair()
        cameraPush.pair()
        val uuid = cameraPush.getUUID()
        // Counts the stub server's pairings that belong to this phone's uuid and the given event
        // category.
        val paired = { category: String ->
            AppSession.server.state.pushPairings.values.count { it.get("uuid").asString == uuid && it.get("event_category").asString == category }
        }
        val stationCategory = stationPush.configuration.eventCategory
        // Before sign-out, each side has exactly one pairing.
        assertEquals(1, paired(stationCategory))
        assertEquals(1, paired(cameraPush.configuration.eventCategory))

        BCLogoutManager.logout()
        // Waits for the activity that logout starts next.
        val started = waitFor { shadowOf(app).nextStartedActivity }
        assertEquals(BCAuthActivity::class.java.name, started.component!!.className)
        // The stored login data, the local station info and the login flag are all cleared.
        assertNull(SVSPrefUtils.getCurrentLoginData(app))
        assertNull(BSAuthManager.getLocalInfo()?.second)
        assertFalse(BCLoginManager.isLogin(app))

        // The station push's unpair-all reaches the push service at once; the camera push's is kept for its retry.
        waitFor { (paired(stationCategory) == 0).takeIf { it } }
        // The camera push records its unpair-all as failed.
        assertTrue(cameraPush.isUnpairAllFailed.first())
    }
}

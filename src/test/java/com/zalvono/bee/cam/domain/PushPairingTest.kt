package com.zalvono.bee.cam.domain

import com.zalvono.bee.cam.data.local.ResourceRepository
import com.zalvono.bee.cam.ui.notifictionsettings.NotificationSettingsViewModel
import com.zalvono.stubs.app.AppSession
import com.zalvono.sylibx.beestation.auth.StationFixture
import com.zalvono.sylibx.beestation.auth.waitFor
import com.zalvono.sylibx.beestation.push.BSPushManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The settings switch pairs the phone with the push service and the camera service, and unpairs it; sign-out's unpair-all is marked for retry, the station library's removes only its own pairing. */
@RunWith(RobolectricTestRunner::class)
class PushPairingTest {
    @Test
    fun pairAndUnpairThenUnpairAllIsMarkedForRetry() = runBlocking<Unit> {
        AppSession.signIn()
        val state = AppSession.server.state
        val manager = BCPushManager.getInstance()
        val settings = NotificationSettingsViewModel(manager, ResourceRepository(StationFixture.app))
        val beeCam = { state.pushPairings.filterValues { it.get("event_category").asString == "BeeCam" } }

        settings.togglePair()
        waitFor { settings.isPaired.value.takeIf { it } }
        val (target, pairing) = beeCam().entries.single()
        assertEquals(setOf(target), state.pushTargets)
        assertEquals(manager.getUUID(), pairing.get("uuid").asString)
        assertEquals(StationFixture.pushToken, pairing.get("registration_id").asString)
        assertTrue(pairing.get("register_token").asString in state.registerTokens)

        settings.togglePair()
        waitFor { (!settings.isPaired.value && !settings.isCheckingPair.value).takeIf { it } }
        assertTrue(state.pushTargets.isEmpty() && beeCam().isEmpty())

        manager.pair()
        BSPushManager.getInstance().pair()
        // Sign-out unpairs both sides: the station library's unpair-all removes its own pairing only.
        manager.unpairAll()
        BSPushManager.getInstance().unpairAll()
        assertTrue(manager.isUnpairAllFailed.first())
        waitFor { state.pushPairings.values.none { it.get("event_category").asString == "BeeCam_system" }.takeIf { it } }
        assertEquals(1, beeCam().size)
    }
}

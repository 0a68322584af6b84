package com.zalvono.dscam.tasks.license

import android.content.Context
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.zalvono.dscam.net.svswebapi.ApiSrvOfflineActivation
import com.zalvono.stubs.station.StationServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The network part of offline licence activation: the offline activation request goes to the licence host, which refuses it. */
@RunWith(RobolectricTestRunner::class)
class SrvLicenseOfflineActivateTaskTest {

    @Test
    fun theLicenceServerRefusesAnOfflineActivation() = runBlocking {
        val server = StationServer.start()
        try {
            // the setting points the activation host at the licence stand-in on this machine
            PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext<Context>()).edit()
                .putString(ApiSrvOfflineActivation.PREF_OFFLINE_ACTIVATION_URL, server.baseUrl).commit()
            val info = server.state.info
            val vo = SrvLicenseOfflineActivateTask(info.model, info.serial, "[\"ABCDE-FGHIJ-KLMNO-PQRST\"]").query().response!!
            assertFalse(vo.isSuccess)
            assertEquals(441, vo.errorCode)
        } finally {
            server.stop()
        }
    }
}

/*
 * Checks that the manifest's App is the application Robolectric created and that its onCreate ran
 * through: Koin's global context exists and a ConnectivityReceiver is registered.
 */
package com.zalvono.dscam.misc

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.zalvono.bee.cam.data.local.BeeCamSnapshotStore
import com.zalvono.dscam.receivers.ConnectivityReceiver
import com.zalvono.svslib.core.manager.CamSnapshotManager
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The manifest's App runs onCreate whole on a fresh install. */
@RunWith(RobolectricTestRunner::class)
class AppTest {
    @Test
    fun onCreateBringsUpTheSubsystems() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        assertTrue(app is App)
        assertTrue(GlobalContext.getOrNull() != null)
        // registeredReceivers lists only receivers registered at runtime through the context.
        assertTrue(shadowOf(app).registeredReceivers.any { it.broadcastReceiver is ConnectivityReceiver })
    }
}

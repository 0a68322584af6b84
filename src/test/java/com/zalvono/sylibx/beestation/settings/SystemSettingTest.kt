/*
 * Checks the system settings screen and the connection lookup behind it in three tests. The first
 * signs in and reads the serial and hostname through the view model. It then asks for a reboot
 * while the server reports a backup, which must be refused with a dialog and send nothing, and
 * asks again with the flag cleared, which must send the reboot and close the screen. The second
 * opens the screen with no station signed in and expects a not-found result and no uncaught
 * exception. The third expects an unreachable second station to fail without disturbing the first
 * station's connection.
 */
package com.zalvono.sylibx.beestation.settings

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import com.zalvono.sylibx.beestation.auth.BSAuthManager
import com.zalvono.sylibx.beestation.auth.StationFixture
import com.zalvono.sylibx.beestation.auth.util.BSAuthException
import com.zalvono.sylibx.beestation.auth.waitFor
import com.zalvono.sylibx.beestation.resource.R
import com.zalvono.sylibx.beestation.settings.datasource.repo.AuthRepository
import com.zalvono.sylibx.beestation.settings.domain.model.PowerAction
import com.zalvono.sylibx.beestation.settings.ui.SystemSettingActivity
import com.zalvono.sylibx.beestation.settings.ui.settings.SystemSettingViewModel
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The station's device and system info shown; a reboot asked for is sent and the settings close, but not while a backup runs. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SystemSettingTest {
    @Test
    fun infoShownAndRebootSent() {
        StationFixture.signIn()
        val state = StationFixture.server.state
        val intent = SystemSettingActivity.addPageTypeToIntent(
            Intent(StationFixture.app, SystemSettingActivity::class.java), SystemSettingActivity.PageType.SystemSetting)
        val activity = Robolectric.buildActivity(SystemSettingActivity::class.java, intent).setup().get()
        val viewModel = ViewModelProvider(activity, SystemSettingViewModel.Factory)[SystemSettingViewModel::class.java]

        // The serial number is empty until the system info has arrived, so a non-empty value marks
        // the load as done.
        val info = waitFor { viewModel.uiState.value.systemInfoUiState.takeIf { it.serialNumber.isNotEmpty() } }
        assertEquals(state.info.serial, info.serialNumber)
        assertEquals(state.info.hostname, viewModel.uiState.value.deviceInfoUiState.deviceName)

        // A running backup blocks the reboot: the station is not asked, a message explains why.
        state.info.backingUp = true
        viewModel.checkToExecutePowerManagementAction(PowerAction.Reboot)
        val dialog = waitFor { viewModel.uiState.value.messageDialog }
        assertEquals(R.string.lib_bssettings_err_restart_or_shutdown_reason_backup_desc, dialog.messageResId)
        // powerActions records each action the server received; an empty list shows the request
        // was never sent.
        assertEquals(emptyList<String>(), state.powerActions)

        state.info.backingUp = false
        viewModel.dismissMessageDialog()
        viewModel.checkToExecutePowerManagementAction(PowerAction.Reboot)
        // waitFor treats null as not yet, so takeIf turns false into null and keeps waiting until
        // the activity is finishing.
        waitFor { activity.isFinishing.takeIf { it } }
        assertEquals(listOf("reboot"), state.powerActions)
    }

    /** Opened with no station signed in (say from the download notification): it closes, saying so, and nothing crashes. */
    @Test
    fun signedOutOpenClosesWithStationNotFound() {
        // Only configures the library; no sign-in follows, so no station is stored when the screen
        // opens.
        StationFixture.start()
        val crashes = CopyOnWriteArrayList<Throwable>()
        // The previous handler is kept so it can be restored; meanwhile any exception that escapes
        // on another thread is collected into a thread-safe list instead of ending the run.
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            val intent = SystemSettingActivity.addPageTypeToIntent(
                Intent(StationFixture.app, SystemSettingActivity::class.java), SystemSettingActivity.PageType.SystemSetting)
            val activity = Robolectric.buildActivity(SystemSettingActivity::class.java, intent).setup().get()
            // The fixed sleep gives the background work time to finish; the idle then runs
            // whatever it posted to the main thread.
            Thread.sleep(500)
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(activity.isFinishing)
            assertEquals(SystemSettingActivity.RESULT_STATION_INFO_NOT_FOUND, shadowOf(activity).resultIntent.getStringExtra(SystemSettingActivity.ERROR_TYPE))
        } finally {
            // Restored in finally, so a failed assertion does not leave the collecting handler in
            // place for later tests.
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
        assertEquals(emptyList<Throwable>(), crashes)
    }

    /** Settings asked of the account's other station, which can't be reached, fail with its error: the station connected before does not answer for it. */
    @Test
    fun unreachableOtherStationFailsInsteadOfUsingTheConnectedOne() = runBlocking {
        // cloudSignIn returns both stations the account lists; only the one whose id matches the
        // server is reachable.
        val stations = StationFixture.cloudSignIn()
        val station = stations.first { it.id == StationFixture.server.state.cloud.stationId }
        BSAuthManager.loginStation(station, replace = true)!!
        val auth = AuthRepository.getInstance()
        val connected = auth.getConnection(station)

        val other = stations.first { it.id != station.id }
        // runCatching keeps the thrown exception, so its exact class can be compared; comparing
        // javaClass fails for a subclass of BSAuthException too.
        val result = runCatching { auth.getConnection(other) }
        assertTrue("answered by ${result.getOrNull()} (connected: $connected)", result.isFailure)
        assertEquals(BSAuthException::class.java, result.exceptionOrNull()!!.javaClass)
        // After the failed lookup, the first station must still resolve to the connection it had
        // before.
        assertEquals(connected, auth.getConnection(station))
    }
}

/*
 * Signs in to the stub station as admin or viewer and checks what the app keeps from that login.
 * This covers the saved login data, serial and build, the session flags, the viewer's privileges
 * and which recordings the recording page lists. A last test changes the station's build and
 * expects the login to be refused. Every edit to the server state is made before the login that
 * reads it.
 */
package com.zalvono.dscam.activities

import com.zalvono.bee.cam.domain.auth.BCPrivilegeManager
import com.zalvono.bee.cam.domain.polling.PollingDataManager
import com.zalvono.dscam.fragments.info.SecondaryFragmentInfo
import com.zalvono.dscam.recording.RecPageController
import com.zalvono.dscam.net.SVSApiErrorInfo
import com.zalvono.dscam.net.WebApiException
import com.zalvono.dscam.utils.SessionDataManager
import com.zalvono.stubs.app.AppSession
import com.zalvono.svslib.core.model.RecModel
import com.zalvono.svslib.core.util.SVSPrefUtils
import com.zalvono.sylibx.beestation.auth.StationFixture
import com.zalvono.sylibx.beestation.auth.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** After the station login, the camera service's info, session and privileges are read; a viewer's recordings are its cameras'. */
@RunWith(RobolectricTestRunner::class)
class CameraServiceSessionTest {
    /** Robolectric makes a new App for each test; the process-wide Koin of the one before goes with it. */
    @After
    fun stopApp() = stopKoin()

    @Test
    fun afterTheStationLoginTheCameraServiceSessionIsRead() {
        AppSession.signIn()
        val state = AppSession.server.state
        assertNotNull(SVSPrefUtils.getCurrentLoginData(StationFixture.app))
        assertEquals(state.info.serial, SVSPrefUtils.lastLoginSerial)
        // The build is held as text on the server and compared as an Int with the stored package
        // version.
        assertEquals(state.info.build.toInt(), SVSPrefUtils.getSVSPkgBuildVersion())
        assertTrue(SessionDataManager.canAddMoreCam)
    }

    /** A viewer may not delete recordings, and the recording list holds those of the cameras shared with it alone. */
    @Test
    fun aViewerMayNotDeleteRecordings() {
        val state = AppSession.server.state
        // Removing camera 2 from the viewer before sign-in fixes which recordings the page may
        // list.
        state.user("viewer")!!.cameraAccess -= 2
        AppSession.signIn("viewer")
        val privileges = BCPrivilegeManager.userPrivilege
        assertTrue(privileges.allowLockRec)
        assertFalse(privileges.allowDeleteRec)
        assertFalse(privileges.allowCameraEdit)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The recording page is selected only after polling data is ready.
        waitFor { PollingDataManager.getInstance().isDataReady.value.takeIf { it } }
        main.selectFragment(SecondaryFragmentInfo.RECORDING)
        // Expected ids are the recordings with no time-lapse task that are not from camera 2,
        // sorted for comparison.
        val shared = state.recordings.filter { it.timeLapseTaskId == 0 && it.cameraId != 2 }.map { it.id }.sorted()
        // Ids of zero or less are dropped from the adapter's list before comparing; takeIf keeps
        // waitFor polling until rows arrive.
        assertEquals(shared, waitFor { RecPageController.getInstance().adapter?.dataList?.map { (it as RecModel).id }?.filter { it > 0 }?.sorted()?.takeIf { it.isNotEmpty() } })
    }

    @Test
    fun aCameraServiceThatIsTooOldIsRefused() {
        val info = AppSession.server.state.info
        val build = info.build
        info.build = "2900"
        // finally restores the build even if login throws, so the server state is left as it was.
        val model = try { AppSession.login() } finally { info.build = build }
        assertFalse(model.isLoginSucceeded)
        // The failure is read from the model's loginException rather than caught as a throw.
        val error = model.loginException.value!!.exception as WebApiException
        assertEquals(SVSApiErrorInfo.SVS_ERR_UNSUPPORTED_SVS_VERSION, error.errorInfo)
    }
}

package com.zalvono.dscam.activities

import com.zalvono.bee.cam.domain.auth.BCPrivilegeManager
import com.zalvono.dscam.net.SVSApiErrorInfo
import com.zalvono.dscam.net.WebApiException
import com.zalvono.dscam.utils.SessionDataManager
import com.zalvono.stubs.app.AppSession
import com.zalvono.svslib.core.util.SVSPrefUtils
import com.zalvono.sylibx.beestation.auth.StationFixture
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** J9: after the station login, the camera service's info, session and privileges are read. */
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
        assertEquals(state.info.build.toInt(), SVSPrefUtils.getSVSPkgBuildVersion())
        assertTrue(SessionDataManager.canAddMoreCam)
    }

    @Test
    fun aViewerMayNotDeleteRecordings() {
        AppSession.signIn("viewer")
        val privileges = BCPrivilegeManager.userPrivilege
        assertTrue(privileges.allowLockRec)
        assertFalse(privileges.allowDeleteRec)
        assertFalse(privileges.allowCameraEdit)
    }

    @Test
    fun aCameraServiceThatIsTooOldIsRefused() {
        val info = AppSession.server.state.info
        val build = info.build
        info.build = "2900"
        val model = try { AppSession.login() } finally { info.build = build }
        assertFalse(model.isLoginSucceeded)
        val error = model.loginException.value!!.exception as WebApiException
        assertEquals(SVSApiErrorInfo.SVS_ERR_UNSUPPORTED_SVS_VERSION, error.errorInfo)
    }
}

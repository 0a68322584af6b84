package com.zalvono.sylibx.login

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.zalvono.stubs.station.StationServer
import com.zalvono.sylibx.login.model.LoginData
import com.zalvono.sylibx.login.ui.viewmodel.BaseLoginViewModel
import com.zalvono.sylibx.switchaccount.core.history.LoginCommon
import com.zalvono.sylibx.switchaccount.core.history.manager.ShareHistoryManager
import com.zalvono.sylibx.switchaccount.core.history.model.HistoryRecord
import com.zalvono.sylibx.webapi.throwable.WebApiErrorCode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoginManagerTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    private fun waitFor(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun passwordLoginAsksForTheOtpThenSucceedsAndIsKept() {
        val server = StationServer.start()
        server.state.user("admin")!!.otpCode = "123456"
        try {
            val vm = BaseLoginViewModel(app)
            val address = "127.0.0.1:${server.port}"
            vm.startLogin(LoginData(address, "admin", false, password = "admin"))
            waitFor { vm.otpException.value != null || vm.loginException.value != null }
            assertNull(vm.loginException.value)
            val otp = vm.otpException.value!!
            assertEquals(WebApiErrorCode.WEBAPI_AUTH_ERR_OTP_REQUIRE, otp.exception.webApiErrorCode)

            // the OTP dialog hands the code back on the same LoginData
            otp.loginData.otpCode = "123456"
            vm.startLogin(otp.loginData)
            waitFor { vm.authResult.value != null || vm.loginException.value != null }
            val (authVo, loginData) = vm.authResult.value!!
            assertNotNull(authVo.sid)
            assertEquals("http://$address/", loginData.baseUrl.toString())

            val history = ShareHistoryManager.getInstance(app)
            history.saveHistory(HistoryRecord(loginData, LoginCommon.getSynoService(app.packageName)))
            val saved = ShareHistoryManager.getInstance(app).getAllHistory().single()
            assertEquals(address, saved.userInputAddress)
            assertEquals("admin", saved.account)
        } finally {
            server.stop()
        }
    }
}

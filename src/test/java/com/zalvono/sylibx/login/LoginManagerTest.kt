/*
 * Runs three Robolectric tests against a StationServer started on a local port, each stopped in a
 * finally block. The first signs in with a password while the admin user has an OTP code set, so
 * the attempt must stop with an OTP request before a second attempt carrying the code succeeds. It
 * then checks that the connection was saved to history with the session cookie. The second
 * installs a recording AMFA component and checks that one successful login registers the device
 * once. The third gives the address lookup a port that accepts but never replies, listed ahead of
 * the real server, and requires the real one to be chosen quickly.
 */
package com.zalvono.sylibx.login

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.zalvono.stubs.station.StationServer
import com.zalvono.sylibx.login.interfaces.AmfaRegisterable
import com.zalvono.sylibx.login.model.LoginData
import com.zalvono.sylibx.login.ui.viewmodel.BaseLoginViewModel
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.zalvono.sylibx.switchaccount.core.history.manager.ShareHistoryManager
import com.zalvono.sylibx.switchaccount.core.manager.CookieManager
import com.zalvono.sylibx.switchaccount.core.manager.SwitchAccountManager
import com.zalvono.sylibx.login.util.QueryAllUtil
import com.zalvono.sylibx.webapi.ConnectionManager
import com.zalvono.sylibx.webapi.throwable.WebApiErrorCode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import java.net.ServerSocket
import java.net.Socket
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoginManagerTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    /**
     * Polls the condition for up to 15 s, about 750 passes at 20 ms each. Each pass idles the main
     * looper, so the work that the Dispatchers.Main scopes post there can run on the test thread.
     * On timeout it returns without failing, and the `!!` reads that follow then throw.
     */
    private fun waitFor(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun passwordLoginAsksForTheOtpThenSucceedsAndIsKeptAsASavedConnection() {
        val server = StationServer.start()
        // With an OTP code on admin, the server refuses a password alone, and the first attempt
        // below depends on that.
        server.state.user("admin")!!.otpCode = "123456"
        try {
            val vm = BaseLoginViewModel(app)
            val appCookieJar = PersistentCookieJar(SetCookieCache(), SharedPrefsCookiePersistor(app))
            val manager = SwitchAccountManager(app, CoroutineScope(Dispatchers.Main), appCookieJar, vm)
            val address = "127.0.0.1:${server.port}"
            manager.createNewConnection(LoginData(address, "admin", false, password = "admin"))
            // Whichever outcome arrives first ends the wait, so a plain login failure is caught by
            // the assertNull check rather than by a timeout.
            waitFor { vm.otpException.value != null || vm.loginException.value != null }
            assertNull(vm.loginException.value)
            val otp = vm.otpException.value!!
            assertEquals(WebApiErrorCode.WEBAPI_AUTH_ERR_OTP_REQUIRE, otp.exception.webApiErrorCode)

            // the OTP dialog hands the code back on the same LoginData
            otp.loginData.otpCode = "123456"
            // The second attempt reuses the LoginData object carried by the OTP exception, now
            // holding the code.
            manager.createNewConnection(otp.loginData)
            waitFor { vm.authResult.value != null || vm.loginException.value != null }
            val (authVo, loginData) = vm.authResult.value!!
            assertNotNull(authVo.sid)
            assertEquals("http://$address/", loginData.baseUrl.toString())

            // kept: listed in the saved connections, with the session cookie handed to the app
            val saved = ShareHistoryManager.getInstance(app).getAllHistory().single()
            assertEquals(address, saved.userInputAddress)
            assertEquals("admin", saved.account)
            assertEquals(authVo.sid, CookieManager.getInstance(app).getCookieData(saved)!!.getIDCookie()!!.value)
            // The same sid must also reach the jar passed in by the app, stored as the cookie
            // named "id" for the base URL.
            assertEquals(authVo.sid, appCookieJar.loadForRequest(loginData.baseUrl!!).single { it.name == "id" }.value)
        } finally {
            server.stop()
        }
    }

    @Test
    fun aPasswordLoginRegistersTheDeviceAsASignInApprover() {
        val server = StationServer.start()
        val registered = ArrayList<LoginData>()
        // The recording component adds each LoginData it is handed, so single() below proves
        // exactly one registration.
        LoginManager.initAmfaComponent(object : AmfaRegisterable {
            override suspend fun register(context: Context, connectionManager: ConnectionManager, loginData: LoginData) {
                registered.add(loginData)
            }
        })
        try {
            val vm = BaseLoginViewModel(app)
            val manager = LoginManager(app, CoroutineScope(Dispatchers.Main), vm)
            manager.createNewConnection(LoginData("127.0.0.1:${server.port}", "admin", false, password = "admin"))
            waitFor { vm.authResult.value != null || vm.loginException.value != null }
            assertNotNull(vm.authResult.value)
            assertEquals("admin", registered.single().account)
        } finally {
            server.stop()
        }
    }

    @Test
    fun theAnsweringAddressIsTakenWithoutWaitingForOneThatNeverAnswers() {
        val server = StationServer.start()
        // A port that takes the connection but never answers, as a host that hangs does.
        val silent = ServerSocket(0)
        val held = ArrayList<Socket>()
        // Accepted sockets are kept open and never answered. When silent is closed, accept throws,
        // runCatching catches it, and the loop ends.
        Thread { runCatching { while (true) held.add(silent.accept()) } }.start()
        try {
            val started = System.currentTimeMillis()
            // The silent URL comes first, so a lookup that waited on each address in turn would
            // stall on it.
            val found = runBlocking {
                QueryAllUtil.testPortAndQueryAll(app, "127.0.0.1", listOf(URL("http://127.0.0.1:${silent.localPort}/"), URL("${server.baseUrl}/")))
            }
            assertEquals("${server.baseUrl}/", found.first.baseUrl.toString())
            assertTrue(found.second.isNotEmpty())
            val took = System.currentTimeMillis() - started
            // The 10 s bound fails the test if the lookup waits on the silent port that long.
            assertTrue("took $took ms", took < 10_000)
        } finally {
            // Closing the listener first ends the accept loop before the held sockets are closed.
            silent.close()
            held.forEach { it.close() }
            server.stop()
        }
    }
}

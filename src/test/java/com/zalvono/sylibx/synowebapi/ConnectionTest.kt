/*
 * Exercises Connection and WebApi against a local StationServer. connectTo builds an HTTP client
 * with a persistent cookie jar, so the session from a login is sent on later calls. It then
 * fetches the API list that later path lookups and version checks read. One test walks through the
 * failure cases before signing in and calling GetInfo. The other saves a snapshot response into a
 * file and checks both the bytes and that no descriptor of the process still refers to the file.
 */
package com.zalvono.sylibx.synowebapi

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.google.gson.JsonObject
import com.zalvono.stubs.station.StationServer
import com.zalvono.sylibx.syhttp3.SyHttpClient
import com.zalvono.sylibx.synowebapi.data.WebApi
import com.zalvono.sylibx.synowebapi.data.exception.CheckApiFailedException
import com.zalvono.sylibx.synowebapi.data.vo.LoginInfo
import com.zalvono.sylibx.synowebapi.interfaces.IApiMapStore
import com.zalvono.sylibx.synowebapi.ktx.fields
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConnectionTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    private fun login(passwd: String) = WebApi("SYNO.API.Auth", "login", 6, WebApi.HTTP_POST, LoginInfo::class.java)
        .fields { "account" to "admin"; "passwd" to passwd; "session" to "SurveillanceStation" }

    /** A connection to the stand-in with its API list fetched. */
    private suspend fun connectTo(server: StationServer): Connection {
        val http = SyHttpClient().apply {
            cookieJar = PersistentCookieJar(SetCookieCache(), SharedPrefsCookiePersistor(app))
        }
        // fetchQueryAll must run before any send, because sends look up the path and the allowed
        // versions in the list it stores.
        return Connection(server.baseUrl + "/", http.client, IApiMapStore.MemoryStore()).apply { fetchQueryAll() }
    }

    private val getInfo = WebApi("SYNO.SurveillanceStation.Info", "GetInfo", 8, WebApi.HTTP_POST, JsonObject::class.java)

    @Test
    fun discoversApisThenCallsAndReportsErrorCodes() = runBlocking {
        val server = StationServer.start()
        try {
            val connection = connectTo(server)
            assertEquals("entry.cgi", connection.apiManager.getApiPath("SYNO.SurveillanceStation.Info"))

            // no session yet: the server answers 119
            val noSession = getInfo.send(connection)
            assertFalse(noSession.isApiSuccess)
            assertEquals(119, noSession.webApiErrorCode)
            // wrong password: 400; a version outside the listed range is refused before sending
            assertEquals(400, login("wrong").send(connection).webApiErrorCode)
            // Version 99 lies outside the range listed for SYNO.API.Auth, so the request is
            // refused locally. The result carries a CheckApiFailedException instead of a server
            // error code.
            val tooNew = WebApi("SYNO.API.Auth", "login", 99, WebApi.HTTP_POST, LoginInfo::class.java).send(connection)
            assertTrue(tooNew.throwable is CheckApiFailedException)

            val signedIn = login("admin").send(connection)
            assertTrue(signedIn.isApiSuccess)
            assertTrue(signedIn.data.sid!!.isNotEmpty())
            val info = getInfo.send(connection)
            assertEquals("BeeStation", info.data.get("hostname").asString)
        } finally {
            server.stop()
        }
    }

    /** A snapshot fetched into a file: the file holds the picture and is closed afterwards. */
    @Test
    fun responseSavedToFileClosesTheFile() = runBlocking {
        val server = StationServer.start()
        try {
            val connection = connectTo(server)
            assertTrue(login("admin").send(connection).isApiSuccess)
            val file = File.createTempFile("snapshot", ".jpg").apply { deleteOnExit() }

            val result = WebApi("SYNO.SurveillanceStation.Camera", "GetSnapshot", 3, WebApi.HTTP_GET, Any::class.java)
                .query("cameraId", 1).send(connection, file)!!
            assertTrue(result.isApiSuccess)
            // The file must hold byte for byte what Jpeg.make(1) gives.
            assertArrayEquals(com.zalvono.stubs.station.Jpeg.make(1), file.readBytes())
            // No descriptor of this process still points at the file.
            val open = File("/proc/self/fd").listFiles()!!.filter {
                // An entry can fail to read, for example one closed after the listing, so a
                // failure counts as no match. The canonical path is compared because the links
                // hold resolved paths.
                runCatching { Files.readSymbolicLink(it.toPath()).toString() == file.canonicalPath }.getOrDefault(false)
            }
            assertEquals(emptyList<File>(), open)
        } finally {
            server.stop()
        }
    }
}

/*
 * Runs a TLS server on loopback with a self-signed certificate from a test resource, answering
 * every request with a fixed successful pingpong JSON. The test first shows that a ping fails the
 * handshake and that the station's certificate is recorded for the address. It then passes that
 * exception to handleCertificateError and presses the dialog's positive button, after which the
 * same address pings successfully. Finally it opens the certificate list, taps the one row, and
 * removes the certificate from its details, so storage is empty and the handshake fails again.
 */
package com.zalvono.sylibx.sycertificatemanager

import android.app.Application
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.zalvono.sylibx.beestation.auth.ui.LibBsAuthShowCertificateActivity
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.zalvono.sylibx.sycertificatemanager.ui.activity.BaseAbstractCertificateManageActivity
import com.zalvono.sylibx.sycertificatemanager.util.AbstractCertificateUtil
import com.zalvono.sylibx.sycertificatemanager.util.CertificateUtil
import com.zalvono.sylibx.webapi.ConnectionManager
import java.net.InetAddress
import java.security.KeyStore
import java.security.Security
import java.net.Socket
import java.security.Principal
import java.security.PrivateKey
import java.security.cert.X509Certificate
import javax.net.ssl.SSLEngine
import javax.net.ssl.X509ExtendedKeyManager
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLServerSocket
import kotlin.concurrent.thread
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CertificateTrustTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    /** An HTTPS station whose certificate is self-signed (CN=station.local), answering pingpong.cgi. */
    private fun startSelfSignedServer(): SSLServerSocket {
        val keyStore = KeyStore.getInstance("PKCS12", "SUN").apply {
            CertificateTrustTest::class.java.getResourceAsStream("/sylibx/station-selfsigned.p12").use { load(it, "changeit".toCharArray()) }
        }
        // The server key is the first alias in the store that holds a private key.
        val alias = keyStore.aliases().toList().first { keyStore.isKeyEntry(it) }
        val key = keyStore.getKey(alias, "changeit".toCharArray()) as PrivateKey
        val chain = keyStore.getCertificateChain(alias).map { it as X509Certificate }.toTypedArray()
        // Serves that one key and chain whatever alias is asked for, always naming it "station".
        // The client-side methods return null because only the server side is used.
        val keyManager = object : X509ExtendedKeyManager() {
            override fun chooseEngineServerAlias(keyType: String?, issuers: Array<Principal>?, engine: SSLEngine?) = "station"
            override fun chooseServerAlias(keyType: String?, issuers: Array<Principal>?, socket: Socket?) = "station"
            override fun getCertificateChain(alias: String?) = chain
            override fun getPrivateKey(alias: String?) = key
            override fun getServerAliases(keyType: String?, issuers: Array<Principal>?) = arrayOf("station")
            override fun getClientAliases(keyType: String?, issuers: Array<Principal>?) = null
            override fun chooseClientAlias(keyType: Array<String>?, issuers: Array<Principal>?, socket: Socket?) = null
        }
        // Uses the Conscrypt provider when one is registered, otherwise the default TLS provider.
        // The only key manager is the one above; trust managers and the random source are left
        // null.
        val ssl = (Security.getProvider("Conscrypt")?.let { SSLContext.getInstance("TLS", it) } ?: SSLContext.getInstance("TLS")).apply { init(arrayOf(keyManager), null, null) }
        val server = ssl.serverSocketFactory.createServerSocket(0, 5, InetAddress.getByName("127.0.0.1")) as SSLServerSocket
        // A daemon thread does not keep the test JVM alive if the socket is never closed.
        thread(isDaemon = true) {
            while (!server.isClosed) try {
                server.accept().use { socket ->
                    val reader = socket.getInputStream().bufferedReader()
                    // Reads header lines until the blank line that ends them, or until end of
                    // stream; any body is ignored.
                    while (reader.readLine()?.isNotEmpty() == true) { /* request head */ }
                    val body = """{"success":true,"boot_done":true}"""
                    // The body is ASCII, so its character count equals its byte count and the
                    // Content-Length is correct.
                    socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\n" +
                        "Content-Length: ${body.length}\r\nConnection: close\r\n\r\n$body").toByteArray())
                }
            } catch (e: Exception) { /* a refused handshake */ }
        }
        return server
    }

    @Test
    fun untrustedCertificatePromptsIsTrustedListedAndRevoked() {
        val server = startSelfSignedServer()
        try {
            val address = "127.0.0.1:${server.localPort}"
            // Each call builds a new ConnectionManager for the same address.
            fun connect() = ConnectionManager(app, "https://$address/".toHttpUrl(), "admin", address)
            val error = assertThrows(SSLHandshakeException::class.java) { connect().ping() }
            // The failed handshake leaves the server's certificate recorded for this address, with
            // the CN of the resource certificate.
            assertEquals("station.local", CertificateStorageManager.getCurrentUsedCertificateItem(address)!!.commonName)

            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            // The appcompat AlertDialog requires an AppCompat theme on its context.
            activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat)
            var trusted = false
            CertificateUtil.handleCertificateError(address, error, activity, object : AbstractCertificateUtil.CallBack {
                override fun trust() { trusted = true }
                override fun unTrust() {}
            }, BaseAbstractCertificateManageActivity::class.java)
            // Idling lets the posted dialog show before the test reads it.
            shadowOf(Looper.getMainLooper()).idle()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(trusted)

            val storage = CertificateStorageManager.getInstance(app)!!
            assertTrue(connect().ping()!!.success)

            // listed in the certificate manager, revoked from its details
            val manager = Robolectric.buildActivity(LibBsAuthShowCertificateActivity::class.java).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            val list = manager.findViewById<RecyclerView>(R.id.trusted_certificates)
            // A RecyclerView creates no view holders until it has been measured and laid out, and
            // without them findViewHolderForAdapterPosition returns null.
            list.measure(0, 0); list.layout(0, 0, 1000, 1000)
            assertEquals(1, list.adapter!!.itemCount)
            list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            manager.findViewById<View>(R.id.remove_certificate).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(storage.allTrustedCertificateItems.isEmpty())
            // Removing the certificate makes the same connection fail its handshake again.
            assertThrows(SSLHandshakeException::class.java) { connect().ping() }
        } finally {
            server.close()
        }
    }
}

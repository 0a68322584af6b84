package com.zalvono.sylibx.beestation.auth

import android.app.Application
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import java.time.Duration
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import com.zalvono.stubs.station.StationServer
import com.zalvono.sylibx.beestation.auth.api.model.BeeCloudViewModel
import com.zalvono.sylibx.beestation.auth.api.cloud.BeeCloudHelper
import com.zalvono.sylibx.beestation.auth.data.BeeStation
import com.zalvono.sylibx.beestation.auth.data.BeeStationAuthInfo
import com.zalvono.sylibx.syhttp3.relay.RelayResolveManager
import com.zalvono.sylibx.beestation.push.BSPushManager
import com.zalvono.sylibx.beestation.push.domain.model.BSPushConfiguration
import com.zalvono.sylibx.pushutil.common.PushMessagingService
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * One stand-in station for the station-library tests of this JVM (the library keeps process-wide
 * singletons), and the sign-in steps a user takes.
 */
internal object StationFixture {
    val server: StationServer by lazy { StationServer.start() }
    val app: Application get() = ApplicationProvider.getApplicationContext()

    /** The registration token that the push host (Firebase Messaging) gives this install. */
    const val pushToken = "fcm-registration-token-1"

    /** Points the cloud sign-in (bsauth_preference) and relay lookups here and starts the library as the app does. */
    fun start() {
        app.getSharedPreferences(BSAuthConfiguration.NAME_BSAUTH_PREFERENCE, 0).edit()
            .putBoolean(BSAuthConfiguration.KEY_BSAUTH_CUSTOM_DOMAIN, true)
            .putString(BSAuthConfiguration.KEY_BSAUTH_AUTH_DOMAIN, "127.0.0.1:${server.port}")
            .commit()
        RelayResolveManager.serverUrl = server.baseUrl
        BSAuthInitializer().create(app)
        BSAuthManager.configuration = BSAuthConfiguration.Builder(BSAuthConfiguration.AppType.BEE_CAMERA).apply {
            packageCapabilities = listOf(BSAuthConfiguration.PackageCapability.BEE_CAMERA)
            // The stand-in speaks plain http on this machine.
            cloudHttpPostProcess = { builder ->
                builder.addInterceptor { chain ->
                    val request = chain.request()
                    chain.proceed(request.newBuilder().url(request.url.newBuilder().scheme("http").build()).build())
                }
            }
        }.build()
    }

    /** The browser: signs in as [account] (its password is its name) on the page the app opens; returns where the page redirects (the app's scheme). */
    fun browserSignIn(auth: BeeStationAuthInfo, account: String = "admin"): Uri {
        val page = auth.authUrl.toHttpUrl().newBuilder()
            .addQueryParameter("client_id", auth.clientId)
            .addQueryParameter("redirect_uri", auth.redirectUri)
            .addQueryParameter("state", auth.state)
            .build()
        val form = FormBody.Builder().add("account", account).add("password", account).build()
        val response = OkHttpClient.Builder().followRedirects(false).build()
            .newCall(Request.Builder().url(page).post(form).build()).execute()
        return Uri.parse(response.header("Location"))
    }

    /** The sign-in screen's cloud login: the page opens, the browser signs in, the redirect comes back; returns the stations. */
    fun cloudSignIn(account: String = "admin"): List<BeeStation> {
        start()
        val viewModel = BeeCloudViewModel(app)
        var authInfo: BeeStationAuthInfo? = null
        viewModel.setupBeeCloudLogin { authInfo = it }
        val redirect = browserSignIn(waitFor { authInfo }, account)
        viewModel.startBeeCloudLogin(BeeCloudHelper().createLoginRequestFromAuthUri(BSAuthManager.configuration.appType, redirect))
        return waitFor { viewModel.stationList }
    }

    /** The cloud sign-in, then this server's station picked from the list (the cloud lists a second one, offline). */
    fun cloudSignInStation(account: String = "admin"): BeeStation = cloudSignIn(account).first { it.id == server.state.cloud.stationId }

    /** Cloud sign-in and the station's own sign-in; returns the station. */
    fun signIn(): BeeStation {
        val station = cloudSignInStation()
        runBlocking { BSAuthManager.loginStation(station, replace = true)!! }
        return station
    }
}

/** The push host's part: Firebase Messaging hands the app's messaging service each new token and data message. */
internal fun pushService(): PushMessagingService = Robolectric.buildService(PushMessagingService::class.java).create().get()

/** A data message as Firebase Messaging delivers it: each entry a string. */
internal fun dataMessage(vararg data: Pair<String, String>) = RemoteMessage(Bundle().apply { data.forEach { (k, v) -> putString(k, v) } })

internal fun StationFixture.pushManager(): BSPushManager {
    val manager = BSPushManager.initialize(app, BSPushConfiguration("1.0", "BeeStation"))
    pushService().onNewToken(pushToken)
    waitFor { runBlocking { manager.pushUseCase.uuid.first() } }
    return manager
}

internal fun <T> waitFor(value: () -> T?): T {
    repeat(1500) {
        shadowOf(Looper.getMainLooper()).idle()
        value()?.let { return it }
        Thread.sleep(20)
    }
    throw AssertionError("timed out")
}

/** [waitFor], moving the main looper's clock on 100 ms a try, for work the app posts with a delay. */
internal fun <T> tick(value: () -> T?): T = waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); value() }

package com.zalvono.stubs.app

import android.content.ContentProvider
import android.content.pm.PackageManager
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.zalvono.bee.cam.domain.BCPushManager
import com.zalvono.dscam.activities.DScamSwitchLoginViewModel
import com.zalvono.stubs.station.StationServer
import com.zalvono.sylibx.beestation.auth.BSAuthManager
import com.zalvono.sylibx.beestation.auth.StationFixture
import com.zalvono.sylibx.beestation.auth.data.BeeStation
import com.zalvono.sylibx.beestation.auth.pushService
import com.zalvono.sylibx.beestation.auth.waitFor
import com.zalvono.sylibx.beestation.push.BSPushManager
import com.zalvono.sylib.utilities.contextprovider.SynoContextProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric

/**
 * The signed-in app for job tests: the host's part (the manifest providers Robolectric does not run),
 * the stand-in station, the cloud and station sign-in, and the camera-service login as BCAuthActivity
 * hands it on (DScamSwitchLoginViewModel.startLoginBeeCam).
 */
internal object AppSession {
    val server: StationServer get() = StationFixture.server

    /** The host's step before the app's code: the manifest's providers (Robolectric creates none), Firebase's, and its push token. */
    fun host() {
        val app = StationFixture.app
        if (SynoContextProvider.getOrNull() == null) {
            @Suppress("DEPRECATION")
            app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.forEach {
                Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it)
            }
        }
        // The system binds Firebase's session service, which the library messages on each activity start; set
        // before Firebase starts, as the library binds it from a background thread.
        org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
            android.content.ComponentName(app, "com.google.firebase.sessions.SessionLifecycleService"),
            android.os.Messenger(android.os.Handler(android.os.Looper.getMainLooper())).binder)
        if (FirebaseApp.getApps(StationFixture.app).isEmpty()) {
            FirebaseApp.initializeApp(StationFixture.app,
                FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("local").setApiKey("local").build())
        }
        // Firebase Messaging gives the install its token.
        pushService().onNewToken(StationFixture.pushToken)
        waitFor { BCPushManager.getInstance().getUUID().takeIf { it.isNotEmpty() && runBlocking { BSPushManager.getInstance().pushUseCase.uuid.first() } != null } }
        StationFixture.start()
    }

    /** Signs in as a user ([account]) does; returns the view model that logged the app in (its checks all passed). */
    fun signIn(account: String = "admin"): DScamSwitchLoginViewModel =
        login(account).also { model -> model.loginException.value?.let { throw AssertionError(it.exception) } }

    /** The cloud and station sign-in, then the camera-service login; returns once it succeeded or failed. */
    fun login(account: String = "admin"): DScamSwitchLoginViewModel {
        host()
        val station: BeeStation = StationFixture.cloudSignInStation(account)
        val session = runBlocking { BSAuthManager.loginStation(station, replace = true)!! }
        val model = DScamSwitchLoginViewModel.Factory(StationFixture.app).create(DScamSwitchLoginViewModel::class.java)
        model.startLoginBeeCam(session)
        waitFor { model.isLoginSucceeded.takeIf { it } ?: model.loginException.value }
        return model
    }
}

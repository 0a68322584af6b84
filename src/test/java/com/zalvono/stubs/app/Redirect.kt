package com.zalvono.stubs.app

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.zalvono.sylibx.beestation.auth.StationFixture
import net.openid.appauth.AuthorizationManagementActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The system's part when a browser page redirects to [uri]: the VIEW intent that the package manager
 * resolves (from the app's manifest) to one of the app's activities; fails when nothing in the app takes it.
 */
internal fun redirectIntent(uri: Uri): Intent {
    val app = StationFixture.app
    val view = Intent(Intent.ACTION_VIEW, uri).addCategory(Intent.CATEGORY_BROWSABLE)
    val target = app.packageManager.resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY)?.activityInfo
        ?.takeIf { it.packageName == app.packageName } ?: throw AssertionError("nothing in the app receives $uri")
    return view.setClassName(target.packageName, target.name)
}

/**
 * The sign-in page's redirect handed on as the system does: [caller] started the sign-in's activity for a
 * result with [started] (AppAuth's, which opens the browser); the redirect's intent starts the activity it
 * resolves to, which hands the response to that sign-in activity (singleTask: a new intent), whose result
 * then goes back to [caller].
 */
internal fun handSignInRedirect(caller: Activity, started: Intent, redirect: Uri) {
    val signIn = Robolectric.buildActivity(AuthorizationManagementActivity::class.java, started).setup().pause().stop()
    val intent = redirectIntent(redirect)
    val receiver = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).create().get()
    signIn.newIntent(shadowOf(receiver).nextStartedActivity).restart().resume()
    shadowOf(caller).receiveResult(started, shadowOf(signIn.get()).resultCode, shadowOf(signIn.get()).resultIntent)
}

package com.zalvono.dscam.cameraedit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.zalvono.bee.cam.domain.polling.PollingDataManager
import com.zalvono.dscam.R
import com.zalvono.dscam.camera.add.wireless.WifiNetworkConfigActivity
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.stubs.app.AppSession
import com.zalvono.stubs.app.tap
import com.zalvono.stubs.station.Reply
import com.zalvono.stubs.station.Req
import com.zalvono.stubs.station.m
import com.zalvono.svslib.ui.preference.SVSInlinePasswordPreference
import com.zalvono.sylibx.beestation.auth.StationFixture
import com.zalvono.sylibx.beestation.auth.tick
import com.zalvono.sylibx.beestation.auth.waitFor
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/**
 * Opens a camera-edit page as the camera list and the settings hub do: signed in, the camera list
 * polled, then the page started with the camera's id under "camId" (and any [extras] the calling page adds).
 */
internal fun <T : Activity> openCamPage(cls: Class<T>, camId: Int = 1, extras: Bundle = Bundle()): T = camPage(cls, camId, extras).get()

/** [openCamPage], giving the page's controller, for a page the user leaves and comes back to. */
internal fun <T : Activity> camPage(cls: Class<T>, camId: Int = 1, extras: Bundle = Bundle()): ActivityController<T> {
    AppSession.signIn()
    PollingDataManager.getInstance().fetchData()
    waitFor { CameraDataManager.getInstance().getCameraById(camId) }
    val intent = Intent(StationFixture.app, cls).putExtra("camId", camId).putExtras(extras)
    return Robolectric.buildActivity(cls, intent).setup()
}

/** While [block] runs, the station answers [method] of its web API [api] with [reply] (by default it refuses, code 400). */
internal fun <T> answering(api: String, method: String, reply: (Req) -> Reply = { Reply.Fail(400) }, block: () -> T): T {
    val server = AppSession.server
    val old = server.apis[api]!!
    server.api(api, old.min, old.max, m(method, reply), path = old.path, session = old.session)
    try {
        return block()
    } finally {
        server.apis[api] = old
    }
}

/** The page's error dialog ("try again later"), while it shows. */
internal fun Activity.errorDialog(): AlertDialog? = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull {
    it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text?.toString() == getString(R.string.error_try_again_later)
}

/** The page's preference fragment, once the camera loaded and it is shown. */
internal fun FragmentActivity.prefPage(): PreferenceFragmentCompat = try {
    waitFor { supportFragmentManager.fragments.firstOrNull { it is PreferenceFragmentCompat && it.preferenceScreen != null } as PreferenceFragmentCompat? }
} catch (e: AssertionError) {
    throw AssertionError("no page in $this: ${supportFragmentManager.fragments}, finishing $isFinishing", e)
}

internal fun <P : Preference> FragmentActivity.pref(key: String): P = prefPage().findPreference<P>(key)!!

/** On the Wi-Fi page ([list]), picks [ssid] from the camera's site survey and connects the camera with [password]. */
internal fun join(wifi: CamEditWifiConnectionActivity, list: SynoCamEditWifiFragment, ssid: String, password: String) {
    tick { list.secondaryCurrentPrefList.firstOrNull { it.data?.ssid == ssid } }.performClick()
    val request = tick { shadowOf(wifi).nextStartedActivityForResult }.intent
    val config = Robolectric.buildActivity(WifiNetworkConfigActivity::class.java, request).setup().get()
    config.pref<SVSInlinePasswordPreference>("wifi_password").callChangeListener(password)
    config.onComplete()
    shadowOf(wifi).receiveResult(request, Activity.RESULT_OK, shadowOf(config).resultIntent)
}

/** The first view of type [cls] under this one. */
internal fun <T : View> View.find(cls: Class<T>): T? {
    if (cls.isInstance(this)) return cls.cast(this)
    if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).find(cls)?.let { return it }
    return null
}

/** Renames the camera on its device-management [page] as a finger does: the name row, the new [name] typed, OK; gives the rename dialog. */
internal fun FragmentActivity.renameCamera(name: String): AlertDialog {
    prefPage().tap("camera_name")
    val dialog = ShadowDialog.getLatestDialog() as AlertDialog
    waitFor { dialog.window!!.decorView.find(EditText::class.java) }.setText(name)
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).tap()
    return dialog
}

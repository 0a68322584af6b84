package com.zalvono.dscam.fragments

import com.zalvono.stubs.app.laidOut
import com.zalvono.stubs.app.texts
import com.zalvono.stubs.app.tap
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.menu.MenuBuilder
import androidx.recyclerview.widget.RecyclerView
import com.zalvono.dscam.R
import com.zalvono.dscam.activities.LicenseKeyOnlineActivity
import com.zalvono.dscam.activities.MainActivity
import com.zalvono.dscam.fragments.info.SecondaryFragmentInfo
import com.zalvono.stubs.app.AppSession
import com.zalvono.stubs.station.Licence
import com.zalvono.sylibx.beestation.auth.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The station's licence keys are listed; online activation sends a typed key and shows the station's answer. */
@RunWith(RobolectricTestRunner::class)
class LicenseFragmentTest {
    /**
     * waitFor retries while any step is null: no dialog, not an AlertDialog, not showing, or no
     * message view.
     */
    private fun dialogMessage() = waitFor {
        (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString()
    }

    @Test
    fun keysListedAndATypedKeyIsSentAndTheStationsAnswerShown() {
        // Added before sign-in, so the list the app loads includes it.
        AppSession.server.state.licences += Licence("k7m2p9q4r8s1t6v3w5x0", 2, id = 2)
        AppSession.signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.selectFragment(SecondaryFragmentInfo.LICENSE)
        val fragment = waitFor { main.supportFragmentManager.fragments.filterIsInstance<LicenseFragment>().singleOrNull()?.takeIf { it.view != null } }
        // The 20-character key shows its first five and last five characters, k7m2p and 3w5x0,
        // with three ***** groups between them.
        waitFor { fragment.requireView().findViewById<View>(R.id.license_list).laidOut().texts().takeIf { "k7m2p - ***** - ***** - 3w5x0" in it } }

        // Activate: the station first tests that it reaches the activation server; the stand-in's does not.
        fragment.onMenuItemSelected(MenuBuilder(main).add(0, R.id.activate, 0, ""))
        assertEquals(main.getString(R.string.license_activation_server_conn_failed), dialogMessage())
        // Without dismissing, the next dialogMessage call could still find this dialog showing and
        // read its old message.
        ShadowDialog.getLatestDialog().dismiss()

        // The key page (after the terms): a typed key is verified by the station, which refuses it.
        val keys = Robolectric.buildActivity(LicenseKeyOnlineActivity::class.java).setup().get()
        // laidOut lets the RecyclerView bind its row before the first item_text field is looked
        // up.
        val list = waitFor { keys.findViewById<RecyclerView>(R.id.code_list)?.laidOut()?.findViewById<EditText>(R.id.item_text) }
        list.setText("a1b2c3d4e5f6g7h8i9j0")
        keys.findViewById<View>(R.id.btn_text_next)!!.tap()
        assertEquals(main.getString(R.string.invalid_licenses), dialogMessage())
        // Built-in licences are filtered out; the refused key was not added, so only the added key
        // remains.
        assertEquals(listOf("k7m2p9q4r8s1t6v3w5x0"), AppSession.server.state.licences.filter { !it.builtIn }.map { it.key })
    }
}

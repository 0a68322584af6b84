/*
 * Hosts HomeModeFragment in a bare AppCompatActivity after signing in, then switches the station
 * to Home mode through the page's toggle and its confirmation dialog. The result is checked on
 * both sides, first the server's recorded state (homeMode.on) and then the app's HomeModeManager
 * singleton (isHomeModeIn). Each check is polled with waitFor because the switch completes
 * asynchronously.
 */
package com.zalvono.dscam.homemode

import com.zalvono.stubs.app.tap
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceFragmentCompat
import com.zalvono.dscam.R
import com.zalvono.dscam.fragments.HomeModeFragment
import com.zalvono.stubs.app.AppSession
import com.zalvono.sylibx.beestation.auth.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The Home mode page shows the station's mode and switches it. */
@RunWith(RobolectricTestRunner::class)
class HomeModeTest {
    @Test
    fun switchesToHomeModeFromThePage() {
        AppSession.signIn()
        val state = AppSession.server.state
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow attaches the fragment synchronously, so the single() call on the next line
        // sees exactly one fragment.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, HomeModeFragment()).commitNow()
        val fragment = activity.supportFragmentManager.fragments.single()
        // The page's title in its toolbar, as on the other pages opened from More.
        assertEquals("Home mode", fragment.requireView().findViewById<Toolbar>(R.id.toolbar)?.findViewById<TextView>(R.id.toolbar_title)
            ?.takeIf { it.isShown }?.text?.toString())
        // The preference list is a child of HomeModeFragment, so it is found in
        // childFragmentManager; the cast fails if that child is anything else.
        val page = fragment.childFragmentManager.fragments.single() as PreferenceFragmentCompat
        waitFor { HomeModeManager.getInstance().isNotifyEnabled.takeIf { it } }
        assertFalse(HomeModeManager.getInstance().isHomeModeIn)

        // The Home choice (the toggle's first item; a finger on its box), then Yes.
        waitFor { page.listView.findViewById<View>(R.id.checkbox)?.takeIf { it.isShown && it.width > 0 } }.tap()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The station's state is checked first, and then the app's own view of the mode.
        waitFor { state.homeMode.on.takeIf { it } }
        waitFor { HomeModeManager.getInstance().isHomeModeIn.takeIf { it } }
    }
}

package com.zalvono.bee.cam.ui.fti.wizard

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.fti.permission.RequestNotificationPermissionDialogFragment
import com.zalvono.dscam.activities.MainActivity
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.stubs.app.AppSession
import com.zalvono.stubs.app.tap
import com.zalvono.sylibx.beestation.auth.tick
import com.zalvono.sylibx.beestation.auth.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** On the first start the welcome wizard shows, then the notification-permission dialog, which asks the system; the next start shows no wizard. */
@RunWith(RobolectricTestRunner::class)
class WelcomeWizardTest {
    private inline fun <reified F : DialogFragment> MainActivity.dialog() =
        supportFragmentManager.findFragmentByTag(F::class.qualifiedName) as? F

    @Test
    fun wizardThenPermissionDialogOnFirstStartAndNoWizardAfter() {
        AppSession.signIn()
        val first = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val wizard = waitFor { first.dialog<WelcomeWizardFragment>()?.view }
        // Closed once the cameras are listed: the app asks once, and not before a camera is in the list.
        tick { CameraDataManager.getInstance().getCameraList().takeIf { it.isNotEmpty() } }
        wizard.findViewById<TextView>(R.id.button_done).tap()
        waitFor { (first.dialog<WelcomeWizardFragment>() == null).takeIf { it } }
        assertTrue(WizardPreference.getInstance().isWelcomeWizardShown())

        // With the cameras listed, the notification permission is asked for through the app's own dialog first.
        val ask = tick { first.dialog<RequestNotificationPermissionDialogFragment>()?.view }
        assertEquals(first.getString(R.string.wizard_notification_dialog_title), ask.findViewById<TextView>(R.id.tv_title).text.toString())
        ask.findViewById<View>(R.id.b_positive_button).tap()
        val request = waitFor { shadowOf(first).lastRequestedPermission }
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())

        val second = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull(second.dialog<WelcomeWizardFragment>())
    }
}

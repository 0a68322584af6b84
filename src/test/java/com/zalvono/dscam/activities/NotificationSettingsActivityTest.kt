/*
 * Seeds the stub station's notification filters, signs in and pairs push before building the
 * settings activity. It then goes from the main preference page to the detection event page. There
 * it checks that the switches reflect the seeded filters, and that turning one off writes a new
 * filter value into the server state while leaving the others as they were.
 */
package com.zalvono.dscam.activities

import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.TwoStatePreference
import com.zalvono.bee.cam.domain.BCPushManager
import com.zalvono.bee.cam.ui.notifictionsettings.NotificationEventSettingsFragment
import com.zalvono.bee.cam.ui.notifictionsettings.NotificationSettingsFragment
import com.zalvono.stubs.app.AppSession
import com.zalvono.stubs.app.tap
import com.zalvono.sylibx.beestation.auth.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The detection notification switches show the station's filters; a switch turned off is saved to the station. */
@RunWith(RobolectricTestRunner::class)
class NotificationSettingsActivityTest {
    /**
     * reified lets filterIsInstance pick the fragment by type; the helper waits for exactly one
     * such fragment with its view created.
     */
    private inline fun <reified F : PreferenceFragmentCompat> NotificationSettingsActivity.page() =
        waitFor { supportFragmentManager.fragments.filterIsInstance<F>().singleOrNull()?.takeIf { it.view != null } }

    @Test
    fun detectionFiltersAreReadFromAndSavedToTheStation() {
        AppSession.signIn()
        val filters = AppSession.server.state.notificationFilters
        filters.first { it.eventType == 10 }.filter = 3 // audio: e-mail and SMS, no push
        // runBlocking finishes the suspending pairing before the activity is built.
        runBlocking { BCPushManager.getInstance().pair() }

        val activity = Robolectric.buildActivity(NotificationSettingsActivity::class.java).setup().get()
        val settings = activity.page<NotificationSettingsFragment>()
        // Waits for the detection category to become visible before it is tapped.
        val detects = waitFor { settings.findPreference<Preference>("notification_settings_category_detects")?.takeIf { it.isVisible } }
        settings.tap("notification_settings_category_detects")

        val events = activity.page<NotificationEventSettingsFragment>()
        // Looks the preference up again on every call and waits until it is enabled, so its
        // checked state is read only after it has loaded.
        fun switch(name: String) = waitFor { events.findPreference<TwoStatePreference>("event_setting_$name")?.takeIf { it.isEnabled } }
        assertEquals(true, switch("MotionDetected").isChecked)
        assertEquals(false, switch("AudioDetected").isChecked)
        // Only the station's detection types are listed (connection lost is a camera setting).
        assertEquals(null, events.findPreference<Preference>("event_setting_ConnectionLost"))

        switch("MotionDetected").also { events.tap(it.key) }
        // The tap on the motion switch is saved to the server as filter 3 on event type 5; this
        // waits for that write.
        waitFor { filters.first { it.eventType == 5 }.filter.takeIf { it == 3 } }
        assertEquals(false, switch("MotionDetected").isChecked)
        // The audio filter seeded above still holds 3, so only the tapped event type was written.
        assertEquals(3, filters.first { it.eventType == 10 }.filter)
    }
}

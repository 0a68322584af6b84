/*
 * Opens each local settings activity under Robolectric, taps its preferences the way a user would,
 * and checks the preference-backed getters, the next intent started, or the dialog shown. The
 * helpers chain: open builds an activity and idles, click taps a preference by key on the fragment
 * in R.id.container and idles, pick drives a list preference's dialog, and started or viewed read
 * the next intent. Every test reads the app's static singletons and stored preferences directly
 * after acting, so each step must idle before its check. Koin is stopped after each test.
 */
package com.zalvono.dscam.activities

import android.app.Activity
import android.app.AppOpsManager
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Looper
import android.view.KeyCharacterMap
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.zalvono.dscam.R
import com.zalvono.dscam.debug.DebugSettingsActivity
import com.zalvono.dscam.debug.DebugSettingsAdvancedFragment
import com.zalvono.dscam.debug.NewDebugUtility
import com.zalvono.dscam.utils.PrefUtils
import com.zalvono.dscam.utils.UdcManager
import com.zalvono.stubs.app.tap
import com.zalvono.svslib.core.util.SVSPrefUtils
import com.zalvono.svslib.ui.component.textview.SelectDialogSingleChoiceWithSummary
import com.zalvono.sylibx.beestation.auth.tick
import com.zalvono.svslibx.log.SLog
import com.zalvono.stubs.app.tap
import com.zalvono.sylibx.gdprhelper.GDPRHelper
import io.github.aakira.napier.LogLevel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The app's local settings pages keep what the user changes where the app reads it. */
@RunWith(RobolectricTestRunner::class)
class SettingsPagesTest {
    /**
     * Used for strings, the package manager, system services and the app's uid.
     */
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    @After
    fun tearDown() = stopKoin()  // App starts Koin for each test's application

    /**
     * setup runs the activity through create, start and resume; idle then lets the work it posted
     * run.
     */
    private fun <T : FragmentActivity> open(cls: Class<T>): T = Robolectric.buildActivity(cls).setup().get().also { idle() }

    /**
     * Ten rounds of idling the main looper with 20 ms sleeps, about 200 ms in all, give work
     * posted from other threads time to reach the looper and run.
     */
    private fun idle() = repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }

    /**
     * The cast throws if the container holds anything other than a preference fragment.
     */
    private fun FragmentActivity.page() = supportFragmentManager.findFragmentById(R.id.container) as PreferenceFragmentCompat

    /**
     * Idles after the tap so the preference's listeners and any intent they start have run before
     * the caller checks.
     */
    private fun FragmentActivity.click(key: String) = page().tap(key).also { idle() }

    /** A finger opens list preference [key]'s dialog, taps the row showing [entry] (it shows its mark) and Save. */
    private fun FragmentActivity.pick(key: String, entry: String) {
        click(key)
        // The tap above must have shown a dialog, or the cast fails.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Only rows the list view has laid out are searched; single fails if the entry text is
        // missing or repeated.
        val row = dialog.listView.let { rows -> (0 until rows.childCount).map { rows.getChildAt(it) as SelectDialogSingleChoiceWithSummary } }
            .single { it.checkedTextView.text == entry }
        row.tap()
        // Waits for the tapped row to become checked.
        tick { row.takeIf { it.isChecked } }  // a list row answers its tap once the pressed state has shown
        // Checks that the drawable itself is in the checked state, not just the row's flag.
        assertTrue(android.R.attr.state_checked in row.checkedTextView.checkMarkDrawable!!.state)
        // The positive button is Save; the value is stored only after it is pressed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).tap()
        idle()
    }

    /**
     * !! throws if nothing was started or the intent has no component, as with an implicit VIEW
     * intent.
     */
    private fun Activity.started() = shadowOf(this).nextStartedActivity.component!!.className

    /**
     * Used for implicit intents, which have an action and data but no component.
     */
    private fun Activity.viewed() = shadowOf(this).nextStartedActivity.let { "${it.action} ${it.data}" }

    @Test
    fun loginSettingsOpenTheOfflinePagesAndThreeVersionTapsUnlockDeveloper() {
        val page = open(LoginSettingsActivity::class.java)
        val developer = page.page().findPreference<Preference>("developer")!!
        assertFalse(developer.isVisible)
        // The developer entry stays hidden until the version row has been clicked three times.
        repeat(3) { page.click("version") }
        assertTrue(developer.isVisible)
        page.click("developer")
        assertEquals(DeveloperActivity::class.java.name, page.started())
        // Shown only once an offline licence is kept on the phone (none here): clicked by code.
        page.page().findPreference<Preference>("offline_license")!!.performClick()
        assertEquals(OfflineLicenseActivity::class.java.name, page.started())
        page.click("firebase_data_analysis")
        assertEquals(DataAnalyticsSettingsActivity::class.java.name, page.started())
        page.click("privacy_statement")
        // The privacy entry starts a VIEW intent rather than an app activity, so it is checked
        // with viewed.
        assertEquals("android.intent.action.VIEW https://www.example.com/privacy", page.viewed())
    }

    @Test
    fun appSettingsKeepHardwareDecodingAndShowTheAnalyticsChoice() {
        // Set before the page opens, because the summary is read when the page is built.
        SVSPrefUtils.setFirebaseAnalyticsEnabled(true)
        val page = open(SettingsActivity::class.java)
        // Hardware decoding starts on, so a single click must turn it off.
        assertTrue(PrefUtils.isSettingHWDecodeEnabled())
        page.click("hw_decode_enabled")
        assertFalse(PrefUtils.isSettingHWDecodeEnabled())
        assertEquals(app.getString(R.string.common_on), page.page().findPreference<Preference>("firebase_data_analysis")!!.summary)
        page.click("firebase_data_analysis")
        assertEquals(DataAnalyticsSettingsActivity::class.java.name, page.started())
        page.click("privacy_statement")
        assertEquals("android.intent.action.VIEW https://www.example.com/privacy", page.viewed())
    }

    @Test
    fun playbackPreferencesAndAutoPipAreKept() {
        // The Picture-in-Picture system feature and an allowed app-op give the auto-PIP page a
        // permitted state to start from.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        val appOps = app.getSystemService(AppOpsManager::class.java)
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ALLOWED)
        val page = open(UserPreferenceSettingsActivity::class.java)
        // Each click toggles a value, so after the clicks every value must be the opposite of what
        // it was.
        val before = listOf(PrefUtils.isEnableFloatingPlayer(), PrefUtils.isSmartTimespan(), PrefUtils.isPlayBackContinuous())
        listOf("enable_floating_player", "smart_timespan", "continuous_playback").forEach { page.click(it) }
        assertEquals(before.map { !it }, listOf(PrefUtils.isEnableFloatingPlayer(), PrefUtils.isSmartTimespan(), PrefUtils.isPlayBackContinuous()))
        page.pick("startFragment", app.getString(R.string.str_multi_view))
        // Choosing the multi-view entry stores index 0.
        assertEquals(0, PrefUtils.getStartFragmentIdx())
        assertEquals(app.getString(R.string.str_multi_view), page.page().findPreference<ListPreference>("startFragment")!!.summary)  // the row shows the chosen start page
        page.click("auto_pip_mode")
        assertEquals(AutoPIPModeSettingsActivity::class.java.name, page.started())

        val pip = open(AutoPIPModeSettingsActivity::class.java)
        pip.click("enable_auto_pip_mode")
        assertTrue(PrefUtils.isEnableAutoPIPMode())
        // The system option turned off outside the app: the page turns auto-PIP off on return.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_IGNORED)
        // A new instance is built rather than resuming the old one, so its setup reads the app-op
        // that has just been set to ignored.
        Robolectric.buildActivity(AutoPIPModeSettingsActivity::class.java).setup()
        idle()
        assertFalse(PrefUtils.isEnableAutoPIPMode())
    }

    @Test
    fun turningAnalyticsOffIsStoredAppliedAndExplained() {
        // The host's part: the system runs Firebase's provider before any activity.
        FirebaseApp.initializeApp(app, FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("local").setApiKey("local").build())
        // Collection starts on, so the tap below has something to turn off.
        UdcManager.getInstance().setAnalyticsCollectionEnabled(true)
        val page = open(DataAnalyticsSettingsActivity::class.java)
        page.findViewById<android.view.View>(com.zalvono.svslib.ui.R.id.data_analytics_layout)!!.tap()
        idle()
        // One tap clears all three: the stored analytics flag, the collection manager and the
        // data-collection consent in the GDPR agreement.
        assertFalse(SVSPrefUtils.getFirebaseAnalyticsEnabled())
        assertFalse(UdcManager.getInstance().isAnalyticsCollectionEnabled())
        assertFalse(GDPRHelper.getAgreementInfo(app).isAgreeUdc)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun developerPageSetsTheLogLevelAndUnlocksFullDebugWithItsPassword() {
        val page = open(DeveloperActivity::class.java)
        // pick saves the entry, and the logger's level follows straight away.
        page.pick("log_level", "All logs")
        assertEquals(LogLevel.VERBOSE, SLog.logLevel)

        page.click("full_debug")
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Tapped first so that the box has focus and receives the key events dispatched below.
        val box = dialog.findViewById<EditText>(R.id.password_input)!!.apply { tap() }
        // Turns the password into virtual-keyboard key events and sends them through the root
        // view, so they reach whichever view has focus.
        KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("synodebug".toCharArray()).forEach { box.rootView.dispatchKeyEvent(it) }
        assertFalse("synodebug" in box.layout.text.toString())  // typed into the box, shown hidden
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).tap()
        idle()
        // The correct password unlocks debug and opens the debug settings page.
        assertTrue(NewDebugUtility.enabled)
        assertEquals(DebugSettingsActivity::class.java.name, page.started())

        val debug = open(DebugSettingsActivity::class.java)
        // The debug page opens on its advanced fragment.
        assertTrue(debug.page() is DebugSettingsAdvancedFragment)
        // Turning developer mode off closes the page and keeps debug locked.
        debug.page().tap("developer_mode")
        assertFalse(NewDebugUtility.enabled)
        assertTrue(debug.isFinishing)
    }
}

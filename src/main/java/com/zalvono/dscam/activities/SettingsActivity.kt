/*
 * Hosts the app's settings screen: an edge-to-edge activity that places a SettingsFragment in its
 * container, and the fragment that builds the preference list from XML. super.onCreate inflates
 * the XML. The fragment's onCreate then wires click listeners and sets each entry's visibility,
 * checked state and summary. Preferences are found lazily by key, so each lookup runs on first use
 * and gives null if the key is absent. Slow reads run in lifecycleScope coroutines off the main
 * thread and switch to Main before touching a preference. onResume hides the developer entry again
 * and refreshes the analytics summary, so changes made in other screens show on return.
 */
package com.zalvono.dscam.activities

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.zalvono.bee.cam.domain.auth.BCCertificateManager
import com.zalvono.bee.cam.ui.component.edgetoedge.EdgeToEdgeHelper
import com.zalvono.dscam.R
import com.zalvono.dscam.debug.DebugPreferenceHelper
import com.zalvono.dscam.utils.PrefUtils
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.util.SVSPrefUtils
import com.zalvono.svslib.core.util.SVSUtils
import com.zalvono.svslib.ui.component.activity.SVSBaseActivity
import com.zalvono.svslib.ui.preference.SVSPreferenceCategory
import com.zalvono.svslib.ui.preference.base.SVSSwitchPreference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SettingsActivity : SVSBaseActivity(), TagName {

    override val titleResId: Int = R.string.app_settings_page_title

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge must be enabled before super.onCreate; the navigation bar is transparent in
        // both light and dark modes.
        enableEdgeToEdge(navigationBarStyle = SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT))
        super.onCreate(savedInstanceState)
        EdgeToEdgeHelper.setupActivityContentRange(window, binding.root)

        // replace, not add, so an activity recreated with a saved fragment still ends up with a
        // single SettingsFragment in the container.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, SettingsFragment())
            .commit()
    }

    class SettingsFragment : PreferenceFragmentCompat() {

        /**
         * Holds the running certificate-dialog lookup, so repeated taps start no second coroutine
         * until the first one has finished.
         */
        private var certificateStatusJob: Job? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)

            // By this point super.onCreate has run onCreatePreferences, so the lazy lookups below
            // find the inflated preferences.
            bindPreference()
            updateUserPreference()
            updateCertificatePreference()
            updateDataAnalyticsPreference()
            updateDebugPreference()
            updateAboutPreference()
        }

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            addPreferencesFromResource(R.xml.pref_settings)
        }

        override fun onResume() {
            super.onResume()
            updateDebugPreference()
            updateAnalyticsOption()
        }

        private fun bindPreference() {
            developerPref?.setOnPreferenceClickListener {
                val intent = Intent(requireActivity(), DeveloperActivity::class.java)
                startActivity(intent)
                true
            }

            certificateStatusPref?.setOnPreferenceClickListener {
                // When the flow holds no exception, the tap does nothing but is still reported as
                // handled.
                BCCertificateManager.certificateExceptionFlow.value?.let { certificateException ->
                    if (certificateStatusJob == null || certificateStatusJob?.isActive == false) {
                        certificateStatusJob = lifecycleScope.launch(Dispatchers.Default) {
                            // Login data is read on a background dispatcher. Its address may be
                            // null, and that null is passed on to the dialog call.
                            val loginData = SVSPrefUtils.getCurrentLoginData(requireContext())
                            withContext(Dispatchers.Main) {
                                BCCertificateManager.showDialogForCertificateIfSupported(
                                    activity = requireActivity(),
                                    certificateException = certificateException,
                                    currentServerAddress = loginData?.userInputAddress
                                )
                            }
                        }
                    }
                }
                true
            }

            certificatePref?.setOnPreferenceClickListener {
                val intent = Intent(requireActivity(), DScamCertificateManageActivity::class.java)
                // Both certificate management and data analytics are opened through SynoUtils with
                // the same caller tag rather than a plain startActivity.
                SynoUtils.startActivityWithFlag("SettingsActivity", this, intent)
                true
            }

            mDataAnalytics?.setOnPreferenceClickListener {
                val intent = Intent(requireActivity(), DataAnalyticsSettingsActivity::class.java)
                SynoUtils.startActivityWithFlag("SettingsActivity", this, intent)
                true
            }
        }

        private fun updateUserPreference() {
            lifecycleScope.launch(Dispatchers.IO) {
                PrefUtils.isSettingHWDecodeEnabled().let { isEnabled ->
                    withContext(Dispatchers.Main) {
                        mHWDecodePref?.setChecked(isEnabled)
                    }
                }
            }
        }

        private fun updateCertificatePreference() {
            // Stays hidden until the background check finds a stored certificate item, so the
            // entry never flashes on and then off.
            certificatePref?.isVisible = false
            lifecycleScope.launch(Dispatchers.IO) {
                val hasCertificateItem = BCCertificateManager.hasCertificateItem(requireContext())
                withContext(Dispatchers.Main) {
                    certificatePref?.isVisible = hasCertificateItem
                }
            }

            certificateStatusPref?.isVisible = false
            // Collection runs only while the fragment is at least STARTED and restarts on each
            // start. The status entry is visible exactly while the flow holds a non-null
            // exception.
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    BCCertificateManager.certificateExceptionFlow.collect { certificateException ->
                        certificateStatusPref?.isVisible = certificateException != null
                    }
                }
            }
        }

        private fun updateDataAnalyticsPreference() {
            // Hidden for the China build; updateAnalyticsOption checks the same flag and skips the
            // summary there.
            mDataAnalyticsCategory?.isVisible = !SynoUtils.isChinaApk()
        }

        private fun updateAboutPreference() {
            findPreference<Preference>("app_name")?.let { appNamePref ->
                appNamePref.setSummary(R.string.str_copy_right)
            }

            findPreference<Preference>("privacy_statement")?.let { privacyPref ->
                privacyPref.intent =
                    Intent(Intent.ACTION_VIEW).setData(Uri.parse(getString(R.string.privacy_statement_link)))
            }

            versionPref?.let { view ->
                view.summary = SVSUtils.getAppVersionString()
                view.setOnPreferenceClickListener {
                    handleVersionClick()
                    true
                }
            }
        }

        /**
         * Created on the first version tap and tied to the developer preference. If that key is
         * missing, the handler is null and version taps do nothing.
         */
        private val versionClickHandler: DebugPreferenceHelper.VersionClickHandler? by lazy {
            developerPref?.let { DebugPreferenceHelper.VersionClickHandler(it) }
        }

        private fun handleVersionClick() {
            versionClickHandler?.handleClick()
        }

        private fun updateDebugPreference() {
            // Runs in onCreate and every onResume, so any change to the developer entry's
            // visibility is reset each time the screen returns to the foreground.
            developerPref?.isVisible = false
        }

        private fun updateAnalyticsOption() {
            if (SynoUtils.isChinaApk().not()) {
                // Read on each resume, so a toggle changed in DataAnalyticsSettingsActivity shows
                // as on/off when the user comes back.
                val firebaseAnalyticsEnabled = SVSPrefUtils.getFirebaseAnalyticsEnabled()
                mDataAnalytics?.summary =
                    getString(if (firebaseAnalyticsEnabled) R.string.common_on else R.string.common_off)
            }
        }

        // Preferences
        private val mDataAnalyticsCategory: SVSPreferenceCategory? by lazy {
            // Each key must match the one in R.xml.pref_settings; a mismatch gives a null
            // preference, and every use of it is skipped silently.
            findPreference("firebase_data_analytsis_root")
        }

        private val mHWDecodePref: SVSSwitchPreference? by lazy {
            findPreference("hw_decode_enabled")
        }

        private val mDataAnalytics: Preference? by lazy {
            findPreference("firebase_data_analysis")
        }

        private val developerPref: Preference? by lazy {
            findPreference("developer")
        }

        private val certificatePref: Preference? by lazy {
            findPreference("certificate_manage")
        }

        private val versionPref: Preference? by lazy {
            findPreference("version")
        }

        private val certificateStatusPref: Preference? by lazy {
            findPreference("certificate_status")
        }
    }
}

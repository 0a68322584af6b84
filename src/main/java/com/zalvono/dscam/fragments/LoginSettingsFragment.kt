/*
 * Builds the login settings screen from a preference XML and decides which entries to show. In
 * onCreate, the login and license entries start hidden and are revealed on the main thread only
 * after an IO-dispatcher check finds certificate items or offline licenses. Other entries open
 * activities, an external privacy link or the version click handler. onResume refreshes the
 * analytics summary each time the screen returns.
 */
package com.zalvono.dscam.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import com.zalvono.bee.cam.domain.auth.BCCertificateManager
import com.zalvono.dscam.R
import com.zalvono.dscam.activities.DScamCertificateManageActivity
import com.zalvono.dscam.activities.DataAnalyticsSettingsActivity
import com.zalvono.dscam.activities.DeveloperActivity
import com.zalvono.dscam.activities.OfflineLicenseActivity
import com.zalvono.dscam.debug.DebugPreferenceHelper
import com.zalvono.dscam.models.OfflineLicenseDataManager
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.svslib.core.util.pref
import com.zalvono.svslib.core.util.SVSPrefUtils
import com.zalvono.svslib.core.util.SVSUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginSettingsFragment : PreferenceFragmentWithLifecycleLog() {

    /**
     * Built lazily on the first version click, by which point the preference lookup for
     * developerPref can succeed. It is the only code here that is handed developerPref.
     */
    private val versionClickHandler by lazy {
        DebugPreferenceHelper.VersionClickHandler(developerPref)
    }

    /**
     * Each pref delegate is keyed by the android:key strings in R.xml.pref_login_settings. A
     * renamed key must be changed in both places.
     */
    private val developerPref: Preference by pref("developer")
    internal val loginDividerPref: Preference by pref("login_settings_divider")
    internal val loginPref: Preference by pref("login_settings")
    private val certificateManagePref: Preference by pref("certificate_manage")
    internal val licenseDividerPref: Preference by pref("license_divider")
    internal val licensePref: Preference by pref("license")
    private val offlineLicensePref: Preference by pref("offline_license")
    private val siteDividerPref: Preference by pref("site_divider")
    private val sitePref: Preference by pref("site")
    private val analysisDividerPref: Preference by pref("analysis_divider")
    private val analysisRootPref: Preference by pref("firebase_data_analysis_root")
    private val analysisPref: Preference by pref("firebase_data_analysis")
    private val privacyStatementPref: Preference by pref("privacy_statement")
    private val appNamePref: Preference by pref("app_name")
    private val versionPref: Preference by pref("version")

    /**
     * Inflates the hierarchy that every pref delegate below looks up. The lookups in onCreate
     * therefore depend on this having run during super.onCreate.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.pref_login_settings)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Login
        loginPref.isVisible = false
        // Hidden first so the login section never flashes on screen while the certificate check is
        // still pending.
        loginDividerPref.isVisible = false
        // lifecycleScope cancels this job when the fragment is destroyed. Visibility is written
        // back through withContext(Dispatchers.Main) because preference views may only be touched
        // on the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            val hasCertificateItem = BCCertificateManager.hasCertificateItem(requireContext())
            withContext(Dispatchers.Main) {
                loginPref.isVisible = hasCertificateItem
                loginDividerPref.isVisible = hasCertificateItem
            }
        }

        certificateManagePref.setOnPreferenceClickListener {
            startCertificateManageActivity()
        }

        // License
        licensePref.isVisible = false
        licenseDividerPref.isVisible = false
        lifecycleScope.launch(Dispatchers.IO) {
            // refreshList runs before dateList is read, so the visibility reflects freshly
            // reloaded data. An empty list keeps both license entries hidden.
            OfflineLicenseDataManager.getInstance().refreshList()
            val licenseList = OfflineLicenseDataManager.getInstance().dateList
            val hasLicense = licenseList.isNotEmpty()
            withContext(Dispatchers.Main) {
                licensePref.isVisible = hasLicense
                licenseDividerPref.isVisible = hasLicense
            }
        }

        offlineLicensePref.setOnPreferenceClickListener {
            startOfflineLicenseActivity()
        }

        // Site
        sitePref.isVisible = false
        // The site entries are always hidden, and no listener is attached to them.
        siteDividerPref.isVisible = false


        // Analysis
        val showDataAnalysis = !SynoUtils.isChinaApk()
        analysisDividerPref.isVisible = showDataAnalysis
        analysisRootPref.isVisible = showDataAnalysis
        analysisPref.setOnPreferenceClickListener {
            startFirebaseDataAnalysisActivity()
        }


        // Others
        privacyStatementPref.intent = Intent(Intent.ACTION_VIEW).setData(Uri.parse(getString(R.string.privacy_statement_link)))
        appNamePref.summary = getString(R.string.str_copy_right)
        versionPref.summary = SVSUtils.getAppVersionString()
        // Returning true marks the click as consumed.
        versionPref.setOnPreferenceClickListener {
            handleVersionClick()
            true
        }

        developerPref.setOnPreferenceClickListener {
            startActivity(Intent(requireActivity(), DeveloperActivity::class.java))
            true
        }
        // The developer entry starts hidden. Its listener stays attached so it works once
        // something makes the entry visible.
        developerPref.isVisible = false
    }

    private fun handleVersionClick() {
        versionClickHandler.handleClick()
    }


    override fun onResume() {
        super.onResume()

        // This runs on every resume rather than once. That way, coming back from
        // DataAnalyticsSettingsActivity shows the on/off state the user just set.
        analysisPref.summary = getString(if (SVSPrefUtils.getFirebaseAnalyticsEnabled()) R.string.common_on else R.string.common_off)
    }

    /**
     * Each start helper returns true so it can be used directly as the click listener's result.
     */
    private fun startOfflineLicenseActivity(): Boolean {
        SynoUtils.startActivityWithFlag(TAG, this, Intent(activity, OfflineLicenseActivity::class.java))
        return true
    }

    private fun startFirebaseDataAnalysisActivity(): Boolean {
        SynoUtils.startActivityWithFlag(TAG, this, Intent(activity, DataAnalyticsSettingsActivity::class.java))
        return true
    }

    private fun startCertificateManageActivity(): Boolean {
        SynoUtils.startActivityWithFlag(TAG, this, Intent(activity, DScamCertificateManageActivity::class.java))
        return true
    }

    companion object {
        private const val TAG = "LoginSettingsFragment"
    }
}

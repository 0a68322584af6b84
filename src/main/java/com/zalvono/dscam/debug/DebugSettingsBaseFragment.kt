/*
 * Builds the debug settings screen from the pref_debug resource and wires its preferences in four
 * steps: header, video info, notification and others. Subclasses override the step hooks to add
 * preferences. Each hook receives a category looked up by key, which may be null. The category
 * getters search the screen on every access instead of caching the result.
 */
package com.zalvono.dscam.debug

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import com.zalvono.dscam.R
import com.zalvono.dscam.fragments.PreferenceFragmentWithLifecycleLog
import com.zalvono.svslib.ui.preference.SVSPreferenceCategory
import com.zalvono.sylibx.syhttp3.util.QuickConnectUtil

open class DebugSettingsBaseFragment : PreferenceFragmentWithLifecycleLog() {

    private val videoInfoCategory: SVSPreferenceCategory?
        get() = findPreference("video_info")

    private val notificationCategory: SVSPreferenceCategory?
        get() = findPreference("notification")

    private val othersCategory: SVSPreferenceCategory?
        get() = findPreference("others")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, which calls onCreatePreferences, so the preferences from the
        // resource already exist when init looks them up.
        init()
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.pref_debug)
    }

    protected open fun init() {
        initHeaderPreference()
        initVideoInfoPreferences(videoInfoCategory)
        initNotificationPreferences(notificationCategory)
        initOtherPreferences(othersCategory)
    }

    private fun initHeaderPreference() {
        findPreference<Preference>("developer_mode")?.apply {
            // Any change to this preference turns developer mode off and closes the hosting
            // activity; returning false keeps the preference from storing the new value.
            setOnPreferenceChangeListener { _, _ ->
                NewDebugUtility.setDeveloperMode(false) {
                    activity?.finish()
                }
                false
            }
        }
    }

    protected open fun initVideoInfoPreferences(videoInfoCategory: SVSPreferenceCategory?) {
        // The base screen only fills in the current streaming type; subclasses add their own
        // preferences after calling this.
        updateCurrentStreamingType()
    }

    protected open fun initNotificationPreferences(notificationCategory: SVSPreferenceCategory?) {
        findPreference<Preference>("push_target_id")?.apply {
            DebugPreferenceHelper.setupNotificationTargetId(this, lifecycleScope)
            // Orders 1 and 2 leave position 0 free, which the developer screen fills with its own
            // checkbox.
            order = 1
        }
        findPreference<Preference>("push_token")?.apply {
            DebugPreferenceHelper.setupNotificationToken(this, lifecycleScope, requireContext())
            order = 2
        }
    }

    protected open fun initOtherPreferences(othersCategory: SVSPreferenceCategory?) {
        findPreference<Preference>("debug_login_info")?.setSummary(DebugUtility.loginInfo())
        findPreference<Preference>("debug_android_version")?.apply {
            DebugPreferenceHelper.setupAndroidVersion(this)
        }
        findPreference<Preference>("debug_svs_version")?.apply {
            DebugPreferenceHelper.setupSvsVersion(this)
        }
        findPreference<Preference>("debug_abi_list")?.setSummary(DebugUtility.abiList())
        // Only Boolean values are applied to QuickConnect logging, but the change is still
        // accepted and stored either way.
        findPreference<Preference>("debug_quickconnect_log")?.setOnPreferenceChangeListener { _, newValue ->
            (newValue as? Boolean)?.let {
                QuickConnectUtil.enableLog = it
            }
            true
        }
    }

    protected fun updateCurrentStreamingType() {
        findPreference<Preference>("current_streaming_type")?.apply { DebugPreferenceHelper.setupStreamType(this) }
    }
}

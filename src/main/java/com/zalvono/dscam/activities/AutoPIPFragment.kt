/*
 * Shows one switch for auto picture-in-picture mode and keeps it in step with PIPManager. On each
 * resume it first turns the app option off when PIPManager reports the system option disabled. It
 * then reloads the switch from PrefUtils and attaches the change listener. A toggle either sends
 * the user to the system settings page, leaving the switch unchanged, or stores the new value
 * through PIPManager.
 */
package com.zalvono.dscam.activities

import android.os.Bundle
import android.view.View
import com.zalvono.dscam.R
import com.zalvono.dscam.fragments.PreferenceFragmentWithLifecycleLog
import com.zalvono.dscam.pip.PIPManager
import com.zalvono.dscam.utils.PrefUtils
import com.zalvono.svslib.ui.preference.base.SVSSwitchPreference

class AutoPIPFragment : PreferenceFragmentWithLifecycleLog() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.pref_auto_pip_mode)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initPreference()
    }

    override fun onResume() {
        super.onResume()
        // Runs before initPreference so the switch shows a system option that was turned off while
        // the screen was away.
        disableAutoPIPModeIfNeeded()
        initPreference()
    }

    private fun initPreference() {
        val autoPipModePref: SVSSwitchPreference? = findPreference("enable_auto_pip_mode")
        autoPipModePref?.run {
            isChecked = PrefUtils.isEnableAutoPIPMode()
            setOnPreferenceChangeListener { _, newValue ->
                // The value is not saved when the user is sent to the system settings page.
                if (PIPManager.navigateUserToSystemSettingPageIfNeeded(requireActivity())) {
                    false
                } else {
                    PIPManager.setEnableAutoPIPMode(newValue as Boolean)
                    true
                }
            }
        }
    }

    /*
     * User can directly modify system option, we need to keep our PIPManager's state consistent.
     */
    private fun disableAutoPIPModeIfNeeded() {
        if (!PIPManager.isSystemOptionEnabled()) {
            PIPManager.setEnableAutoPIPMode(false)
        }
    }
}

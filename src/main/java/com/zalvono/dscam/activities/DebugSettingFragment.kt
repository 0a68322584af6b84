/*
 * Builds the debug settings screen from R.xml.pref_debug_settings. One entry's visibility follows
 * a DebugPreferenceHelper flag, and the WebSocket switch starts from DebugUtility's current value
 * and writes each change back through DebugUtility. A key absent from the XML makes findPreference
 * return null, and the ?. calls then skip that entry.
 */
package com.zalvono.dscam.activities

import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import com.zalvono.dscam.R
import com.zalvono.dscam.debug.DebugPreferenceHelper
import com.zalvono.dscam.debug.DebugUtility
import com.zalvono.svslib.core.define.TagName

class DebugSettingFragment : PreferenceFragmentCompat(), TagName {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.pref_debug_settings)

        findPreference<Preference>("debug_ignore_station_compatibility")?.isVisible =
            DebugPreferenceHelper.IGNORE_STATION_COMPATIBILITY_VISIBLE

        findPreference<SwitchPreference>("debug_force_disable_websocket")?.apply {
            isChecked = DebugUtility.isForceDisableWebSocket()
            setOnPreferenceChangeListener { _, newValue ->
                (newValue as? Boolean)?.let {
                    DebugUtility.setForceDisableWebSocket(it)
                }
                // Returning true lets the switch store and show the new value; a non-Boolean value
                // is ignored but still accepted.
                true
            }
        }
    }
}

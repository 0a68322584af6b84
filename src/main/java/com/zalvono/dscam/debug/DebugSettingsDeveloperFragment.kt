/*
 * Adds a Switch to SNSQC checkbox at the top of the notification category, on top of everything
 * the advanced screen shows; it only stores its value under its key and has no listener.
 */
package com.zalvono.dscam.debug

import androidx.preference.CheckBoxPreference
import com.zalvono.svslib.ui.preference.SVSPreferenceCategory

class DebugSettingsDeveloperFragment : DebugSettingsAdvancedFragment() {
    private val switchToSNSQCCheckBox by lazy {
        CheckBoxPreference(requireActivity()).apply {
            setDefaultValue(false)
            setKey("switch_to_snsqc")
            setTitle("Switch to SNSQC")
        }
    }

    override fun initNotificationPreferences(notificationCategory: SVSPreferenceCategory?) {
        super.initNotificationPreferences(notificationCategory)

        with(switchToSNSQCCheckBox) {
            notificationCategory?.addPreference(this)
            order = 0
        }
    }
}

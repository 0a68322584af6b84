package com.zalvono.svslib.ui.utils

import androidx.preference.Preference
import androidx.preference.SwitchPreference

object SVSPreferenceUtils {

    /**
     * Shows or hides [pref] according to the new checked state of [target] whenever [target]
     * changes, then passes that state to [onSwitchListener].
     * Nothing is bound when [target] is null.
     */
    fun bindShowHide(
        pref: Preference?,
        target: SwitchPreference?,
        onSwitchListener: ((Boolean) -> Unit)? = null
    ) {
        // Replaces any change listener already set on target.
        target?.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
            (newValue as Boolean).also { isOn ->
                pref?.isVisible = isOn
                onSwitchListener?.invoke(isOn)
            }
            // Returning true lets the switch store the new value.
            true
        }
    }

    /**
     * Sets the checked state of [pref] to [isEnable] if its change listener accepts the value.
     */
    fun setSettingEnable(
        pref: SwitchPreference?,
        isEnable: Boolean
    ) {
        pref?.apply {
            // If bindShowHide was used on this switch, the bound preference's visibility follows
            // here too.
            if (callChangeListener(isEnable)) {
                isChecked = isEnable
            }
        }
    }
}

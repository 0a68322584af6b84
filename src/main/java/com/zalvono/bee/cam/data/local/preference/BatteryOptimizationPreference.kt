/*
 * Remembers, in its own preferences file, whether the battery optimization wizard has been shown,
 * as one read-write flag.
 */
package com.zalvono.bee.cam.data.local.preference

import android.content.SharedPreferences
import com.zalvono.dscam.utils.PrefUtils

object BatteryOptimizationPreference {
    private const val PREF_FILE_NAME = "battery_optimize_prefs"
    private const val KEY_HAS_SHOWN_BATTERY_OPTIMIZE_WIZARD = "has_shown_battery_optimize_wizard"

    /**
     * Lazy, so the preferences file is opened on first use of the flag rather than when the object
     * loads.
     */
    private val mPrefs: SharedPreferences by lazy {
        PrefUtils.getSharedPreferences(PREF_FILE_NAME)
    }

    /**
     * Reads false until something is written; apply updates memory at once and writes to disk
     * later.
     */
    var wizardShown: Boolean
        get() = mPrefs.getBoolean(KEY_HAS_SHOWN_BATTERY_OPTIMIZE_WIZARD, false)
        set(value) {
            val editor = mPrefs.edit()
            editor.putBoolean(KEY_HAS_SHOWN_BATTERY_OPTIMIZE_WIZARD, value)
            editor.apply()
        }
}

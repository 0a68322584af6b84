/*
 * Tracks, through one shared instance, whether the recording schedule wizard has been shown, as a
 * flag that is set once and never cleared.
 */
package com.zalvono.bee.cam.data.local.preference

import android.content.SharedPreferences
import com.zalvono.dscam.utils.PrefUtils

class RecordingSchedulePreference private constructor() {

    fun setRecordingScheduleWizardShown() {
        val editor = mPrefs.edit()
        editor.putBoolean(KEY_RECORDING_SCHEDULE_WIZARD, true)
        editor.apply()
    }

    /**
     * Reports false until setRecordingScheduleWizardShown has been called.
     */
    fun isRecordingScheduleWizardShown(): Boolean {
        return mPrefs.getBoolean(KEY_RECORDING_SCHEDULE_WIZARD, false)
    }

    /**
     * Declared after the methods that use it, which is fine because those methods run only after
     * construction has set it.
     */
    private val KEY_RECORDING_SCHEDULE_WIZARD = "recording_schedule_wizard"

    private val mPrefs: SharedPreferences by lazy {
        // The constant is named EVENT_PREF_FILE_NAME, but its value is "recording_schedule_pref",
        // so this flag lives apart from EventPreference's file.
        PrefUtils.getSharedPreferences(EVENT_PREF_FILE_NAME)
    }

    companion object {
        private const val EVENT_PREF_FILE_NAME = "recording_schedule_pref"
        private var instance: RecordingSchedulePreference? = null
        fun getInstance(): RecordingSchedulePreference {
            return instance
                ?: synchronized(this) {
                    instance
                        ?: RecordingSchedulePreference()
                            .also { instance = it }
                }
        }
    }
}
